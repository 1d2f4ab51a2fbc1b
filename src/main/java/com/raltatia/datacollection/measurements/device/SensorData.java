/*
 * Base for single-reading sensor results. Subclasses list their keys with getTypes and map each
 * key to the shared value and accuracy fields with getValue. The final write methods here loop
 * over those keys. Sensor results never trigger a schedule event.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.io.Serializable;

public abstract class SensorData implements MeasurementResult, ValueProvider, Serializable {
    /**
     * SensorMeasurement.onSensorChanged fills both fields, and each stays 0 if no reading arrived.
     */
    float accuracy;
    float value;

    abstract Object getValue(CallEventKey callEventKey);

    abstract CallEventKey[] getTypes();

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        // Keys are written in the order getTypes returns them.
        for (CallEventKey callEventKey : getTypes()) {
            SqliteHelper.putValue(contentValues, callEventKey.getName(), getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues contentValues, ConfigSuffix configSuffix) {
        for (CallEventKey callEventKey : getTypes()) {
            // Each column name is the key name with the suffix appended.
            SqliteHelper.putValue(contentValues, callEventKey.getName() + configSuffix.suffix, getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ScheduleEvent getEvent() {
        return ScheduleEvent.EMPTY;
    }
}
