/*
 * Holds one proximity sensor reading as two float columns, the distance value and the sensor
 * accuracy. SensorData writes the columns, and this class names the keys and maps each one to a
 * field.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.List;

public class ProximityData extends SensorData {

    public enum ProximityType implements CallEventKey {
        PROXIMITY(Float.class),
        /**
         * Accuracy is stored as a float here, unlike pressure, so no int cast is applied.
         */
        PROXIMITY_ACC(Float.class);

        final Class valueClass;
        /**
         * Both proximity keys share this version figure.
         */
        final int minVersion = 3025000;

        ProximityType(Class valueClass) {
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
        return ProximityType.values();
    }

    @Override
    final Object getValue(CallEventKey callEventKey) {
        // The cast throws ClassCastException if a key other than a proximity key is passed in.
        switch ((ProximityType) callEventKey) {
            case PROXIMITY:
                return Float.valueOf(this.value);
            case PROXIMITY_ACC:
                return Float.valueOf(this.accuracy);
            default:
                return null;
        }
    }

    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        // Both static helpers pass every key to SqliteHelper, so column lists and table changes
        // stay in step with the enum.
        return SqliteHelper.joinColumnDefinitions(ProximityType.values(), sessionSuffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, ProximityType.values(), sessionSuffixMode);
    }
}
