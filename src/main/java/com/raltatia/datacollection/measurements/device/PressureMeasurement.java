/*
 * Samples the device's default pressure sensor through SensorMeasurement, which fills a fresh
 * PressureData. This class only supplies the sensor type, the time figure of 1000 and the
 * measurement type.
 */
package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;

public class PressureMeasurement extends SensorMeasurement {
    public PressureMeasurement() {
        super(new PressureData());
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_PRESSURE;
    }

    @Override
    public final int getTimeRequired() {
        return 1000;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.PRESSURE;
    }
}
