/*
 * An upload reads a batch with getCursor, sends it, then calls markUploaded with the batch's id
 * range so the next getCursor moves on.
 */
package com.raltatia.datacollection.measurements.store;

import android.database.Cursor;

/**
 * A table whose rows wait to be uploaded.
 */
public interface RowSource {
    String getTableName();

    /**
     * The next batch of rows not uploaded yet, newest (highest _id) first.
     */
    Cursor getCursor();

    /**
     * The rows from minId to maxId were uploaded, so they leave the next batches.
     */
    void markUploaded(int minId, int maxId);
}
