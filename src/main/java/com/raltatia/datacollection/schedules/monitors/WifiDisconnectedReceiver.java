/*
 * Singleton WIFI_DISCONNECTED monitor on connectivity-change broadcasts; WifiConnectedMonitor
 * hears the same action, so the event's probe decides which of the two holds.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.net.ConnectivityManager;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class WifiDisconnectedReceiver extends BroadcastMonitor {
    private static final WifiDisconnectedReceiver instance = new WifiDisconnectedReceiver();

    public WifiDisconnectedReceiver() {
        super(ScheduleEvent.WIFI_DISCONNECTED, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
