/*
 * Snapshots the extras of an Android battery-changed broadcast and exposes them as measurement
 * columns and as a schedule event. update copies each extra into a protected field, and getValue
 * maps each enum constant back to its field. toContentValues and toContentValuesWithSuffix iterate
 * the enum in declaration order to fill ContentValues. getEvent reads the level, status and plug
 * fields to choose between a low-battery and an okay event. update should run before getEvent: on
 * a fresh instance every int is 0, which getEvent reports as BATTERY_LOW.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.List;

/**
 * Holds the battery status of the device
 *
 */
public class BatteryState implements MeasurementResult, ValueProvider {
    /**
     * getEvent compares this raw value to 15 directly, without dividing by batteryScale.
     */
    protected int batteryLevel;
    protected int batteryScale;
    protected int batteryHealth;
    protected int batteryPlugged;
    protected int batteryStatus;
    protected String batteryTechnology;
    protected int batteryTemperature;
    protected int batteryVoltage;
    /**
     * update sets this to true when the broadcast carries no present extra.
     */
    protected boolean batteryPresent;

    /**
     * implements enum for measurement fields. It is used to speed up key
     * references.
     */
    public enum BatteryField implements CallEventKey {
        BT_LEVEL(Integer.class),
        BT_SCALE(Integer.class),
        BT_HEALTH(Integer.class), // Values described in the Android SDK
        BT_PLUGGED(Integer.class), // Values described in the Android SDK
        BT_STATUS(Integer.class), // Values described in the Android SDK
        BT_TECH(String.class),
        BT_TEMP(Integer.class),
        BT_VOLT(Integer.class),
        BT_PRESENT(Boolean.class);

        final Class valueType;
        final int code;

        /**
         * @param valueClass
         *            class of value associated with field
         */
        BatteryField(Class valueClass)  {
            this.valueType = valueClass;
            // All constants share this code, which getVersion returns.
            this.code = 3000000;
        }


        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return this.valueType;
        }

        @Override
        public final int getVersion() {
            return code;
        }
    }
    /**
     * @param key -- key of value to return.
     * @return value for key or null for empty on unknown key.
     */
    private Object getValue(CallEventKey key) {
        // Casting a key of another enum type throws ClassCastException, and a null key makes the
        // switch throw NullPointerException; the default branch only covers a constant with no
        // case.
        switch ((BatteryField) key) {
            case BT_LEVEL:
                // Each int field is autoboxed to an Integer here, and batteryPresent to a Boolean.
                return this.batteryLevel;
            case BT_SCALE:
                return this.batteryScale;
            case BT_HEALTH:
                return this.batteryHealth;
            case BT_PLUGGED:
                return this.batteryPlugged;
            case BT_STATUS:
                return this.batteryStatus;
            case BT_TECH:
                return this.batteryTechnology;
            case BT_TEMP:
                return this.batteryTemperature;
            case BT_VOLT:
                return this.batteryVoltage;
            case BT_PRESENT:
                return this.batteryPresent;
            default:
                return null;
        }
    }

    /**
     * @return the column definitions of all fields
     */
    public static String getColumnNames(SqliteHelper.SessionSuffixMode suffixMode) {
        return SqliteHelper.joinColumnDefinitions(BatteryField.values(), suffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode sessionMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, BatteryField.values(), sessionMode);
    }

    @Override
    public final ContentValues toContentValues(ContentValues values) {
        BatteryField[] fields = BatteryField.values();
        for (BatteryField field : fields) {
            SqliteHelper.putValue(values, field.getName(), this.getValue(field));
        }
        return values;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues values, ConfigSuffix configSuffix) {
        BatteryField[] fields = BatteryField.values();
        for (BatteryField field : fields) {
            SqliteHelper.putValue(values, field.getName() + configSuffix.suffix, this.getValue(field));
        }
        return values;
    }

    @Override
    public ScheduleManager.ScheduleEvent getEvent() {
        // low battery threshold is a level of 15
        if (this.batteryLevel <= 15
                && (this.batteryStatus != BatteryManager.BATTERY_STATUS_CHARGING
                        && this.batteryStatus != BatteryManager.BATTERY_STATUS_FULL)) {
            // Example: level 10, status discharging, plugged 0 matches none of these flags and
            // gives BATTERY_LOW; the same level with USB plugged gives BATTERY_OKAY even though
            // the status is not charging.
            boolean chargingOverUsb = this.batteryPlugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean chargingOverAc = this.batteryPlugged == BatteryManager.BATTERY_PLUGGED_AC;
            // The wireless plug value is only checked from API 17 on; on older versions wireless
            // never counts as plugged in.
            boolean chargingOverWireless = (
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && this.batteryPlugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);

            if (chargingOverUsb || chargingOverAc || chargingOverWireless) {
                // Low battery but the device is plugged in.
                return ScheduleManager.ScheduleEvent.BATTERY_OKAY;
            }
            // Low battery and not charging.
            return ScheduleManager.ScheduleEvent.BATTERY_LOW;
        }

        // Any level above 15, or a charging or full status at any level, ends here.
        return ScheduleManager.ScheduleEvent.BATTERY_OKAY;
    }

    /**
     * Updates internal referenced values from a battery changed broadcast intent
     *
     * @param batteryStatus
     *            the intent from ACTION_BATTERY_CHANGED single-time broadcast
     */
    public final void update(Intent batteryStatus) {
        // A null intent leaves all earlier values unchanged.
        if (batteryStatus == null) {
            return;
        }
        // -1 marks a missing extra. A missing level reads as -1, which is at most 15, so getEvent
        // may then report BATTERY_LOW.
        this.batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        this.batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        this.batteryHealth = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        this.batteryPlugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        this.batteryStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // getStringExtra can return null, and that null is stored and written as the BT_TECH
        // value.
        this.batteryTechnology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        this.batteryTemperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        this.batteryVoltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        this.batteryPresent = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
    }
}
