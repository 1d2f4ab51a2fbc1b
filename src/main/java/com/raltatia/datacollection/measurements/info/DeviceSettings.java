/*
 * Gathers the permission grants, last location, network identity and roaming state that a daily
 * report needs. Each value is read on demand from PermissionManager, LocationValues or the
 * TelephonyManager held by TelephonyHolderFactory. Every telephony read goes through
 * telephonyManager() and handles a null manager by returning null or false, or by leaving the
 * names untouched. The operator names are the only state kept: loadNetworkNames must run before
 * networkName and networkNameSim are read, or they stay null.
 */
package com.raltatia.datacollection.measurements.info;

import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.device.LocationSnapshot;
import com.raltatia.datacollection.measurements.device.LocationValues;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.settings.TelephonyHolderFactory;

import java.util.EnumSet;
import java.util.Set;

/**
 * The device's settings and state that the daily report carries.
 */
public class DeviceSettings {

    public enum SettingField {
        PM_ACCESS_COARSE_LOCATION, PM_ACCESS_FINE_LOCATION, PM_READ_PHONE_STATE, TOS_LONGITUDE,
        TOS_LATITUDE, TOS_SB_NETWORK_ID, TOS_NETWORK_NAME, TOS_NETWORK_NAME_SIM, IS_NETWORK_ROAMING,
        IS_CORE_ENABLED, IS_SPEED_CELL_ENABLED, IS_SPEED_WIFI_ENABLED, TOS_GOOGLE_PLAY_SERVICES_VERSION
    }

    /**
     * Fields whose value is read from the preferences under their name.
     */
    public final Set<SettingField> storedFields = EnumSet.noneOf(SettingField.class);
    /**
     * Set by loadNetworkNames; null until it runs, and it stays null when there is no
     * TelephonyManager.
     */
    public String networkName;
    public String networkNameSim;

    public boolean hasPermission(String permission) {
        // Delegates to the PermissionManager singleton and passes the permission string unchanged.
        return PermissionManager.getInstance().isGranted(permission);
    }

    /**
     * The last location fix, or null when there is none.
     */
    public LocationSnapshot getLocationState() {
        return LocationValues.getLastLocation();
    }

    /**
     * The serving network's MCC and MNC, or null without telephony.
     */
    public String getSbNetworkId() {
        TelephonyManager telephonyManager = telephonyManager();
        return telephonyManager == null ? null : telephonyManager.getNetworkOperator();
    }

    public void loadNetworkNames() {
        TelephonyManager telephonyManager = telephonyManager();
        if (telephonyManager != null) {
            networkName = telephonyManager.getNetworkOperatorName();
            networkNameSim = telephonyManager.getSimOperatorName();
        }
    }

    /**
     * Turns a flag into 1 or 0 for the report; for example, formatBoolean(true) returns 1.
     */
    public static int formatBoolean(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean isNetworkRoaming() {
        TelephonyManager telephonyManager = telephonyManager();
        // Without telephony, the device counts as not roaming.
        return telephonyManager != null && telephonyManager.isNetworkRoaming();
    }

    private static TelephonyManager telephonyManager() {
        return TelephonyHolderFactory.getInstance().getTelephonyManager();
    }
}
