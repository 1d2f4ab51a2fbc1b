/*
 * Singleton POWER_DISCONNECTED monitor: while started, each ACTION_POWER_DISCONNECTED broadcast
 * queues the event's probe, and the routine starts only if the probe finds it active.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class PowerDisconnectedReceiver extends BroadcastMonitor {
    private static final PowerDisconnectedReceiver instance = new PowerDisconnectedReceiver();

    public PowerDisconnectedReceiver() {
        super(ScheduleEvent.POWER_DISCONNECTED, Intent.ACTION_POWER_DISCONNECTED);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
