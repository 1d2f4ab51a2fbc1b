/*
 * Wraps device boot or shutdown as a measurement whose perform step only creates a fresh
 * DeviceStateRecord, with no sampling, so getTimeRequired reports 0. Callers run perform before
 * getResult. getResult calls finishMeasurement and then returns the record, which decides between
 * boot and shutdown only when its getEvent is called.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

/**
 * Measurement that reports device boot or shutdown.
 */
public class DeviceOnOffMeasurement extends Measurement implements TaskDetails {

    /**
     * Null until perform runs, so getResult called before perform returns null.
     */
    private DeviceStateRecord deviceState;

    /*
        CONSTRUCTOR
     */
    public DeviceOnOffMeasurement() {
    }

    /*
        METHODS
    */
    @Override
    public final MeasurementResult getResult() {
        finishMeasurement();
        return deviceState;
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {
        deviceState = new DeviceStateRecord();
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
        return MeasurementType.DEVICE_ON_OFF;
    }

}
