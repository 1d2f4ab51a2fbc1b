/*
 * Maps a light sensor reading to database columns. LightField lists each column with its value
 * type and schema version. The static helpers pass that list to SqliteHelper for column
 * definitions and upgrade statements.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.List;

public class LightValues extends SensorData {

    public static String getColumnNames(SqliteHelper.SessionSuffixMode suffixMode) {
        return SqliteHelper.joinColumnDefinitions(LightField.values(), suffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode suffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, LightField.values(), suffixMode);
    }

    @Override
    final Object getValue(CallEventKey types) {
        // The cast assumes the key comes from getTypes; a key of another CallEventKey type throws
        // ClassCastException.
        switch ((LightField) types) {
            case LIGHT:
                return value;
            case LIGHT_ACC:
                // Accuracy is cast to int to match LIGHT_ACC's Integer column type.
                return (int) accuracy;
            default:
                return null;
        }
    }

    @Override
    final CallEventKey[] getTypes() {
        return LightField.values();
    }

    /**
     * Column set for light. Every field shares the version 3000000.
     */
    public enum LightField implements CallEventKey {
        /**
         * Each value class must match what getValue returns: a float reading and an int accuracy.
         */
        LIGHT(Float.class), LIGHT_ACC(Integer.class);

        final Class valueClass;
        final int version;

        LightField(Class valueClass) {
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
