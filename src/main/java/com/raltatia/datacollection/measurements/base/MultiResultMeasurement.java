package com.raltatia.datacollection.measurements.base;

/**
 * A measurement that yields many rows per run and stores them itself.
 */
public interface MultiResultMeasurement extends Measurement {
}
