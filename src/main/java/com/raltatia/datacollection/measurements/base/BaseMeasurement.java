/*
 * Gives row-storing measurements a batch read and a delete by id range over their own table, both
 * through the shared database, which getInstance reopens on demand.
 */
package com.raltatia.datacollection.measurements.base;

import android.database.Cursor;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.store.RowSource;

/**
 * A measurement whose rows wait in a table of the measurement database until the upload pass
 * sends them: it reads them in batches, newest first, and the rows of a batch the backend took
 * leave the table.
 */
public abstract class BaseMeasurement extends Measurement implements RowSource {
    static final int BATCH_SIZE = 500;

    public ValueSource getValueSource() {
        return MeasurementDatabase.getInstance();
    }

    @Override
    public Cursor getCursor() {
        // Holds at most 500 rows; older rows wait for later passes until newer ones are deleted.
        return getValueSource().getDatabase().query(getTableName(), null, null, null, null, null,
                "_id desc", String.valueOf(BATCH_SIZE));
    }

    /**
     * BETWEEN includes both ends, so minId 10 and maxId 20 delete up to eleven ids.
     */
    @Override
    public void markUploaded(int minId, int maxId) {
        getValueSource().getDatabase().delete(getTableName(), "_id between ? and ?",
                new String[] {String.valueOf(minId), String.valueOf(maxId)});
    }
}
