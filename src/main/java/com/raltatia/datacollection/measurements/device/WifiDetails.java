/*
 * Collects details of the current WiFi connection, its DHCP lease and the matching scan entry, and
 * writes them as one column per WifiField. The constructor captures connection info and DHCP info
 * once, so every field of an instance reflects that single moment. Scan-based fields call
 * loadScanResults, which finds the scan entry whose BSSID equals the connected one and caches it.
 * Once a scan list has been obtained, it is not read again for that instance. readField turns each
 * constant into a value, and the two toContentValues methods write all constants through it.
 */
package com.raltatia.datacollection.measurements.device;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.List;

public class WifiDetails implements MeasurementResult, ValueProvider {

    /**
     * Kept for the lazy scan lookup; the connection and DHCP data are captured in the constructor
     * instead.
     */
    private final WifiManager wifiManager;
    private final WifiInfo connectionInfo;
    private final DhcpInfo dhcpInfo;

    /**
     * Scan entry for the connected access point; it stays null when there is no permission, no
     * list or no BSSID match.
     */
    private ScanResult scanResult;
    /**
     * Set only after a scan list was actually obtained. A failed read is retried by the next
     * scan-based field, while a successful one is not repeated even if nothing matched.
     */
    private boolean scanned = false;

    /**
     * Reads both snapshots immediately; readField checks each of them for null before use.
     */
    public WifiDetails(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
        this.connectionInfo = wifiManager.getConnectionInfo();
        this.dhcpInfo = wifiManager.getDhcpInfo();
    }

    /**
     * Maps one WifiField to its value. Without connection info every field is null, and DHCP
     * fields are separately null when the DHCP snapshot is missing. TargetApi(23) covers the scan
     * members that exist only from API 23, which also have runtime SDK checks.
     */
    @TargetApi(23)
    private Object readField(CallEventKey type) {
        if (connectionInfo == null) return null;

        switch ((WifiField) type) {
            case WF_BSSID:
                return connectionInfo.getBSSID();
            case WF_FREQ:
                // getFrequency exists from API 21, so older devices store null.
                if (Build.VERSION.SDK_INT >= 21) {
                    return connectionInfo.getFrequency();
                } else return null;
            case WF_SSID:
                // strip the surrounding quotes from the SSID
                String ssid = connectionInfo.getSSID();
                return (ssid == null || ssid.length() == 0 || !ssid.substring(0, 1).equals("\"") ||
                        !ssid.substring(ssid.length() - 1, ssid.length()).equals("\"")) ? ssid
                        : ssid.substring(1, ssid.length() - 1);
            case WF_HIDDEN_SSID:
                return connectionInfo.getHiddenSSID();
            case WF_LINK_SPD:
                return connectionInfo.getLinkSpeed();
            case WF_RSSI:
                return connectionInfo.getRssi();
            case WF_MAC_ADDRESS:
                return connectionInfo.getMacAddress();
            case WF_IP:
                return connectionInfo.getIpAddress();
            case WF_SUPPLICANT_STATE:
                return connectionInfo.getSupplicantState();
            case DHCP_DNS1:
                return dhcpInfo == null ? null : dhcpInfo.dns1;
            case DHCP_DNS2:
                return dhcpInfo == null ? null : dhcpInfo.dns2;
            case DHCP_GATEWAY:
                return dhcpInfo == null ? null : dhcpInfo.gateway;
            case DHCP_IP:
                return dhcpInfo == null ? null : dhcpInfo.ipAddress;
            case DHCP_LEASE_DUR:
                return dhcpInfo == null ? null : dhcpInfo.leaseDuration;
            case DHCP_NETMASK:
                return dhcpInfo == null ? null : dhcpInfo.netmask;
            case DHCP_SERVER_ADDR:
                return dhcpInfo == null ? null : dhcpInfo.serverAddress;

            // Every case from here on, except WF_LEVEL and WF_SCAN_AGE, depends on the cached scan
            // entry and returns null without it.
            case WF_CAPABILITIES:
                loadScanResults();
                if (scanResult == null) return null;
                return scanResult.capabilities;
            case WF_CENTER_FQ_0:
                loadScanResults();
                // SDK > 22 means API 23 or later, where these ScanResult members are available.
                if (Build.VERSION.SDK_INT > 22 && scanResult != null)
                    return scanResult.centerFreq0;
                return null;
            case WF_CENTER_FQ_1:
                loadScanResults();
                if (Build.VERSION.SDK_INT > 22 && scanResult != null)
                    return scanResult.centerFreq1;
                return null;
            case WF_FQ:
                loadScanResults();
                if (scanResult == null) return null;
                return scanResult.frequency;
            case WF_80211MC:
                loadScanResults();
                if (Build.VERSION.SDK_INT > 22 && scanResult != null)
                    return scanResult.is80211mcResponder();
                return null;
            case WF_PASSPOINT:
                loadScanResults();
                if (Build.VERSION.SDK_INT > 22 && scanResult != null)
                    return scanResult.isPasspointNetwork();
                return null;
            case WF_LEVEL:
                // Same source as WF_RSSI, the connection's RSSI, not the scan entry's level.
                return connectionInfo.getRssi();
            case WF_OPERATOR_NAME:
                loadScanResults();
                if (Build.VERSION.SDK_INT > 22 && scanResult != null)
                    return scanResult.operatorFriendlyName;
                return null;
            case WF_VENUE_NAME:
                loadScanResults();
                if (Build.VERSION.SDK_INT > 22 && scanResult != null)
                    return scanResult.venueName;
                return null;
            case WF_SCAN_AGE:
                // Time since the last scan, measured against System.currentTimeMillis, e.g. now
                // 10000 and last scan 7500 gives 2500. It ignores the scan entry but still needs
                // connection info to pass the first check.
                long now = System.currentTimeMillis();
                WifiScanMeasurement.getInstance();
                return now - WifiScanMeasurement.getLastScanTime();
        }
        return null;
    }

