package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.Measurement2;

/**
 * Relative humidity sensor measurement; the interval is 1 × 1000 = 1000.
 */
public class HumidityMeasurement extends SensorMeasurement {
    public HumidityMeasurement() {
        super(new HumidityValues());
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_RELATIVE_HUMIDITY;
    }

    @Override
    public final int getInterval() {
        return 1 * 1000;
    }

    @Override
    public final Measurement2.MeasurementType getMeasurementType() {
        return Measurement2.MeasurementType.HUMIDITY;
    }
}
