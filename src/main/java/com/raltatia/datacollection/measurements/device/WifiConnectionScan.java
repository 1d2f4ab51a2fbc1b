/*
 * Reads the currently connected Wi-Fi access point, keeps its BSSID in preferences, and records a
 * scan time through WifiScanMeasurement whenever a valid BSSID differs from the one last stored.
 * Each permitted perform ends by building a WifiDetails from the manager, and getResult calls
 * finishMeasurement and returns it. Without Wi-Fi scan permission perform returns at once, so
 * getResult returns null until a permitted perform has run.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.settings.PreferencesHelper;

public class WifiConnectionScan extends Measurement implements TaskDetails {

    /**
     * A colon-separated six-byte address is 17 characters, so any BSSID of another length fails
     * the check below.
     */
    private static final int wifiBssidLength = "00:00:00:00:00:00".length();

    private WifiDetails wifiDetails;

    public WifiConnectionScan() {
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {
        // Without permission wifiDetails keeps its previous value, which is null on the first call.
        if (!PermissionManager.getInstance().hasWifiScanPermission()) {
            return;
        }

        WifiManager wifiManager = (WifiManager) App.context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo;
        if (wifiManager != null){
            wifiInfo = wifiManager.getConnectionInfo();
        } else {
            wifiInfo = null;
        }

        String bssid;

        if (wifiInfo != null) {
            bssid = wifiInfo.getBSSID();
        } else {
            bssid = null;
        }

        // Rejects a null BSSID, one of the wrong length, and the all-zero and all-F addresses.
        boolean isValidBssid = bssid != null
                && bssid.length() == wifiBssidLength
                && !bssid.equals("00:00:00:00:00:00")
                && !bssid.equals("FF:FF:FF:FF:FF:FF");

        String lastBssid = PreferencesHelper.getInstance()
                .getString("pref_last_wifi_connection", "");

        // A scan time is recorded only when the access point changes; the same valid BSSID twice
        // in a row leaves preferences untouched.
        if (isValidBssid && !bssid.equals(lastBssid)) {
            WifiScanMeasurement.getInstance();
            WifiScanMeasurement.recordScanTime(wifiManager);

            String lastConnection;

            if (bssid == null) {
                lastConnection = "";
            } else {
                lastConnection = bssid;
            }

            PreferencesHelper.getInstance()
                    .edit()
                    .putString("pref_last_wifi_connection", lastConnection)
                    .commit();
        } else if (!isValidBssid){
            PreferencesHelper.getInstance()
                    .edit()
                    .putString("pref_last_wifi_connection", "")
                    .commit();
        }

        // Built even when wifiManager is null, in which case WifiDetails receives that null.
        wifiDetails = new WifiDetails(wifiManager);
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.CURRENT_WIFI;
    }

    @Override
    public final int getTimeRequired() {
        return 0;
    }

    @Override
    public final MeasurementResult getResult() {
        // finishMeasurement runs on every call, before the details from the latest perform are
        // returned.
        finishMeasurement();
        return wifiDetails;
    }
}
