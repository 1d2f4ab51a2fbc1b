/*
 * An endpoint whose getPayload string goes ahead of the measured bytes.
 */
package com.raltatia.datacollection.measurements.speedtest;

/**
 * An endpoint that takes a payload ahead of the test's bytes.
 */
public interface PayloadMeasurable extends Measurable {
    String getPayload();
}
