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
 * The SDK's measurement store: one table per result class, named after the first measurement type
 * that yields it (WIFI_SCAN gives wifi_scan). A table's columns are _id, the common fields and the
 * keys of the result's nested CallEventKey enums.
 */
public class MeasurementDatabase extends SQLiteOpenHelper implements ValueSource {
    static final String DATABASE_NAME = "measurements.db";
    /**
     * Column versions run up to 3041000, so a new database holds every column.
     */
    static final int DATABASE_VERSION = 3041000;

    public static SQLiteDatabase database;
    private static MeasurementDatabase instance;

    private MeasurementDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opens the database, again if it was closed.
     */
    public static synchronized void initialize() {
        if (database == null || !database.isOpen()) {
            instance = new MeasurementDatabase(App.context);
            database = instance.getWritableDatabase();
        }
    }

    public static MeasurementDatabase getInstance() {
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
            MeasurementType type = result == null ? null : typeFor(result.getClass());
            if (type != null && tableTypes().contains(type)) {
                database.insert(tableName(type), null, result.toContentValues(new ContentValues()));
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (MeasurementType type : tableTypes()) {
            db.execSQL("create table if not exists " + tableName(type)
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SqliteHelper.joinColumnDefinitions(columnKeys(type.resultClass),
                    SessionSuffixMode.NO_SESSION_SUFFIXES) + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (MeasurementType type : tableTypes()) {
            for (String statement : SqliteHelper.buildAlterStatements(newVersion, oldVersion,
                    tableName(type), columnKeys(type.resultClass), SessionSuffixMode.NO_SESSION_SUFFIXES)) {
                SqliteHelper.execSafely(db, statement);
            }
        }
    }

    static String tableName(MeasurementType type) {
        return type.name().toLowerCase(java.util.Locale.US);
    }

    /**
     * The first type of each result class that has columns.
     */
    static List<MeasurementType> tableTypes() {
        List<MeasurementType> types = new ArrayList<>();
        for (MeasurementType type : MeasurementType.values()) {
            if (typeFor(type.resultClass) == type && columnKeys(type.resultClass).length > 1) {
                types.add(type);
            }
        }
        return types;
    }

    static MeasurementType typeFor(Class resultClass) {
        for (MeasurementType type : MeasurementType.values()) {
            if (type.resultClass == resultClass) {
                return type;
            }
        }
        return null;
    }

    /**
     * The common fields, then the constants of every CallEventKey enum declared in the class or a
     * superclass, each column name once.
     */
    static CallEventKey[] columnKeys(Class resultClass) {
        Map<String, CallEventKey> keys = new LinkedHashMap<>();
        for (CommonField field : CommonField.values()) {
            keys.put(field.getName(), field);
        }
        for (Class c = resultClass; c != null; c = c.getSuperclass()) {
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
