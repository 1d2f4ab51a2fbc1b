/*
 * Singleton SCREEN_ON monitor: while started, each ACTION_SCREEN_ON broadcast queues the event's
 * probe, and the routine starts only if the probe finds it active.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class ScreenOnMonitor extends BroadcastMonitor {
    private static final ScreenOnMonitor instance = new ScreenOnMonitor();

    public ScreenOnMonitor() {
        super(ScheduleEvent.SCREEN_ON, Intent.ACTION_SCREEN_ON);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
