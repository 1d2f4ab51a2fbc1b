/*
 * Lets observers attach to and detach from a measurement's completion notice; Measurement
 * implements both methods.
 */
package com.raltatia.datacollection.measurements;

/**
 * A measurement that tells its completion callbacks when its result is ready.
 */
public interface MeasurementHost {
    void addCompletionCallback(CompletionCallback callback);

    void removeCompletionCallback(CompletionCallback callback);
}
