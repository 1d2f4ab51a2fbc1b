package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.store.UploadTarget;

/**
 * Where a measurement's rows are stored, and read again for upload.
 */
public interface ValueSource extends UploadTarget {
}
