/*
 * Collects the device's Wi-Fi scan results as WifiScanRecord rows and, when the config asks,
 * stores them. perform checks location permission and keeps the config and a WifiManager in
 * fields. It may record a scan time in preferences. If storeResults is set, it schedules a
 * one-shot timer that, after getTimeRequired milliseconds, calls getResults and inserts each
 * record into the wifi_scan table. getResults reads the manager's latest scan results, so it
 * depends on perform having set wifiManager and instruction. One shared instance is reached
 * through getInstance.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.BaseMeasurement;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.MultiResultMeasurement;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.settings.PreferencesHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the functionality to measure and record
 * {@link WifiScanRecord}
 */
public class WifiScanMeasurement extends BaseMeasurement implements
        MultiResultMeasurement {
    /**
     * Config from the last perform that passed the permission check; each WifiScanRecord is built
     * with it.
     */
    private MeasurementConfig instruction;
    private WifiManager wifiManager;


    /**
     * Stores the current time only when the scan cooldown is enabled and more than the cooldown
     * has passed since the stored time; with the cooldown off nothing is written. Example: stored
     * 0, cooldown 60000, so any current time above 60000 is stored.
     */
    static void recordScanTime(WifiManager wifiManager) {
        if (wifiManager != null
                && PermissionManager.getInstance().hasWifiScanPermission()) {
            long currentTime = System.currentTimeMillis();
            boolean lastScanResultsSaveTimerExpired;

            // The scan time is only recorded while the wifi scan cooldown is
            // enabled and has run out since the last recorded scan.
            if (ConfigManager.getInstance().configurationSet.isWifiScanCooldownEnabled()) {
                long timeSinceLastRecordedScan = currentTime
                        - getLastScanTime();
                lastScanResultsSaveTimerExpired = timeSinceLastRecordedScan > ConfigManager
                        .getInstance().configurationSet.getWifiScanCooldown();

            } else {
                lastScanResultsSaveTimerExpired = false;
            }

            if (lastScanResultsSaveTimerExpired) {
                PreferencesHelper.getPreferences().edit().
                        putLong("pref_last_wifi_scan_results_time", currentTime).
                        commit();
            }
        }
    }

    /**
     * Returns 0 when nothing has been recorded, so the first cooldown check measures from the
     * epoch.
     */
    static long getLastScanTime() {
        return PreferencesHelper.getPreferences().getLong("pref_last_wifi_scan_results_time", 0);
    }

    @Override
    public void perform(MeasurementConfig config) {
        PermissionManager permissionManager = PermissionManager.getInstance();
        // Without location permission the method returns before touching any field, so instruction
        // and wifiManager keep the values from an earlier run.
        if (!permissionManager.hasLocationPermission()) {
            return;
        }

        instruction = config;
        this.wifiManager = (WifiManager) App.context
                .getSystemService(Context.WIFI_SERVICE);

        recordScanTime(wifiManager);

        if (config.storeResults) {
            // save the scan results to the database after the delay
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task cancels its own timer, so the timer thread ends after this single
                    // run.
                    timer.cancel();
                    // The database is initialised on the timer thread before the static database
                    // handle is used for inserts.
                    MeasurementDatabase.initialize();

                    // getResults also finishes the measurement whenever scan results could be
                    // read.
                    for (MeasurementResult wifiScanRecord : getResults()) {
                        ContentValues values = wifiScanRecord
                                .toContentValues(new ContentValues());
                        MeasurementDatabase.database.insert("wifi_scan", null, values);
                    }
                }
            }, getTimeRequired());
        }
    }

    @Override
    public final int getTimeRequired() {
        // This value also serves as the delay before stored results are read and inserted.
        return 1000;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.WIFI_SCAN;
    }

    /**
     * The table its rows go to, uploaded as CORE_X_WIFISCAN.
     */
    @Override
    public String getTableName() {
        return "wifi_scan";
    }

    public final List<MeasurementResult> getResults() {
        // The copy-on-write list is returned empty when no scan results are accessible.
        List<MeasurementResult> r = new CopyOnWriteArrayList<>();

        List<ScanResult> scanResults = null;

        if (PermissionManager.getInstance().hasWifiScanPermission()) {
            try {
                // A SecurityException is swallowed and leaves scanResults null, which leads to the
                // empty return below.
                scanResults = this.wifiManager.getScanResults();
            } catch (SecurityException e) {
                // scan results are not accessible
            }
        }

        if (scanResults == null) {
            // On this path finishMeasurement is not called.
            return r;
        }
        for (ScanResult scanResult : scanResults) {
            r.add(new WifiScanRecord(instruction, scanResult));
        }
        // Reached for any non-null result list, including an empty one, so the measurement
        // finishes then too.
        finishMeasurement();
        return r;
    }


    public static WifiScanMeasurement getInstance() {
        return WifiScanMeasurement.InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first loads this class.
     */
    private static final class InstanceHolder {
        static final WifiScanMeasurement instance = new WifiScanMeasurement();
    }
}
