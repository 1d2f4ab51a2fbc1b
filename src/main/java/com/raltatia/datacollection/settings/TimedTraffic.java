package com.raltatia.datacollection.settings;

/**
 * Pairs a rx/tx Timestamp with its frame time; CommonUtils.toJson serialises it as [download,
 * upload, timestamp].
 */
public class TimedTraffic {
    /**
     * Traffic amounts of the record
     */
    Timestamp traffic;
    /**
     * Timestamp of the monitoring frame
     */
    long timestamp;


    public TimedTraffic(Timestamp traffic, long timestamp) {
        this.traffic = traffic;
        this.timestamp = timestamp;
    }
}
