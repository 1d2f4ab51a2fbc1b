package com.raltatia.datacollection.measurements.store;

/**
 * An upload target whose rows keep their time in the TIME column with the START suffix.
 */
public interface AsyncTarget extends UploadTarget {
}
