/*
 * Sets up the shared trigger-sensor measurement for the step detector sensor: it reports as
 * STEP_OCCURRED, gives 2000 as its required time and passes readings to the single
 * StepResultHandler instance.
 */
package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.TaskDetails;

public class StepMeasurement
        extends TriggerSensorMeasurement
        implements TaskDetails {

    @Override
    final int getSensorType() {
        return Sensor.TYPE_STEP_DETECTOR;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.STEP_OCCURRED;
    }

    @Override
    public final int getTimeRequired() {
        return 2000;
    }

    @Override
    final TriggerSensorResult getResultHandler() {
        return StepResultHandler.getInstance();
    }
}
