/*
 * Singleton WIFI_CONNECTED monitor on connectivity-change broadcasts; WifiDisconnectedReceiver
 * hears the same action, so the event's probe decides which of the two holds.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.net.ConnectivityManager;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class WifiConnectedMonitor extends BroadcastMonitor {
    private static final WifiConnectedMonitor instance = new WifiConnectedMonitor();

    public WifiConnectedMonitor() {
        super(ScheduleEvent.WIFI_CONNECTED, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
