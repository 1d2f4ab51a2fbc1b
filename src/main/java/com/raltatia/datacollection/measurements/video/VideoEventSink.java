package com.raltatia.datacollection.measurements.video;

/**
 * Where a video test's events may be sent; the listener only keeps it.
 */
public interface VideoEventSink {
}
