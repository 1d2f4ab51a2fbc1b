/*
 * Reads the relative humidity sensor through SensorMeasurement, filling a HumidityValues holder,
 * and reports 1000 from getTimeRequired.
 */
package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementRegistry;

public class HumidityMeasurement extends SensorMeasurement {
    public HumidityMeasurement() {
        super(new HumidityValues());
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_RELATIVE_HUMIDITY;
    }

    @Override
    public final int getTimeRequired() {
        return 1 * 1000;
    }

    @Override
    public final MeasurementRegistry.MeasurementType getMeasurementType() {
        return MeasurementRegistry.MeasurementType.HUMIDITY;
    }
}
