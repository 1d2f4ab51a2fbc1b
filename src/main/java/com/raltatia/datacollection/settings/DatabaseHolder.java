/*
 * Single-method contract that gives callers an implementation's SQLiteDatabase.
 */
package com.raltatia.datacollection.settings;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseHolder {
    SQLiteDatabase getDatabase();
}
