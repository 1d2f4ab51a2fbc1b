/*
 * Immutable pair of byte counts handed to TrafficConsumer; whether they are totals or deltas is up
 * to the producer.
 */
package com.raltatia.datacollection.settings;

/**
 * Received (download) and sent (upload) bytes.
 */
public class TrafficBytes {
    public final long download;
    public final long upload;

    public TrafficBytes(long download, long upload) {
        this.download = download;
        this.upload = upload;
    }
}
