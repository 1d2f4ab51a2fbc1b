/*
 * Keeps one SQLite database open process-wide and maps result objects to tables. The registry's
 * constant order decides which type owns a row class's table, reflection over nested key enums
 * gives its columns, and inserts look a result's exact class up in that map. SQLiteOpenHelper runs
 * onCreate on a fresh file and onUpgrade when the file's version is lower, both over the same
 * table list.
 */
package com.raltatia.datacollection.measurements;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.CoreMeasurementResult.CommonField;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueSource;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's measurement store: one table per row class, named after the first measurement type
 * that stores it (WIFI_SCAN gives wifi_scan). A table's columns are _id, the common fields and the
 * keys of the row class's nested CallEventKey enums.
 */
public class MeasurementDatabase extends SQLiteOpenHelper implements ValueSource {
    static final String DATABASE_NAME = "measurements.db";
    /**
     * Column versions run up to 3041000, so a new database holds every column.
     */
    static final int DATABASE_VERSION = 3041000;

    /**
     * Shared by every caller and replaced whenever initialize finds it null or closed.
     */
    public static SQLiteDatabase database;
    private static MeasurementDatabase instance;

    private MeasurementDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opens the database, again if it was closed.
     */
    public static synchronized void initialize() {
        // Synchronized so two threads finding it closed do not both open a helper; a reopen builds
        // a new helper, so instance changes too.
        if (database == null || !database.isOpen()) {
            instance = new MeasurementDatabase(App.context);
            database = instance.getWritableDatabase();
        }
    }

    public static MeasurementDatabase getInstance() {
        // Every call checks the connection first, so callers get a reopened database after it was
        // closed.
        initialize();
        return instance;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Inserts each result as one row of its class's table; no result, or a result of a class
     * without a table, is skipped.
     */
    public void store(List<? extends MeasurementResult> results) {
        for (MeasurementResult result : results) {
            // Each row starts empty, so name and TIME hold only what the result writes itself.
            insert(result, new ContentValues());
        }
    }

    /**
     * Inserts the run's result as one row, with the run's name and time.
     */
    public void store(MeasurementConfig config, MeasurementResult result) {
        ContentValues values = new ContentValues();
        values.put(CommonField.NAME.getName(), config.name);
        values.put(CommonField.TIME.getName(), config.time);
        insert(result, values);
    }

    private void insert(MeasurementResult result, ContentValues values) {
        // Lookup is by exact class, so a subclass of a row class finds no type and is dropped. A
        // CHECK_BATTERY_LEVEL result, a BatteryState, maps to BATTERY and lands in the battery
        // table.
        MeasurementType type = result == null ? null : typeFor(result.getClass());
        if (type != null && tableTypes().contains(type)) {
            // The values handed in, with name and TIME already set for a run, go to
            // toContentValues, and its return is what gets inserted.
            database.insert(tableName(type), null, result.toContentValues(values));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (MeasurementType type : tableTypes()) {
            // The _id key gives the upload pass its order and its ranges.
            db.execSQL("create table if not exists " + tableName(type)
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SqliteHelper.joinColumnDefinitions(columnKeys(type.rowClass),
                    SessionSuffixMode.NO_SESSION_SUFFIXES) + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (MeasurementType type : tableTypes()) {
            // Only tables in the current list are altered; each statement runs through execSafely
            // on its own.
            for (String statement : SqliteHelper.buildAlterStatements(newVersion, oldVersion,
                    tableName(type), columnKeys(type.rowClass), SessionSuffixMode.NO_SESSION_SUFFIXES)) {
                SqliteHelper.execSafely(db, statement);
            }
        }
    }

    public static String tableName(MeasurementType type) {
        // Locale.US keeps the lowercasing fixed; under a Turkish locale WIFI_SCAN would otherwise
        // get a dotless i.
        return type.name().toLowerCase(java.util.Locale.US);
    }

    /**
     * The first type of each row class that has columns of its own.
     */
    static List<MeasurementType> tableTypes() {
        List<MeasurementType> types = new ArrayList<>();
        for (MeasurementType type : MeasurementType.values()) {
            // The first test keeps only the first type per row class, so BATTERY owns BatteryState
            // and CHECK_BATTERY_LEVEL gets no table. The second drops classes with nothing past
            // name and TIME, such as the MeasurementResult interface shared by EMPTY and others.
            if (typeFor(type.rowClass) == type && columnKeys(type.rowClass).length > CommonField.values().length) {
                types.add(type);
            }
        }
        return types;
    }

    public static MeasurementType typeFor(Class rowClass) {
        // Returns the first match in declaration order, or null when no type uses the class.
        for (MeasurementType type : MeasurementType.values()) {
            if (type.rowClass == rowClass) {
                return type;
            }
        }
        return null;
    }

    /**
     * The common fields, then the constants of every CallEventKey enum declared in the class or a
     * superclass, each column name once.
     */
    static CallEventKey[] columnKeys(Class rowClass) {
        // The linked map keeps order: common fields, then the row class's enums, then its
        // superclasses'. A name seen before is skipped, so a subclass key wins over a superclass
        // key of the same name, and nothing can replace name or TIME.
        Map<String, CallEventKey> keys = new LinkedHashMap<>();
        for (CommonField field : CommonField.values()) {
            keys.put(field.getName(), field);
        }
        // An interface's getSuperclass is null, so for an interface only its own nested enums
        // count.
        for (Class c = rowClass; c != null; c = c.getSuperclass()) {
            for (Class nested : c.getDeclaredClasses()) {
                if (nested.isEnum() && CallEventKey.class.isAssignableFrom(nested)) {
                    for (Object key : nested.getEnumConstants()) {
                        CallEventKey callEventKey = (CallEventKey) key;
                        if (!keys.containsKey(callEventKey.getName())) {
                            keys.put(callEventKey.getName(), callEventKey);
                        }
                    }
                }
            }
        }
        return keys.values().toArray(new CallEventKey[0]);
    }
}
