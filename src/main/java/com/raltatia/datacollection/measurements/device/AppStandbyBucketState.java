/*
 * Carries one integer, the app standby bucket, as a measurement result and turns it into database
 * column values. The nested field enum lists the columns. The static helpers pass those enum
 * values to SqliteHelper to build column definitions and alter statements. Both toContentValues
 * methods walk the same enum and read each value through getValue. This result produces no
 * schedule event.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the app standby bucket.
 */
public class AppStandbyBucketState implements MeasurementResult, ValueProvider, Serializable {
    /**
     * Package-private and not assigned anywhere in this class, so it holds 0 until code in the
     * same package sets it; getValue boxes it to an Integer.
     */
    int appStandbyBucket;

    /**
     * @param key -- key of value to return.
     * @return value for key or null for empty on unknown key.
     */
    private Object getValue(CallEventKey key) {
        // Identity comparison works because enum constants are singletons; any other key, null
        // included, yields null.
        if (key == AppStandbyField.APP_STANDBY_BUCKET) {
            return appStandbyBucket;
        }
        return null;
    }

    /**
     * implements enum for measurement fields. It is used to speed up key
     * references
     */
    public enum AppStandbyField implements CallEventKey {
        APP_STANDBY_BUCKET(Integer.class); // raw App standby bucket

        final Class valueType;
        final int code;

        /**
         * @param valueClass class of value associated with field
         */
        AppStandbyField(Class valueClass)  {
            this.valueType = valueClass;
            // Every constant gets this same code, which getVersion reports and SqliteHelper
            // receives with the field list.
            this.code = 3036000;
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
     * @return the column definitions of all fields
     */
    public static String getColumnNames(SqliteHelper.SessionSuffixMode suffixMode) {
        return SqliteHelper.joinColumnDefinitions(AppStandbyField.values(), suffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode sessionMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, AppStandbyField.values(), sessionMode);
    }

    @Override
    public final ContentValues toContentValues(ContentValues values) {
        AppStandbyField[] fields = AppStandbyField.values();
        for (AppStandbyField field : fields) {
            // The column name is the enum constant name, so renaming APP_STANDBY_BUCKET renames
            // the column it writes to.
            SqliteHelper.putValue(values, field.getName(), this.getValue(field));
        }
        return values;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues values, ConfigSuffix configSuffix) {
        AppStandbyField[] fields = AppStandbyField.values();
        for (AppStandbyField field : fields) {
            // Same walk as toContentValues, but the config suffix string is appended, so the
            // column becomes APP_STANDBY_BUCKET followed by the suffix.
            SqliteHelper.putValue(values, field.getName() + configSuffix.suffix, this.getValue(field));
        }
        return values;
    }

    /**
     * Returns null instead of an event, so callers get no scheduling signal from this result.
     */
    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        // NOOP
        return null;
    }
}
