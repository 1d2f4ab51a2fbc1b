package com.raltatia.datacollection.requests;

import okhttp3.Request;

/**
 * Transforms a {@link Request} and returns the result.
 */
public interface RequestTransformer {
    /**
     * Returns the request to use in place of the given one; it may be the same object.
     */
    Request transform(Request request);
}
