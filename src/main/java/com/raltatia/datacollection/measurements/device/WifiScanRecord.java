/*
 * Turns one Wi-Fi scan result into a database row whose columns are the WifiField constants. The
 * constructor keeps the ScanResult along with the config's time and name, and toContentValues
 * reads the scan fields only when the row is written. Fields added in API 23 are read only on that
 * level or later and are null otherwise. The static helpers give SqliteHelper the CommonField plus
 * WifiField column list and the schema upgrade statements.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.net.wifi.ScanResult;
import android.os.Build;

import com.raltatia.datacollection.measurements.CoreMeasurementResult.CommonField;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.List;

public class WifiScanRecord implements MeasurementResult {

    private final long timestamp;
    private final String label;
    /**
     * Kept by reference, so the row holds whatever the ScanResult contains when toContentValues
     * runs.
     */
    private final ScanResult scanResult;

    /**
     * The record's time and label come from the task config, not from the scan result.
     */
    public WifiScanRecord(MeasurementConfig taskConfiguration, ScanResult result) {

        scanResult = result;

        timestamp = taskConfiguration.time;
        label = taskConfiguration.name;

    }

    /**
     * Common columns come first, then the WifiField columns, joined with ", ".
     */
    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.joinColumnDefinitions(CommonField.values(), sessionSuffixMode) + ", "
                + SqliteHelper.joinColumnDefinitions(WifiField.values(), sessionSuffixMode);
    }

    /**
     * Only the WifiField constants are passed for the upgrade statements, along with the old and
     * new schema versions.
     */
    public static List<String> getCreateTableSql(int newVersion, int oldVersion,
                                             String tableName, SessionSuffixMode sessionSuffixType) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName,
                WifiField.values(), sessionSuffixType);
    }

    /**
     * Fills the given ContentValues in place with "name" and one entry per WifiField, then returns
     * the same object.
     */
    @Override
    public final ContentValues toContentValues(ContentValues cv) {

        cv.put("name", label);

        for (WifiField e : WifiField.values()) {
            String fieldName = e.getName();

            // Stays null for any column the device's API level cannot supply.
            Object value = null;

            switch (e) {
                case TIME:
                    value = timestamp;
                    break;
                case WFS_BSSID:
                    value = scanResult.BSSID;
                    break;
                case WFS_SSID:
                    value = scanResult.SSID;
                    break;
                case WFS_CAPABILITIES:
                    value = scanResult.capabilities;
                    break;
                case WFS_FQ:
                    // The scan's primary channel frequency in MHz.
                    value = scanResult.frequency;
                    break;
                case WFS_CENTER_FQ_0:
                    // centerFreq0, centerFreq1, channelWidth, is80211mcResponder,
                    // isPasspointNetwork, operatorFriendlyName and venueName exist from API 23 (M),
                    // the first level above LOLLIPOP_MR1. On older devices these columns get null.
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        value = scanResult.centerFreq0;
                    }
                    break;
                case WFS_CENTER_FQ_1:
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        value = scanResult.centerFreq1;
                    }
                    break;
                case WFS_CHANNEL_WD:
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        value = scanResult.channelWidth;
                    }
                    break;
                case WFS_LEVEL:
                    // Signal level as reported by the scan, in dBm.
                    value = scanResult.level;
                    break;
                case WFS_80211MC:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        value = scanResult.is80211mcResponder();
                    }
                    break;
                case WFS_PASSPOINT:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        value = scanResult.isPasspointNetwork();
                    }
                    break;
                case WFS_OPERATOR_NAME:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        value = scanResult.operatorFriendlyName;
                    }
                    break;
                case WFS_VENUE_NAME:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        value = scanResult.venueName;
                    }
                    break;
            }

            // Called for every WifiField, so each column gets an entry even when the value is
            // null.
            SqliteHelper.putValue(cv, fieldName, value);

        }

        return cv;
    }

    /**
     * A Wi-Fi scan record triggers no schedule event.
     */
    @Override
    public final ScheduleEvent getEvent() {
        return ScheduleManager.ScheduleEvent.EMPTY;
    }

    /**
     * Column definitions for Wi-Fi scan rows: each constant's name is the column name and
     * valueType is its value class. Declaration order sets both the write order and the order
     * passed to SqliteHelper.
     */
    public enum WifiField implements CallEventKey {
        TIME(Long.class),
        WFS_BSSID(String.class),
        WFS_SSID(String.class),
        WFS_CAPABILITIES(String.class),
        WFS_CENTER_FQ_0(Integer.class),
        WFS_CENTER_FQ_1(Integer.class),
        WFS_CHANNEL_WD(Integer.class),
        WFS_FQ(Integer.class),
        WFS_80211MC(Boolean.class),
        WFS_PASSPOINT(Boolean.class),
        WFS_LEVEL(Integer.class),
        WFS_OPERATOR_NAME(String.class),
        WFS_VENUE_NAME(String.class);

        final int minDbVersion;
        final Class valueType;

        /**
         * Every Wi-Fi column is tagged with the base schema version 3000000.
         */
        WifiField(Class valueType) {
            this.valueType = valueType;
            minDbVersion = 3000000;
        }

        @Override
        public final String getName() {
            // Uses the constant's name, such as WFS_BSSID, as the column key.
            return name();
        }

        @Override
        public final Class getValueClass() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return minDbVersion;
        }
    }

}
