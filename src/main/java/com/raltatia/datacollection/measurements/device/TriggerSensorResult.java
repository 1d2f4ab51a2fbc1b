/*
 * A package-private base for trigger sensor results. Each subclass supplies complete(), the step
 * that finishes its MeasurementResult.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.base.MeasurementResult;

/**
 * The result of a trigger sensor measurement, completed when the sensor fires.
 */
abstract class TriggerSensorResult implements MeasurementResult {
    abstract void complete();
}
