/*
 * Lets the database store any result: toContentValues gets values that may already hold name and
 * TIME, and its return is inserted as the row.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

/**
 * One result row and the schedule event it implies (null or EMPTY when it implies none).
 */
public interface MeasurementResult {
    ContentValues toContentValues(ContentValues values);

    ScheduleEvent getEvent();
}
