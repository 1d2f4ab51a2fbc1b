/*
 * Keeps a local SQLite log of upload attempts, one row per attempt, and answers when a schedule
 * last sent or last had a successful response. A lazily created singleton opens the writable
 * database. The static query and update methods read the static database field directly, so
 * getInstance must have run at least once before they are called. The uploader fills a
 * SendingRecord per attempt, and save() trims the table and then inserts the row. The Column enum
 * supplies the column definitions both for table creation and for the ALTER statements run on
 * upgrade.
 */
package com.raltatia.datacollection.reporting;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.reporting.Uploader.UploadMode;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.DatabaseHolder;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SendingDatabase implements DatabaseHolder {

    /**
     * Assigned only by the private constructor, so getInstance must create the instance before it
     * can open database from this helper.
     */
    private static SendingDbHelper dbHelper;
    private static volatile SQLiteDatabase database;
    private static volatile SendingDatabase instance;

    private SendingDatabase() {
        dbHelper = new SendingDbHelper(App.context);
    }

    /**
     * Takes the newest TIME among all rows of the schedule, whether or not they succeeded;
     * longForQuery reads the first column of the first result row.
     */
    public static long getLastSentTime(UploadMode schedule) {
        return DatabaseUtils.longForQuery(database, "select max(" + Column.TIME
                + ") from sending where "
                + Column.SCHEDULE + "='"
                + schedule.name() + "'", null);
    }

    /**
     * Moves the newest successful attempt of the schedule to the current time, which restarts the
     * wait measured from it. For example, if the latest row with PARTIAL_SUCCESS=1 has TIME 1000
     * and now is 5000, that row's TIME becomes 5000. Concatenating schedule directly gives its
     * name, because UploadMode does not override toString.
     */
    public static void updateSentTime(UploadMode schedule) {
        long max = (DatabaseUtils.longForQuery(database, "select max(" + Column.TIME
                + ") from sending where " + Column.PARTIAL_SUCCESS
                + "=1 and " + Column.SCHEDULE + "='" + schedule + "'", null));
        final ContentValues cv = new ContentValues();
        cv.put(Column.TIME.name(), System.currentTimeMillis());
        // The where clause matches only TIME and SCHEDULE, so any row of this schedule with that
        // same timestamp is also rewritten, including rows that had no success.
        database.update(
                "sending",
                cv,
                Column.TIME
                        + "=" + max + " and " + Column.SCHEDULE + "='" + schedule + "'",
                null);
    }

    /**
     * Uses the same filter as updateSentTime, so after that update it returns the time of the
     * update.
     */
    public static long getLastPartialSuccessTime(UploadMode schedule) {
        return DatabaseUtils.longForQuery(database, "select max(" + Column.TIME
                + ") from sending where " + Column.PARTIAL_SUCCESS
                + "=1 and " + Column.SCHEDULE + "='"
                + schedule.name() + "'", null);
    }

    @Override
    public final SQLiteDatabase getDatabase() {
        return database;
    }

    public static SendingDatabase getInstance() {
        // Double-checked locking with volatile fields. The instance is created before database
        // because the constructor sets dbHelper, which the next line needs.
        if (instance == null || database == null) {
            synchronized (SendingDatabase.class) {
                if (instance == null) instance = new SendingDatabase();
                if (database == null) database = dbHelper.getWritableDatabase();
            }
        }
        return instance;
    }

    /**
     * Returns true if any recorded code is in 200..299. The 0 codes added after an IOException
     * never count, and an empty list gives false.
     */
    private static boolean hasSuccessResponse(SendingRecord record) {
        boolean hasSuccess = false;
        for (int i : record.responseCodes) {
            hasSuccess = hasSuccess || (i >= 200 && i < 300);
        }
        return hasSuccess;
    }

    private static class SendingDbHelper extends SQLiteOpenHelper {

        SendingDbHelper(Context context) {
            // Opens the database file "sending". The version passed here is the newVersion that
            // onUpgrade and onDowngrade receive.
            super(context, "sending", null, 71000000);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            
            // One _id autoincrement key, plus one column for each Column constant, joined by
            // SqliteHelper without session suffixes.
            final String createSql = "create table sending (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SqliteHelper.joinColumnDefinitions(Column.values(), SessionSuffixMode.NO_SESSION_SUFFIXES) + " )";

            SqliteHelper.execSafely(db, createSql);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Sends a version decrease through the same ALTER path, instead of using
            // SQLiteOpenHelper's default onDowngrade, which throws.
            this.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // getUpgradeStatements takes newVersion first and oldVersion second, and this call
            // keeps that order.
            final List<String> statements =
                    Column.getUpgradeStatements(newVersion, oldVersion, "sending");

            for (String statement : statements) {
                SqliteHelper.execSafely(db, statement);
            }
        }
    }

    /**
     * Fields are package-private so Uploader can fill them directly before calling save().
     */
    public static class SendingRecord {
        long timestamp;
        long durationMillis;
        long rowCount;
        long bytes;
        long maxId;
        long minId;
        long maxTime;
        long minTime;
        private long uncompressedBytes;
        private final List<Integer> responseCodes = new ArrayList<>();
        final List<Integer> rowsArray = new ArrayList<>();
        String tableName;
        UploadMode schedule;

        final SendingRecord addDefaultResponseCode() {
            this.responseCodes.add(0);
            return this;
        }

        final SendingRecord addResponseCode(int responseCode) {
            this.responseCodes.add(responseCode);
            return this;
        }

        final void save() {
            // Trims the log with a cap of 1000 before each insert, so the table stays bounded.
            SqliteHelper.trimTable(getInstance(), "sending", 1000L);
            final ContentValues cv = new ContentValues();
            cv.put(Column.TABLE_NAME.name(), this.tableName);
            cv.put(Column.TIME.name(), this.timestamp);
            cv.put(Column.DURATION.name(), this.durationMillis);
            cv.put(Column.ROWS.name(), this.rowCount);
            cv.put(Column.BYTES.name(), this.bytes);
            cv.put(Column.UNCOMPRESSED_BYTES.name(), this.uncompressedBytes);
            cv.put(Column.MAX_ID.name(), this.maxId);
            cv.put(Column.MIN_ID.name(), this.minId);
            cv.put(Column.MIN_TIME.name(), this.minTime);
            cv.put(Column.MAX_TIME.name(), this.maxTime);
            // Both lists are stored as JSON array text, for example rows [250] and codes [200].
            cv.put(Column.ROWS_ARRAY.name(), new JSONArray(this.rowsArray).toString());
            cv.put(Column.RESPONSE_CODES.name(), new JSONArray(this.responseCodes).toString());
            // schedule must be set before save(), since name() is called on it here.
            cv.put(Column.SCHEDULE.name(), this.schedule.name());
            boolean partialSuccess = hasSuccessResponse(this);
            // Android stores a Boolean as integer 1 or 0, which is what the "=1" filters in the
            // queries above match.
            cv.put(Column.PARTIAL_SUCCESS.name(), partialSuccess);
            SendingDatabase.getInstance().getDatabase().insert("sending", null, cv);
        }
    }

    /**
     * These definitions are used both to create the table and to add columns on upgrade. The
     * second value is what getVersion returns.
     */
    private static enum Column implements CallEventKey {
        /**
         * Constant names are the column names: getName returns name(), and the queries build SQL
         * from Column.TIME through the enum's default toString. The four later columns carry
         * higher version values than the first ten.
         */
        TABLE_NAME(String.class, 4000), TIME(Long.class, 4000), DURATION(Long.class, 4000),
        ROWS(Long.class, 4000), UNCOMPRESSED_BYTES(Long.class, 4000), BYTES(Long.class, 4000),
        MAX_ID(Long.class, 4000), MIN_ID(Long.class, 4000), MAX_TIME(Long.class, 4000), MIN_TIME(Long.class, 4000), ROWS_ARRAY(String.class, 4018),
        RESPONSE_CODES(String.class, 4017), PARTIAL_SUCCESS(Boolean.class, 4019), SCHEDULE(String.class, 4020);

        final Class valueType;
        final int version;

        private Column(Class valueType, int version) {
            this.valueType = valueType;
            this.version = version;
        }

        public static List<String> getUpgradeStatements(int newVersion, int oldVersion, String tableName) {
            return SqliteHelper.buildAlterStatements(
                    newVersion,
                    oldVersion,
                    tableName,
                    values(),
                    SessionSuffixMode.NO_SESSION_SUFFIXES
            );
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return this.valueType;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }
}
