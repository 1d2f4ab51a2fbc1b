/*
 * Holds one barometer reading and turns it into two columns: the raw value as a float and the
 * sensor accuracy as an integer. SensorData supplies the shared writing loop, and this class only
 * names the keys and picks each value.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.List;

public class PressureData extends SensorData {

    public enum PressureType implements CallEventKey {
        PRESSURE(Float.class),
        PRESSURE_ACC(Integer.class);

        final Class valueClass;
        /**
         * Every pressure key reports this same version figure through getVersion.
         */
        final int minVersion = 3000000;

        PressureType(Class valueClass) {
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

    @Override
    final CallEventKey[] getTypes() {
        return PressureType.values();
    }

    @Override
    final Object getValue(CallEventKey callEventKey) {
        switch ((PressureType) callEventKey) {
            case PRESSURE:
                return Float.valueOf(this.value);
            case PRESSURE_ACC:
                // The float accuracy is cast back to int, which drops any fraction, so an accuracy
                // of 3.0 is stored as 3.
                return Integer.valueOf((int) this.accuracy);
            default:
                return null;
        }
    }

    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        // Both static helpers pass all keys to SqliteHelper, so adding a constant adds a column in
        // both places.
        return SqliteHelper.joinColumnDefinitions(PressureType.values(), sessionSuffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, PressureType.values(), sessionSuffixMode);
    }
}
