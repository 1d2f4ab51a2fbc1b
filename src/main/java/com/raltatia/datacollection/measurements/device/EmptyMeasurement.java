/*
 * Placeholder measurement of type EMPTY: perform does nothing, no time is needed, and getResult
 * still calls finishMeasurement but yields no result.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

public class EmptyMeasurement extends Measurement implements TaskDetails {

    /*
        CONSTRUCTOR
    */
    public EmptyMeasurement() {
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {
    }

    /*
        METHODS
     */
    @Override
    public final MeasurementResult getResult() {
        // finishMeasurement runs even though nothing was measured, so the measurement still
        // completes through the base class.
        finishMeasurement();
        // Callers of getResult must accept a null result for this measurement type.
        return null;
    }

    /*
        GETTERS
     */
    @Override
    public final int getTimeRequired() {
        return 0;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.EMPTY;
    }
}
