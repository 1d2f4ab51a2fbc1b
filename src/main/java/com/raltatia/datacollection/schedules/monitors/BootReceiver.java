/*
 * Singleton DEVICE_BOOT monitor on ACTION_BOOT_COMPLETED that clears the shutdown flag
 * DeviceShutdownMonitor sets, before BroadcastMonitor queues the probe.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.PreferencesHelper;

/**
 * Boot ends the shutdown that DeviceShutdownMonitor noted, so the probe reads a boot again.
 */
public class BootReceiver extends BroadcastMonitor {
    private static final BootReceiver instance = new BootReceiver();

    public BootReceiver() {
        super(ScheduleEvent.DEVICE_BOOT, Intent.ACTION_BOOT_COMPLETED);
    }

    public static Monitor getInstance() {
        return instance;
    }

    @Override
    void onBroadcast(Intent intent) {
        // commit() writes synchronously, so the flag is already false when onReceive queues the
        // probe that may read it.
        PreferencesHelper.getPreferences().edit().putBoolean(DeviceShutdownMonitor.PREF_SHUTTING_DOWN, false).commit();
    }
}
