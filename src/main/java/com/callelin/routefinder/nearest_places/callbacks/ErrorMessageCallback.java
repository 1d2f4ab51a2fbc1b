/*
 * Single-method listener through which an error message string is reported.
 */
package com.callelin.routefinder.nearest_places.callbacks;

public interface ErrorMessageCallback {
    void onError(String error);
}
