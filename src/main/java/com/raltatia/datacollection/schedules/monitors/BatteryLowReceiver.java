/*
 * Singleton BATTERY_LOW monitor: while started, each ACTION_BATTERY_LOW broadcast queues the
 * event's probe, and the routine starts only if the probe finds the event active.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class BatteryLowReceiver extends BroadcastMonitor {
    private static final BatteryLowReceiver instance = new BatteryLowReceiver();

    public BatteryLowReceiver() {
        super(ScheduleEvent.BATTERY_LOW, Intent.ACTION_BATTERY_LOW);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
