package com.raltatia.datacollection.measurements.store;

import com.raltatia.datacollection.settings.DatabaseHolder;

/**
 * The database that holds the tables an upload reads.
 */
public interface UploadTarget extends DatabaseHolder {
}
