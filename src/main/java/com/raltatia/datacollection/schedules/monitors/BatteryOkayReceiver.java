/*
 * Singleton BATTERY_OKAY monitor: while started, each ACTION_BATTERY_OKAY broadcast queues the
 * event's probe, and the routine starts only if the probe finds the event active.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class BatteryOkayReceiver extends BroadcastMonitor {
    private static final BatteryOkayReceiver instance = new BatteryOkayReceiver();

    public BatteryOkayReceiver() {
        super(ScheduleEvent.BATTERY_OKAY, Intent.ACTION_BATTERY_OKAY);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
