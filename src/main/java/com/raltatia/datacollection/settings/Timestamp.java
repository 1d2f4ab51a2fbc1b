package com.raltatia.datacollection.settings;

/**
 * Received (download) and sent (upload) bytes.
 */
public class Timestamp {
    public final long download;
    public final long upload;

    public Timestamp(long download, long upload) {
        this.download = download;
        this.upload = upload;
    }
}
