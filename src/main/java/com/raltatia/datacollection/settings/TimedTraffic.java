package com.raltatia.datacollection.settings;

/**
 * Pairs a rx/tx TrafficBytes with its frame time; CommonUtils.toJson serialises it as [download,
 * upload, timestamp].
 */
public class TimedTraffic {
    /**
     * Traffic amounts of the record
     */
    TrafficBytes traffic;
    /**
     * Timestamp of the monitoring frame
     */
    long timestamp;


    public TimedTraffic(TrafficBytes traffic, long timestamp) {
        this.traffic = traffic;
        this.timestamp = timestamp;
    }
}
