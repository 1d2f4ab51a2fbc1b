package com.raltatia.datacollection.requests;

import okhttp3.Request;

/**
 * Pass-through transformer: transform hands back the very same request reference.
 */
public class IdentityRequestTransformer implements RequestTransformer {
    /**
     * Identity operation, returns the input argument as-is
     */
    @Override
    public final Request transform(Request request) {
        return request;
    }
}
