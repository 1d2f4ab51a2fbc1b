/*
 * Reports whether three location and phone-state permissions are granted, as one row of database
 * columns. Each PermissionType constant names a column. getValue maps that constant to the
 * platform permission string and asks PermissionManager at the moment of the call, so the object
 * stores nothing. toContentValues and toContentValuesWithSuffix walk the constants in declaration
 * order. The static helpers hand the same constants to SqliteHelper to build column lists and
 * table changes.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.List;

public class PermissionData implements MeasurementResult, ValueProvider {
    /**
     * Package-private, so only code in this package can create a result.
     */
    PermissionData() {
    }

    public enum PermissionType implements CallEventKey {
        PM_ACCESS_COARSE_LOCATION(Integer.class),
        PM_ACCESS_FINE_LOCATION(Integer.class),
        PM_READ_PHONE_STATE(Integer.class);

        final Class valueClass;
        /**
         * getVersion returns this same version figure for all three keys.
         */
        final int minVersion = 3015000;

        PermissionType(Class valueClass) {
            this.valueClass = valueClass;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return valueClass;
        }

        @Override
        public final int getVersion() {
            return minVersion;
        }
    }

    /**
     * The cast throws ClassCastException for any key that is not a PermissionType. The default
     * branch returns null, and none of the three current constants reaches it.
     */
    private static Object getValue(CallEventKey callEventKey) {
        PermissionManager instance = PermissionManager.getInstance();
        String name;
        switch ((PermissionType) callEventKey) {
            case PM_ACCESS_COARSE_LOCATION:
                name = "android.permission.ACCESS_COARSE_LOCATION";
                break;
            case PM_ACCESS_FINE_LOCATION:
                name = "android.permission.ACCESS_FINE_LOCATION";
                break;
            case PM_READ_PHONE_STATE:
                name = "android.permission.READ_PHONE_STATE";
                break;
            default:
                return null;
        }
        // This lookup runs on every call, so two writes of the same object can record different
        // results if a permission changes in between.
        return instance.checkPermission(name);
    }

    public static Object checkPermission(String permission) {
        return PermissionManager.getInstance().checkPermission(permission);
    }

    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.joinColumnDefinitions(PermissionType.values(), sessionSuffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, PermissionType.values(), sessionSuffixMode);
    }

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        for (CallEventKey callEventKey : PermissionType.values()) {
            SqliteHelper.putValue(contentValues, callEventKey.getName(), getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues contentValues, ConfigSuffix configSuffix) {
        for (CallEventKey callEventKey : PermissionType.values()) {
            // Each column name is the key name followed by the suffix, so with suffix _2 the key
            // PM_READ_PHONE_STATE writes column PM_READ_PHONE_STATE_2.
            SqliteHelper.putValue(contentValues, callEventKey.getName() + configSuffix.suffix, getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ScheduleEvent getEvent() {
        return ScheduleEvent.EMPTY;
    }
}
