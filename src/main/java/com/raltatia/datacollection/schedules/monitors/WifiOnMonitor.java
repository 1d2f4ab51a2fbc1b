/*
 * Singleton WIFI_ON monitor on Wi-Fi state broadcasts; WifiOffMonitor hears the same action, so
 * each probe decides its own event.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.net.wifi.WifiManager;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class WifiOnMonitor extends BroadcastMonitor {
    private static final WifiOnMonitor instance = new WifiOnMonitor();

    public WifiOnMonitor() {
        super(ScheduleEvent.WIFI_ON, WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