    /**
     * Column definitions for every WifiField in declaration order.
     */
    public static String getColumnNames(SqliteHelper.SessionSuffixMode mode) {
        return SqliteHelper.joinColumnDefinitions(WifiField.values(), mode);
    }

    /**
     * Schema-upgrade statements for the table between oldVersion and newVersion, built from the
     * same enum.
     */
    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode mode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, WifiField.values(), mode);
    }

    private void loadScanResults() {
        if (scanned) return;

        List<ScanResult> scanResults = null;
        // Without the permission, or if the platform throws SecurityException anyway, scanResults
        // stays null. The method then returns before marking the lookup done.
        if (PermissionManager.getInstance().hasWifiScanPermission()) {
            try {
                scanResults = wifiManager.getScanResults();
            } catch (SecurityException ignore) {
                // no permission to read the scan results
            }
        }
        if (scanResults == null) return;

        for (ScanResult result : scanResults) {
            // Matches on BSSID against the connection snapshot, and the first matching entry wins.
            // connectionInfo is non-null here because readField returns early otherwise.
            if (result.BSSID.equals(connectionInfo.getBSSID())) {
                scanResult = result;
                break;
            }
        }

        scanned = true;
    }

    @Override
    public final ContentValues toContentValues(ContentValues cv) {
        // One column per constant, named after it. Fields are evaluated in declaration order, so
        // WF_CAPABILITIES triggers the scan lookup first.
        for (WifiField type : WifiField.values())
            SqliteHelper.putValue(cv, type.getName(), readField(type));
        return cv;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues cv, MeasurementRegistry.ConfigSuffix str) {
        // Same columns as toContentValues, with the configuration suffix appended to every name.
        for (WifiField type : WifiField.values())
            SqliteHelper.putValue(cv, type.getName() + str.suffix, readField(type));
        return cv;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        // Produces no schedule event.
        return ScheduleManager.ScheduleEvent.EMPTY;
    }

    /**
     * Declaration order fixes the column order built by getColumnNames and getCreateTableSql, so new constants
     * belong at the end.
     */
    public enum WifiField implements CallEventKey {
        /**
         * Each constant's first argument is the version number that getVersion reports;
         * WF_SCAN_AGE uses 3020000 and every other constant uses 3000000.
         */
        WF_BSSID(3000000, String.class),
        WF_FREQ(3000000, Integer.class),
        WF_SSID(3000000, String.class),
        WF_HIDDEN_SSID(3000000, Boolean.class),
        WF_LINK_SPD(3000000, Integer.class),
        WF_RSSI(3000000, Integer.class),
        WF_MAC_ADDRESS(3000000, String.class),
        WF_IP(3000000, Integer.class),
        WF_SUPPLICANT_STATE(3000000, String.class),

        DHCP_DNS1(3000000, Integer.class),
        DHCP_DNS2(3000000, Integer.class),
        DHCP_GATEWAY(3000000, Integer.class),
        DHCP_IP(3000000, Integer.class),
        DHCP_LEASE_DUR(3000000, Integer.class),
        DHCP_NETMASK(3000000, Integer.class),
        DHCP_SERVER_ADDR(3000000, Integer.class),

        WF_CAPABILITIES(3000000, String.class),
        WF_CENTER_FQ_0(3000000, Integer.class),
        WF_CENTER_FQ_1(3000000, Integer.class),
        WF_CHANNEL_WD(3000000, Integer.class),
        WF_FQ(3000000, Integer.class),
        WF_80211MC(3000000, Boolean.class),
        WF_PASSPOINT(3000000, Boolean.class),
        WF_LEVEL(3000000, Integer.class),
        WF_OPERATOR_NAME(3000000, String.class),
        WF_VENUE_NAME(3000000, String.class),
        WF_SCAN_AGE(3020000, Long.class);

        /**
         * Returned by getVersion.
         */
        final int code;
        /**
         * Declared column type, returned by getValueClass.
         */
        final Class valueType;

        WifiField(int i, Class valueType) {
            code = i;
            this.valueType = valueType;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return code;
        }
    }
}
