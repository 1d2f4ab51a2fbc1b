/*
 * Holds a single temperature column name as an enum.
 */
package com.raltatia.datacollection.measurements.device;

/**
 * Temperature sensor columns that reports send as integers.
 */
public class TemperatureValues {
    public enum TemperatureField {
        TEMPERATURE_ACC
    }
}
