package com.raltatia.datacollection.requests2;

import okhttp3.v;

/**
 * Pass-through transformer: transform hands back the very same request reference.
 */
public class IdentityRequestTransformer implements RequestTransformer {
    /**
     * Identity operation, returns the input argument as-is
     */
    @Override
    public final v transform(v request) {
        return request;
    }
}
