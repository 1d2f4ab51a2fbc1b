/*
 * Declares a measurement whose outcome is read through getResult.
 */
package com.raltatia.datacollection.measurements.base;

public interface TaskDetails extends Measurement {
    MeasurementResult getResult();
}
