/*
 * Singleton INTENSIVE_DATA_TRANSFER_OFF monitor polled by the minute tick; it shares that tick
 * with the ON monitor, so both probes read one IntensiveDataTransferTracker window.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class IntensiveDataTransferOffMonitor extends BroadcastMonitor {
    private static final IntensiveDataTransferOffMonitor instance = new IntensiveDataTransferOffMonitor();

    public IntensiveDataTransferOffMonitor() {
        super(ScheduleEvent.INTENSIVE_DATA_TRANSFER_OFF, Intent.ACTION_TIME_TICK);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
