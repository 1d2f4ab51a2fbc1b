/*
 * Reads the byte counters TrafficStats keeps for this app's uid.
 */
package com.raltatia.datacollection.settings;

import android.net.TrafficStats;
import android.os.Process;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrafficSnapshotter {
    /**
     * Fixed at construction from the calling process.
     */
    public final int uid = Process.myUid();
    public AtomicBoolean enabled;

    /**
     * Return total rx/tx traffic for this uid
     */
    public final TrafficBytes snapshot() {
        // The values are running totals, so callers diff two snapshots, as MonitorTask does
        // through CommonUtils.diffTraffic.
        return new TrafficBytes(TrafficStats.getUidRxBytes(this.uid), TrafficStats.getUidTxBytes(this.uid));
    }
}
