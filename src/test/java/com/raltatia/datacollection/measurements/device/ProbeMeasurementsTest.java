package com.raltatia.datacollection.measurements.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device-state probes, asked through ScheduleManager.isActive as schedules ask them.
 */
public class ProbeMeasurementsTest extends MeasurementTestBase {

    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @Test
    public void powerPluggedProbeReadsTheBatteryBroadcast() {
        battery(80, BatteryManager.BATTERY_PLUGGED_AC);
        assertTrue(ScheduleManager.isActive(ScheduleEvent.POWER_CONNECTED));
        assertFalse(ScheduleManager.isActive(ScheduleEvent.POWER_DISCONNECTED));
    }

    @Test
    public void lowBatteryUnpluggedIsBatteryLowWithItsRow() {
        battery(10, 0);
        assertTrue(ScheduleManager.isActive(ScheduleEvent.BATTERY_LOW));
        assertEquals(10, (int) row(MeasurementType.CHECK_BATTERY_LEVEL.getResult()).getAsInteger("BT_LEVEL"));
    }

    @Test
    public void ringingPhoneIsACallStarted() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(ScheduleManager.isActive(ScheduleEvent.CALL_STARTED));
        assertFalse(ScheduleManager.isActive(ScheduleEvent.CALL_ENDED));
    }

    @Test
    public void deviceIsBootedUntilAShutdownIsNoted() {
        assertTrue(ScheduleManager.isActive(ScheduleEvent.DEVICE_BOOT));
        PreferencesHelper.getPreferences().edit().putBoolean("is_device_shutting_down", true).commit();
        assertTrue(ScheduleManager.isActive(ScheduleEvent.DEVICE_SHUTDOWN));
    }

    @Test
    public void screenProbeReadsPowerManager() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertTrue(ScheduleManager.isActive(ScheduleEvent.SCREEN_OFF));
        assertEquals(false, row(MeasurementType.SCREEN_ON_OFF.getResult()).getAsBoolean("SCREEN_ON"));
    }

    @Test
    public void wifiRadioProbeReadsWifiManager() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        assertTrue(ScheduleManager.isActive(ScheduleEvent.WIFI_ON));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertTrue(ScheduleManager.isActive(ScheduleEvent.WIFI_OFF));
    }

    @Test
    public void wifiConnectedProbeRunsTheConnectivityMeasurement() {
        grant(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ScheduleManager.isActive(ScheduleEvent.WIFI_CONNECTED));
        assertEquals(ConnectivityManager.TYPE_WIFI, (int) row(MeasurementType.WIFI_CONNECTED.getResult()).getAsInteger("NETWORK_CONNECTION_TYPE"));
    }
}
