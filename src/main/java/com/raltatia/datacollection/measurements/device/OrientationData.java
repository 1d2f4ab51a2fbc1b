/*
 * Carries one device orientation reading (azimuth, pitch and roll) and writes it as ContentValues
 * keyed by OrientationField constant names. The three nullable Float fields are filled by the
 * orientation measurement in this package and stay null if no sensor reading arrived. getValue
 * maps each constant to its field, and the constant array drives the column definitions, the
 * upgrade statements and both write methods.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.List;

public class OrientationData implements MeasurementResult, ValueProvider {
    /**
     * Values as produced by SensorManager.getOrientation, in radians: azimuth from orientation[0],
     * pitch from [1] and roll from [2].
     */
    Float azimuth;
    Float pitch;
    Float roll;

    /**
     * Compares by identity, which works because the keys are enum constants; any other key yields
     * null.
     */
    private Object getValue(CallEventKey key) {
        if (key == OrientationField.PITCH) {
            return pitch;
        } else if (key == OrientationField.ROLL) {
            return roll;
        } else if (key == OrientationField.AZIMUTH) {
            return azimuth;
        } else {
            return null;
        }
    }

    public static String getColumnNames(SqliteHelper.SessionSuffixMode mode) {
        return SqliteHelper.joinColumnDefinitions(OrientationField.values(), mode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode mode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, OrientationField.values(), mode);
    }

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        for (CallEventKey key : OrientationField.values()) {
            SqliteHelper.putValue(contentValues, key.getName(), getValue(key));
        }

        return contentValues;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        return null;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues contentValues, MeasurementRegistry.ConfigSuffix callSuffix) {
        // Each column name is the constant name with the suffix appended, for example PITCH
        // followed by the suffix string.
        for (CallEventKey key : OrientationField.values()) {
            SqliteHelper.putValue(contentValues, key.getName() + callSuffix.suffix, getValue(key));
        }

        return contentValues;
    }

    public enum OrientationField implements CallEventKey {
        AZIMUTH(Float.class),
        PITCH(Float.class),
        ROLL(Float.class);

        final Class type;
        final int version;

        /**
         * All three constants report version 3000000 to the schema helpers.
         */
        OrientationField(Class type) {
            this.type = type;
            version = 3000000;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return type;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }

}
