/*
 * Singleton INTENSIVE_DATA_TRANSFER_ON monitor polled by the minute tick; it shares that tick with
 * the OFF monitor, so both probes read one tracker window.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class IntensiveDataTransferOnMonitor extends BroadcastMonitor {
    private static final IntensiveDataTransferOnMonitor instance = new IntensiveDataTransferOnMonitor();

    public IntensiveDataTransferOnMonitor() {
        super(ScheduleEvent.INTENSIVE_DATA_TRANSFER_ON, Intent.ACTION_TIME_TICK);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
