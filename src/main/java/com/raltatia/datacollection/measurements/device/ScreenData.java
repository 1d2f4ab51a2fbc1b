/*
 * Records whether the screen is on and whether the keyguard lock is showing, writes both as
 * boolean columns, and maps the on state to a schedule event. Besides per-measurement objects,
 * there is one lazily created shared instance. setScreenOn and the screen measurement copy each
 * reading into it, so it holds the most recent values written through those paths.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.List;

public class ScreenData implements MeasurementResult, ValueProvider {
    /**
     * Created on the first getInstance call and kept for the life of the process, since it is
     * static.
     */
    private static ScreenData instance;
    /**
     * Package-private so ScreenMeasurement can set it directly. It has no setter, so the caller
     * must update the shared copy as well.
     */
    Boolean screenLocked;
    /**
     * Null until setScreenOn runs, and getEvent treats null as no event.
     */
    private Boolean screenOn;

    public enum ScreenType implements CallEventKey {
        SCREEN_ON(3000000, Boolean.class),
        SCREEN_LOCKED(3007000, Boolean.class);

        final Class valueClass;
        final int minVersion;

        private ScreenType(int minVersion, Class valueClass) {
            this.valueClass = valueClass;
            this.minVersion = minVersion;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return this.valueClass;
        }

        @Override
        public final int getVersion() {
            return this.minVersion;
        }
    }

    /**
     * The first call builds the object, and later calls return the same one.
     */
    public static ScreenData getInstance() {
        if (instance == null) {
            instance = new ScreenData();
        }
        return instance;
    }

    private Object getValue(CallEventKey callEventKey) {
        // SCREEN_ON and SCREEN_LOCKED map to their fields, which may still be null; any other key
        // gives null.
        return callEventKey == ScreenType.SCREEN_ON ? this.screenOn : callEventKey == ScreenType.SCREEN_LOCKED ? this.screenLocked : null;
    }

    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.joinColumnDefinitions(ScreenType.values(), sessionSuffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, ScreenType.values(), sessionSuffixMode);
    }

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        for (CallEventKey callEventKey : ScreenType.values()) {
            SqliteHelper.putValue(contentValues, callEventKey.getName(), getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues contentValues, ConfigSuffix configSuffix) {
        for (CallEventKey callEventKey : ScreenType.values()) {
            SqliteHelper.putValue(contentValues, callEventKey.getName() + configSuffix.suffix, getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ScheduleEvent getEvent() {
        // There are three cases: null gives EMPTY, true gives SCREEN_ON, and false gives
        // SCREEN_OFF.
        return this.screenOn == null ? ScheduleEvent.EMPTY : this.screenOn.booleanValue() ? ScheduleEvent.SCREEN_ON : ScheduleEvent.SCREEN_OFF;
    }

    // Updates both this result and the shared instance
    public final void setScreenOn(boolean screenOn) {
        this.screenOn = Boolean.valueOf(screenOn);
        // When called on the shared instance itself, both lines write the same field.
        getInstance().screenOn = Boolean.valueOf(screenOn);
    }
}
