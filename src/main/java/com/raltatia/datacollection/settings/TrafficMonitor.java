package com.raltatia.datacollection.settings;

public class TrafficMonitor {
    /**
     * Delay between two snapshots, as passed to CommonUtils.sleepQuietly.
     */
    long pollIntervalMillis = 30;

    /**
     * Snapshot implemented with trafficStat
     */
    TrafficSnapshotter snapshotter;

    /**
     * Sends produced bytes to proper consumer
     */
    TrafficConsumer consumer;

    public Thread thread;

    /**
     * Private, so it cannot be constructed from other classes. The interval is set to 30, as in
     * the field initializer.
     */
    private TrafficMonitor(TrafficSnapshotter snapshotter, TrafficConsumer consumer) {
        this.snapshotter = snapshotter;
        this.consumer = consumer;
        this.pollIntervalMillis = 30;
    }

}
