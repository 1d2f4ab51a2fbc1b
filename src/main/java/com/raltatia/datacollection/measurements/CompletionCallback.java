/*
 * A no-argument hook, so it carries no result with it.
 */
package com.raltatia.datacollection.measurements;

/**
 * Told once a measurement's result is ready.
 */
public interface CompletionCallback {
    void onComplete();
}
