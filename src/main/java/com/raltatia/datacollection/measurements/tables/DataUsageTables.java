package com.raltatia.datacollection.measurements.tables;

import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Table definitions for data usage samples. Every column reports version 3012000, so the columns
 * are always added or created together.
 */
public class DataUsageTables {

    public enum DataUsageColumn implements CallEventKey {
        TIME(Long.class),
        NETWORK_CONNECTION_TYPE(String.class),
        DIRECTION(String.class),
        MIN(Long.class),
        MAX(Long.class),
        TOTAL(Long.class);

        final Class valueClass;
        final int valueVersion;

        /**
         * Only the value class varies per column. The version is fixed for all of them.
         */
        DataUsageColumn(Class valueClass) {
            this.valueClass = valueClass;
            this.valueVersion = 3012000;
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
            return valueVersion;
        }

    }

    /**
     * Returns the column definitions of the data usage table.
     * @param sessionSuffixMode  Whether session or event table columns are obtained.
     * @return  Column definitions of the data usage table
     */
    public static String getColumnNames(
            SessionSuffixMode sessionSuffixMode) {
        // Columns come out in enum declaration order, so reordering the constants reorders the
        // definitions.
        return SqliteHelper
                .joinColumnDefinitions(DataUsageColumn.values(), sessionSuffixMode);
    }

    /**
     * Returns database statements to create the data usage table (if the old version is older
     * than the table's columns) or alter it. This method is used both for session and event tables.
     * @param newVersion  Version of the new database
     * @param oldVersion  Currently used database version
     * @param tableName   Name of the session or event table
     * @param sessionSuffixMode  Whether session or event table columns are obtained.
     * @return  List of database statements to create or alter the table
     */
    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName,
            SessionSuffixMode sessionSuffixMode) {
        // Below version 3012000 a single full CREATE TABLE is returned instead of alter
        // statements, and newVersion is not consulted. This branch always builds its columns with
        // NO_SESSION_SUFFIXES.
        if (oldVersion < 3012000) {
            List<String> alterStatements = new ArrayList<>();
            // The autoincrement _id key comes before the joined column definitions.
            String createStatement = "CREATE TABLE " + tableName + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    SqliteHelper
                            .joinColumnDefinitions(DataUsageColumn.values(),
                                    SessionSuffixMode.NO_SESSION_SUFFIXES) +
                    " )";
            alterStatements.add(createStatement);
            return alterStatements;
        }
        // From 3012000 on, the shared helper derives the statements from the versions the columns
        // report.
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion,
                tableName, DataUsageColumn.values(), sessionSuffixMode);
    }
}
