/*
 * Each test builds a table in a fresh in-memory SQLite database under Robolectric and checks what
 * SqliteHelper or CsvExporter made of it. The suffix test and the upgrade test create their tables
 * from joinColumnDefinitions and read the column names back through columns(). The export test
 * writes a cursor to a file and reads that file back.
 */
package com.raltatia.datacollection.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.device.CellSnapshot;
import com.raltatia.datacollection.measurements.device.WifiState;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the measurement tables rest on: suffixed column names, the schema upgrade and the
 * CSV copy of their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteHelperTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own database, and the null
     * path keeps it in memory.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @After
    public void closeDatabase() {
        db.close();
    }

    private List<String> columns(String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void sessionColumnsTakeTheStartAndEndSuffixesTheRowsAreWrittenWith() {
        db.execSQL("create table session (" + SqliteHelper.joinColumnDefinitions(
                WifiState.WifiStateField.values(), SessionSuffixMode.ADD_SESSION_SUFFIXES) + ")");
        WifiState state = new WifiState();
        state.setEnabled(true);
        ContentValues row = state.toContentValuesWithSuffix(new ContentValues(), ConfigSuffix.START);
        // The second call adds the END keys to the same row, so one insert has to fill both the
        // START and the END columns.
        state.toContentValuesWithSuffix(row, ConfigSuffix.END);
        // insert gives -1 on an error, such as a key that names a column the table lacks.
        assertNotEquals(-1, db.insert("session", null, row));
        // There are two columns per field, so with 5 fields the table must have 10.
        assertEquals(2 * WifiState.WifiStateField.values().length, columns("session").size());
        assertTrue(columns("session").contains("WIFI_ON" + ConfigSuffix.END.suffix));
    }

    @Test
    public void upgradeAddsOnlyTheColumnsNewerThanTheOldVersion() {
        List<CallEventKey> oldKeys = new ArrayList<>();
        int added = 0;
        for (CallEventKey key : CellSnapshot.CellField.values()) {
            // Fields up to 3016000 form the old table, and those in (3016000, 3039000] are what
            // the upgrade must add. Newer fields are in neither group, so a field at 3040000 must
            // get no statement.
            if (key.getVersion() <= 3016000) {
                oldKeys.add(key);
            } else if (key.getVersion() <= 3039000) {
                added++;
            }
        }
        db.execSQL("create table cells (" + SqliteHelper.joinColumnDefinitions(
                oldKeys.toArray(new CallEventKey[0]), SessionSuffixMode.NO_SESSION_SUFFIXES) + ")");
        List<String> statements = SqliteHelper.buildAlterStatements(3039000, 3016000, "cells",
                CellSnapshot.CellField.values(), SessionSuffixMode.NO_SESSION_SUFFIXES);
        for (String statement : statements) {
            SqliteHelper.execSafely(db, statement);
        }
        assertEquals(added, statements.size());
        assertEquals(oldKeys.size() + added, columns("cells").size());
        assertTrue(columns("cells").contains("CS_LTE_RSRQ"));
        assertTrue(columns("cells").contains("CELLS_INFO"));
    }

    @Test
    public void aQuoteInAnExportedValueIsDoubled() throws Exception {
        db.execSQL("create table notes (NOTE text)");
        // The value holds quotes and a comma, so the CSV field must be wrapped in quotes with each
        // inner quote doubled.
        db.execSQL("insert into notes values ('say \"hi\", then go')");
        File dir = new File(Environment.getExternalStorageDirectory(), "RouteFinder");
        try (Cursor cursor = db.rawQuery("select * from notes", null)) {
            new CsvExporter(RuntimeEnvironment.getApplication(), "notes").exportCursor(cursor);
        }
        // The export is taken to be the only file in that folder; index 0 holds the header, so
        // index 1 is the row.
        List<String> lines = Files.readAllLines(dir.listFiles()[0].toPath());
        assertEquals("\"say \"\"hi\"\", then go\"", lines.get(1));
    }
}
