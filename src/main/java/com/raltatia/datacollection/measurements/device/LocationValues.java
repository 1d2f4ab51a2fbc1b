/*
 * Turns the current state of the selected location service into database columns. The object holds
 * no fix: each toContentValues call reads the service again, so two calls may store different
 * fixes. LocationField lists the columns with types and schema versions, and the static helpers
 * pass them to SqliteHelper. getEvent returns EMPTY, so this result starts no schedule.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.io.Serializable;
import java.util.List;

public class LocationValues implements MeasurementResult, ValueProvider, Serializable {
    private static Object getFieldValue(CallEventKey key) {

        // Looked up on each call; a full row makes 11 calls, one per field, so the service and its
        // fix are read again for each column.
        LocationService ls = LocationServiceSelector.select();

        // LOC_ENABLED is answered before the fix lookup, so it is filled even when no fix is
        // known; every other column is null then.
        if (key == LocationField.LOC_ENABLED) {
            return ls.isActive();
        }

        LocationSnapshot location = ls.getLastLocation();
        if (location == null)
            return null;

        switch ((LocationField) key) {
            case LOC_ACCURACY:
                // Zero or negative accuracy, speed, bearing and satellite count are stored as
                // null, not as the number. An altitude is stored whenever the fix has one.
                return (location.accuracy > 0) ? location.accuracy : null;
            case LOC_AGE:
                return location.getAge();
            case ALTITUDE:
                // NaN marks a fix without altitude.
                return !Double.isNaN(location.altitude) ? location.altitude : null;
            case LOC_SPEED:
                return (location.speed > 0) ? location.speed : null;
            case LOC_BEARING:
                return (location.bearing > 0) ? location.bearing : null;
            case LATITUDE:
                // Latitude and longitude are stored as they are, so a fix at 0 stays 0 and is not
                // turned into null.
                return location.latitude;
            case LONGITUDE:
                return location.longitude;
            case LOC_PROVIDER:
                return location.provider;
            case LOC_SAT:
                return (location.satellites > 0) ? location.satellites : null;
            case LOC_MOCKING_ENABLED:
                return location.mockingEnabled;
            default:
                return null;
        }
    }

    public static String getColumnNames(SqliteHelper.SessionSuffixMode suffixMode) {
        return SqliteHelper.joinColumnDefinitions(LocationField.values(), suffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode suffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, LocationField.values(), suffixMode);
    }

    public static LocationSnapshot getLastLocation() {
        return LocationServiceSelector.select().getLastLocation();
    }

    @Override
    public final ContentValues toContentValues(ContentValues values) {
        for (CallEventKey key : LocationField.values()) {
            // Columns use the bare field names, for example LATITUDE.
            SqliteHelper.putValue(values, key.getName(), getFieldValue(key));
        }
        return values;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues values, MeasurementRegistry.ConfigSuffix suffix) {
        for (CallEventKey key : LocationField.values()) {
            // The suffix is appended to each field name; with a suffix "_2", LATITUDE would become
            // LATITUDE_2.
            SqliteHelper.putValue(values, key.getName() + suffix.suffix, getFieldValue(key));
        }
        return values;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        return ScheduleManager.ScheduleEvent.EMPTY;
    }

    public enum LocationField implements CallEventKey {
        /**
         * Most fields have the version 50 × 60000 = 3,000,000. LOC_ENABLED adds 8 × 1000
         * for 3,008,000, and LOC_MOCKING_ENABLED adds 9 × 1000 for 3,009,000.
         */
        LOC_ACCURACY(50 * 60000, Float.class),
        LOC_AGE(50 * 60000, Integer.class),
        ALTITUDE(50 * 60000, Float.class),
        LOC_BEARING(50 * 60000, Float.class),
        LOC_SPEED(50 * 60000, Float.class),
        LATITUDE(50 * 60000, Double.class),
        LONGITUDE(50 * 60000, Double.class),
        LOC_PROVIDER(50 * 60000, String.class),
        LOC_SAT(50 * 60000, Integer.class),
        LOC_ENABLED(50 * 60000 + 8 * 1000, Boolean.class),
        LOC_MOCKING_ENABLED(50 * 60000 + 9 * 1000, Boolean.class);

        final Class valueType;
        final int version;

        /**
         * The version comes first and the value type second, the reverse of the order used by the
         * sensor field enums.
         */
        LocationField(int version, Class valueType) {
            this.valueType = valueType;
            this.version = version;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }
}
