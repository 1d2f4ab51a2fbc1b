/*
 * Maps a humidity sensor reading to database columns. HumidityField lists each column with its
 * value type and schema version. The static helpers hand that list to SqliteHelper to build column
 * definitions and upgrade statements.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.List;

public class HumidityValues extends SensorData {

    public static String getColumnNames(SqliteHelper.SessionSuffixMode suffixMode) {
        return SqliteHelper.joinColumnDefinitions(HumidityField.values(), suffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode suffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, HumidityField.values(), suffixMode);
    }

    @Override
    final Object getValue(CallEventKey types) {
        // The cast assumes the key comes from getTypes; a key of another CallEventKey type throws
        // ClassCastException.
        switch ((HumidityField) types) {
            case HUMIDITY:
                return value;
            case HUMIDITY_ACC:
                // Accuracy is cast to int to match HUMIDITY_ACC's Integer column type.
                return (int) accuracy;
            default:
                return null;
        }
    }

    @Override
    final CallEventKey[] getTypes() {
        return HumidityField.values();
    }

    /**
     * Column set for humidity. Every field shares the version 3000000.
     */
    public enum HumidityField implements CallEventKey {
        /**
         * Each value class must match what getValue returns for that field: a float reading and an
         * int accuracy.
         */
        HUMIDITY(Float.class), HUMIDITY_ACC(Integer.class);

        final Class valueClass;
        final int version;

        HumidityField(Class valueClass) {
            this.valueClass = valueClass;
            this.version = 3000000;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return valueClass;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }
}
