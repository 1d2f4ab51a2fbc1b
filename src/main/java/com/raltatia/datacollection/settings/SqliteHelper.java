/*
 * Builds SQLite schema text and maintains tables of measurement data. Column definitions and
 * upgrade ALTER statements share sqlTypeFor to map each CallEventKey's value class to a column
 * type. SessionSuffixMode decides whether each key yields one column or a start and end pair.
 * trimTable deletes the oldest rows by _id once a limit is passed and then vacuums, running these
 * statements through execSafely, which swallows any failure. putValue fills ContentValues using
 * the overload that matches the value's type.
 */
package com.raltatia.datacollection.settings;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class SqliteHelper {
    /**
     * Inserts value to {@link ContentValues}.
     *
     * @param contentValues The {@link ContentValues} to insert to.
     * @param key           The key to insert.
     * @param value         The value to insert.
     * @return The {@link ContentValues} which the value was added to.
     */
    public static ContentValues putValue(ContentValues contentValues, String key, Object value) {

        // A null value is stored as an empty string, not as SQL NULL.
        if (value == null) {
            value = "";
        } else if (value instanceof Double) {
            // Double, Float, Boolean, Integer and Long use their typed put so SQLite receives a
            // number; these checks must run before the String fallthrough below.
            contentValues.put(key, (Double) value);
            return contentValues;
        } else if (!(value instanceof String)) {
            if (value instanceof Float) {
                contentValues.put(key, (Float) value);
                return contentValues;
            } else if (value instanceof Boolean) {
                contentValues.put(key, (Boolean) value);
                return contentValues;
            } else if (value instanceof Integer) {
                contentValues.put(key, (Integer) value);
                return contentValues;
            } else if (value instanceof Long) {
                contentValues.put(key, (Long) value);
                return contentValues;
            }
            // Any other type, such as a Short or a Date, is stored as its toString text.
            value = String.valueOf(value);
        }

        contentValues.put(key, (String) value);

        return contentValues;
    }

    private static String sqlTypeFor(Class clazz) {
        SqlType result;

        if (clazz.equals(String.class)) {
            result = SqlType.TEXT;
        } else if (clazz.equals(Integer.class) ||
                clazz.equals(Time.class) ||
                clazz.equals(Long.class)) {
            result = SqlType.INTEGER;
        } else if (clazz.equals(Double.class) ||
                clazz.equals(Float.class)) {
            result = SqlType.REAL;
        } else if (clazz.equals(Boolean.class)) {
            result = SqlType.NUMERIC;
        } else {
            // never mind, it's text
            result = SqlType.TEXT;
        }

        // The enum constant name is the SQL type keyword itself, e.g. REAL.
        return result.name();
    }

    public static String joinColumnDefinitions(CallEventKey[] keys, SessionSuffixMode sessionSuffixMode) {
        StringBuilder columns = new StringBuilder();
        for (CallEventKey key : keys) {
            // With ADD_SESSION_SUFFIXES an Integer key k yields k plus the START suffix as INTEGER
            // followed by k plus the END suffix as INTEGER, each pair joined by commas.
            String columnName = sessionSuffixMode == SessionSuffixMode.ADD_SESSION_SUFFIXES ?
                key.getName() + ConfigSuffix.START.suffix :
                key.getName();
            columns.append(columnName)
                .append(" ")
                .append(sqlTypeFor(key.getValueClass()))
                .append(",");
            if (sessionSuffixMode == SessionSuffixMode.ADD_SESSION_SUFFIXES) {
                columns.append(key.getName())
                    .append(ConfigSuffix.END.suffix)
                    .append(" ")
                    .append(sqlTypeFor(key.getValueClass()))
                    .append(",");
            }
        }
        // keys must not be empty: with none the builder is empty and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        columns.deleteCharAt(columns.length() - 1); // remove comma at the end
        String result = columns.toString();

        return result;
    }

    public static List<String> buildAlterStatements(int newVersion, int oldVersion,
                                                    String tableFQName,
                                                    CallEventKey[] keys,
                                                    SessionSuffixMode sessionSuffixMode) {
        List<String> alterTableStatements = new ArrayList<>();
        for (CallEventKey callEventKey : keys) {
            // A key is added only if its version is above oldVersion and at most newVersion;
            // upgrading from 3 to 5 adds keys of version 4 and 5 but not 3 or 6. Note newVersion
            // comes first in the parameter list.
            boolean shouldAddColumn = callEventKey.getVersion() <= newVersion &&
                callEventKey.getVersion() > oldVersion;

            if (shouldAddColumn) {
                // Suffix mode produces two statements per key, matching the start and end pair
                // joinColumnDefinitions creates for a fresh table.
                if (sessionSuffixMode == SessionSuffixMode.ADD_SESSION_SUFFIXES) {
                    String alterStatementForStart = "alter table " + tableFQName + " add column " + callEventKey.getName() + ConfigSuffix.START.suffix + " " + sqlTypeFor(callEventKey.getValueClass());
                    alterTableStatements.add(alterStatementForStart);

                    String alterStatementForEnd = "alter table " + tableFQName + " add column " + callEventKey.getName() + ConfigSuffix.END.suffix + " " + sqlTypeFor(callEventKey.getValueClass());
                    alterTableStatements.add(alterStatementForEnd);
                } else {
                    String alterStatement = "alter table " + tableFQName + " add column " + callEventKey.getName() + " " + sqlTypeFor(callEventKey.getValueClass());
                    alterTableStatements.add(alterStatement);
                }
            }
        }

        return alterTableStatements;
    }

    public static void executeVacuum(SQLiteDatabase db, String tableName) {
        // VACUUM takes no table: it rebuilds the whole database file.
        String sqlStatement = "vacuum";
        // Failures are swallowed by execSafely.
        execSafely(db, sqlStatement);
    }

    /**
     * Maintenance: vacuum
     *
     * @param databaseHolder helper
     */
    public static void vacuum(DatabaseHolder databaseHolder, String tableName) {
        executeVacuum(databaseHolder.getDatabase(), tableName);
    }

    /**
     * Reduce table row count, If it passes maxRowCount. We'll reduce it maxRowCount/2
     *
     * @param maxRowCount row count limit
     */
    public static void trimTable(DatabaseHolder databaseHolder, String tableName, long maxRowCount) {
        if (databaseHolder == null) {
            return; // nothing to do
        }

        // Stays 0 if the count query fails, so the limit check below skips trimming.
        long rowCount = 0;
        String countQuery = "select count(*) from " + tableName;
        try {
            rowCount = DatabaseUtils.longForQuery(databaseHolder.getDatabase(), countQuery, null);
        } catch (Exception ignored) {
            // we couldn't read the row count, don't trim anything
        }

        // check if we passed the limit
        if (rowCount > maxRowCount) {
            // The subquery skips rowCount - maxRowCount/2 rows in ascending _id order and takes
            // the next _id, and all rows below it are deleted; with 60000 rows and a limit of
            // 50000 the offset is 35000, so the 35000 oldest rows go and 25000 remain.
            String trimQuery = "delete from " + tableName + " where _id < " + "(select _id from " + tableName + " order by _id asc limit " + (rowCount - (maxRowCount / 2)) + ", 1)";
            execSafely(databaseHolder.getDatabase(), trimQuery);
            // VACUUM rebuilds the database file so the space of the deleted rows is released.
            vacuum(databaseHolder, tableName);
        }
    }

    public static void execSafely(SQLiteDatabase db, String sqlStatement) {
        try {
            // Any exception is swallowed; callers get neither a result nor an error signal.
            db.execSQL(sqlStatement);
        } catch (Exception ignored) {
            new StringBuilder("Error when executing SQL statement : [").append(sqlStatement).append("]");
        }
    }

    public static void trimTableDefault(DatabaseHolder databaseHolder, String tableName) {
        // Default cap of 50000 rows; once it is passed, trimming leaves 25000.
        long totalRowCount = 50000;
        trimTable(databaseHolder, tableName, totalRowCount);
    }

    /**
     * ADD_SESSION_SUFFIXES doubles every key into start and end columns; NO_SESSION_SUFFIXES keeps
     * one column per key.
     */
    public enum SessionSuffixMode {
        ADD_SESSION_SUFFIXES, NO_SESSION_SUFFIXES
    }

    /**
     * Constant names are written verbatim as column types.
     */
    private enum SqlType {
        TEXT,
        INTEGER,
        REAL,
        NUMERIC
    }
}
