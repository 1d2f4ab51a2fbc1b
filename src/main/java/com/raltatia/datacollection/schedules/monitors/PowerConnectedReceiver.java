/*
 * Singleton POWER_CONNECTED monitor: while started, each ACTION_POWER_CONNECTED broadcast queues
 * the event's probe, and the routine starts only if the probe finds the event active.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class PowerConnectedReceiver extends BroadcastMonitor {
    private static final PowerConnectedReceiver instance = new PowerConnectedReceiver();

    public PowerConnectedReceiver() {
        super(ScheduleEvent.POWER_CONNECTED, Intent.ACTION_POWER_CONNECTED);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
