/*
 * Holds the two eSIM values collected by EsimMeasurement and maps them onto database columns
 * defined by the EsimColumn enum. Both toContentValues variants walk EsimColumn.values() and fetch
 * each value through getValue; the suffixed variant appends the configuration suffix to every
 * column name. The static helpers pass the same enum to SqliteHelper to build column definitions
 * and CREATE or ALTER statements.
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

import java.io.Serializable;
import java.util.List;

public class EsimStatus implements MeasurementResult, ValueProvider, Serializable {

    public enum EsimColumn implements CallEventKey {
        IS_ESIM_ENABLED(Boolean.class),
        ESIM_OS_VERSION(String.class);

        final Class valueClass;
        final int version;

        EsimColumn(Class valueClass) {
            this.valueClass = valueClass;
            // Both columns share one version, which getVersion reports to SqliteHelper when it
            // builds the statements.
            this.version = 3037000;
        }

        @Override
        public final String getName() {
            return this.name();
        }

        @Override
        public final Class getValueClass() {
            return valueClass;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }

    boolean isEsimEnabled;
    String osVersion;

    private Object getValue(CallEventKey field) {
        // The cast requires an EsimColumn key; any other CallEventKey implementation throws
        // ClassCastException.
        switch ((EsimColumn) field) {
            case IS_ESIM_ENABLED:
                // Autoboxed to Boolean, which matches the column's declared value class.
                return isEsimEnabled;
            case ESIM_OS_VERSION:
                return osVersion;
            default:
                return null;
        }
    }

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        for (CallEventKey field : EsimColumn.values()) {
            SqliteHelper.putValue(contentValues, field.getName(), getValue(field));
        }
        return contentValues;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues contentValues, ConfigSuffix configSuffix) {
        for (CallEventKey field : EsimColumn.values()) {
            // With a suffix value of "_2", IS_ESIM_ENABLED is written as column IS_ESIM_ENABLED_2.
            SqliteHelper.putValue(contentValues, field.getName() + configSuffix.suffix,
                    getValue(field));
        }
        return contentValues;
    }

    @Override
    public final ScheduleEvent getEvent() {
        // Returns null for every status, so callers of getEvent must handle null.
        return null;
    }

    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.joinColumnDefinitions(EsimColumn.values(), sessionSuffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName,
            SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper
                .buildAlterStatements(newVersion, oldVersion, tableName, EsimColumn.values(),
                        sessionSuffixMode);
    }

}
