package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementRegistry;

/**
 * Reads the light sensor through SensorMeasurement, filling a LightValues holder, and reports 1000
 * from getTimeRequired.
 */
public class LightMeasurement extends SensorMeasurement {
    public LightMeasurement() {
        super(new LightValues());
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_LIGHT;
    }

    @Override
    public final int getTimeRequired() {
        return 1 * 1000;
    }

    @Override
    public final MeasurementRegistry.MeasurementType getMeasurementType() {
        return MeasurementRegistry.MeasurementType.LIGHT;
    }
}
