/*
 * Writes a result under suffixed column names, so a start reading and an end reading fit side by
 * side in one row.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;

/**
 * Fills a row whose column names carry the session suffix.
 */
public interface ValueProvider {
    ContentValues toContentValuesWithSuffix(ContentValues values, ConfigSuffix configSuffix);
}
