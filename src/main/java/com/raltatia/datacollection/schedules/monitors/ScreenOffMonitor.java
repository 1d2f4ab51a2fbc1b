/*
 * Singleton SCREEN_OFF monitor: while started, each ACTION_SCREEN_OFF broadcast queues the event's
 * probe, and the routine starts only if the probe finds it active.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class ScreenOffMonitor extends BroadcastMonitor {
    private static final ScreenOffMonitor instance = new ScreenOffMonitor();

    public ScreenOffMonitor() {
        super(ScheduleEvent.SCREEN_OFF, Intent.ACTION_SCREEN_OFF);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
