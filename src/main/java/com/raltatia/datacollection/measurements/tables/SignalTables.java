/*
 * Declares the signal sample columns and leaves the column-definition strings and create or alter
 * statements to SqliteHelper, the same pattern DataUsageTables follows.
 */
package com.raltatia.datacollection.measurements.tables;

import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.List;

/**
 * Table definitions for signal samples.
 */
public class SignalTables {

    /**
     * Column definitions for the signal table.
     */
    public enum SignalColumn implements CallEventKey {
        /**
         * Each column records its own version, 4016 or 4036, exposed through getVersion. values()
         * lists the constants in declaration order, so inserting a constant changes the order
         * SqliteHelper receives.
         */
        TIME(4016, Long.class),
        NETWORK_TYPE(4016, String.class),
        NETWORK_TYPE_INT(4036, Integer.class),
        SS_STATE(4036, Integer.class),
        SS_ROAMING(4036, Integer.class),
        SAMPLES(4016, Long.class);

        final Class valueClass;
        final int version;

        SignalColumn(int version, Class valueClass) {
            this.valueClass = valueClass;
            this.version = version;
        }

        @Override
        public final String getName() {
            return this.name();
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

    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.joinColumnDefinitions(SignalColumn.values(), sessionSuffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName,
            SessionSuffixMode sessionSuffixMode) {
        // The same SignalColumn list and suffix mode are passed for both session and event tables,
        // and newVersion and oldVersion go through unchanged.
        return SqliteHelper
                .buildAlterStatements(newVersion, oldVersion, tableName, SignalColumn.values(),
                        sessionSuffixMode);
    }
}
