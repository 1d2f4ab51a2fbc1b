/*
 * Defines the single TIME field that identifies the time column of a measurement row.
 */
package com.raltatia.datacollection.measurements.device;

/**
 * The time column of measurement rows.
 */
public class TimeValues {
    public enum TimeField {
        TIME
    }
}
