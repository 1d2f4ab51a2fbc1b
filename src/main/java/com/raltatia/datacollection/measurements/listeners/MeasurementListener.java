/*
 * A single callback with no arguments, so the call only signals that the result is complete.
 */
package com.raltatia.datacollection.measurements.listeners;

/**
 * Told when a measurement's result is complete.
 */
public interface MeasurementListener {
    void onMeasurementFinished();
}
