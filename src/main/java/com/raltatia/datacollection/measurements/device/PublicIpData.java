/*
 * Holds the device's public IP address as a single text column. Other code in this package sets
 * the address string. Both write methods emit that one PUBLIC_IP column, and the static helpers
 * give the key to SqliteHelper for column definitions and table changes.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.List;

public class PublicIpData implements MeasurementResult, ValueProvider {
    /**
     * Package-private so that code in the same package can fill it; until then it stays null and
     * is handed to putValue as null.
     */
    String publicIp;

    public enum PublicIpType implements CallEventKey {
        PUBLIC_IP(String.class);

        final Class valueClass;
        /**
         * The single key reports this version figure through getVersion.
         */
        final int minVersion = 3006000;

        PublicIpType(Class valueClass) {
            this.valueClass = valueClass;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return this.valueClass;
        }

        @Override
        public final int getVersion() {
            return this.minVersion;
        }
    }

    private Object getValue(CallEventKey callEventKey) {
        // Comparing by identity is enough for enum constants; any other key gives null.
        return callEventKey == PublicIpType.PUBLIC_IP ? this.publicIp : null;
    }

    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.joinColumnDefinitions(PublicIpType.values(), sessionSuffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, PublicIpType.values(), sessionSuffixMode);
    }

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        // With only one key, the loop writes exactly one column.
        for (CallEventKey callEventKey : PublicIpType.values()) {
            SqliteHelper.putValue(contentValues, callEventKey.getName(), getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues contentValues, ConfigSuffix configSuffix) {
        for (CallEventKey callEventKey : PublicIpType.values()) {
            // The column name is PUBLIC_IP with the suffix appended, for example PUBLIC_IP_2 for
            // suffix _2.
            SqliteHelper.putValue(contentValues, callEventKey.getName() + configSuffix.suffix, getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ScheduleEvent getEvent() {
        return ScheduleEvent.EMPTY;
    }
}
