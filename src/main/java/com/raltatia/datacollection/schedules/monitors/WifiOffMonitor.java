/*
 * Singleton WIFI_OFF monitor on Wi-Fi state broadcasts; WifiOnMonitor hears the same action, so
 * each started one queues its probe and each probe decides its own event.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.net.wifi.WifiManager;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class WifiOffMonitor extends BroadcastMonitor {
    private static final WifiOffMonitor instance = new WifiOffMonitor();

    public WifiOffMonitor() {
        super(ScheduleEvent.WIFI_OFF, WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    public static Monitor getInstance() {
        return instance;
    }
}
