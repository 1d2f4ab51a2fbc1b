/*
 * Returns several results at once, so callers iterate the map rather than read a single result.
 */
package com.raltatia.datacollection.measurements.base;

import android.telephony.TelephonyManager;

import java.util.Map;

/**
 * A measurement that keeps one result per SIM, keyed by that SIM's manager.
 */
public interface ResultProvider {
    Map<TelephonyManager, MeasurementResult> getResultsByManager();
}
