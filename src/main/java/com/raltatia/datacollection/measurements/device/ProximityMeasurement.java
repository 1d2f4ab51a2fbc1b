/*
 * Samples the device's default proximity sensor through SensorMeasurement, which fills a fresh
 * ProximityData. This class only supplies the sensor type, the time figure of 1000 and the
 * measurement type.
 */
package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;

public class ProximityMeasurement extends SensorMeasurement {
    public ProximityMeasurement() {
        super(new ProximityData());
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_PROXIMITY;
    }

    @Override
    public final int getTimeRequired() {
        return 1000;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.PROXIMITY;
    }
}
