/*
 * Singleton DEVICE_SHUTDOWN monitor on ACTION_SHUTDOWN that raises a shutdown flag in preferences
 * before its probe is queued.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.PreferencesHelper;

/**
 * Notes the shutdown in the preference that the DEVICE_ON_OFF probe reads.
 */
public class DeviceShutdownMonitor extends BroadcastMonitor {
    /**
     * Preference key shared with BootReceiver, which sets it back to false on boot.
     */
    static final String PREF_SHUTTING_DOWN = "is_device_shutting_down";
    private static final DeviceShutdownMonitor instance = new DeviceShutdownMonitor();

    public DeviceShutdownMonitor() {
        super(ScheduleEvent.DEVICE_SHUTDOWN, Intent.ACTION_SHUTDOWN);
    }

    public static Monitor getInstance() {
        return instance;
    }

    @Override
    void onBroadcast(Intent intent) {
        // commit() writes synchronously, so the flag is stored before the probe is queued.
        PreferencesHelper.getPreferences().edit().putBoolean(PREF_SHUTTING_DOWN, true).commit();
    }
}
