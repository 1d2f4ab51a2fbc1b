package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;

public class PressureMeasurement extends SensorMeasurement {
    public PressureMeasurement() {
        // Each measurement owns its own PressureData, which SensorMeasurement fills from the first
        // reading.
        super(new PressureData());
    }

    // Sensor.TYPE_PRESSURE
    @Override
    final int getSensorType() {
        return 6;
    }

    @Override
    public final int getTimeRequired() {
        // Uses the same interval as the proximity measurement.
        return 1000;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.PRESSURE;
    }
}
