/*
 * Compares the device's total byte counters between refreshes to judge heavy traffic; refresh
 * updates the verdict and isActive reads it, both under the class lock.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Tells whether heavy traffic is under way: the device's byte rate between the last two
 * refreshes is at least ACTIVE_BYTES_PER_SECOND. A refresh within MIN_WINDOW_MS of the last one
 * keeps the verdict, so the ON and OFF probes of one tick read the same window.
 */
public class IntensiveDataTransferTracker {
    static final long ACTIVE_BYTES_PER_SECOND = 100 * 1024;
    static final long MIN_WINDOW_MS = 30 * 1000;

    /**
     * -1 marks no baseline; the first refresh only records one and leaves active false.
     */
    private static long lastBytes = -1;
    private static long lastTime;
    private static boolean active;

    public static synchronized void refresh() {
        long bytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        long time = SystemClock.elapsedRealtime();
        if (lastBytes >= 0 && time - lastTime < MIN_WINDOW_MS) {
            return;
        }
        if (lastBytes >= 0 && bytes >= lastBytes) {
            // The window is at least 30,000 ms here, so there is no division by zero, and a
            // counter drop skips this step but rebaselines; e.g. 4,000,000 bytes in 30,000 ms
            // gives 133,333 B/s, at least 102,400, so active.
            active = (bytes - lastBytes) * 1000 / (time - lastTime) >= ACTIVE_BYTES_PER_SECOND;
        }
        lastBytes = bytes;
        lastTime = time;
    }

    public static synchronized boolean isActive() {
        return active;
    }
}
