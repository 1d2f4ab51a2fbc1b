package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.Measurement2;

/**
 * Ambient light sensor measurement; the interval is 1 × 1000 = 1000.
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
    public final int getInterval() {
        return 1 * 1000;
    }

    @Override
    public final Measurement2.MeasurementType getMeasurementType() {
        return Measurement2.MeasurementType.LIGHT;
    }
}
