/*
 * Stores the raw type of the active network and derives from it whether Wi-Fi is the connection.
 * setConnectionType writes both fields together. Only the connection type becomes a database
 * column through the field enum; the derived Wi-Fi flag only feeds getEvent. Until
 * setConnectionType is called, the type is -1 and the flag is null, which getEvent turns into
 * EMPTY.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.net.ConnectivityManager;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.List;

public class NetworkConnectionState implements MeasurementResult, ValueProvider {
    /**
     * Null means not measured; only setConnectionType assigns it.
     */
    private Boolean wifiEnabled;
    // -1 when there is no active network
    private Integer connectionType = -1;

    private Object getValue(CallEventKey key) {
        // Any key other than the single enum constant returns null.
        if (key == ConnectionTypeField.NETWORK_CONNECTION_TYPE) {
            return this.connectionType;
        }
        return null;
    }

    /**
     * @return the column definitions of all fields
     */
    public static String getColumnNames(SqliteHelper.SessionSuffixMode suffixMode) {
        return SqliteHelper.joinColumnDefinitions(ConnectionTypeField.values(), suffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode sessionMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, ConnectionTypeField.values(), sessionMode);
    }

    /**
     * implements enum for measurement fields. It is used to speed up key
     * references
     */
    public enum ConnectionTypeField implements CallEventKey {
        NETWORK_CONNECTION_TYPE(Integer.class); // raw network connection type

        final Class valueType;
        final int code;

        /**
         * @param valueClass class of value associated with field
         */
        ConnectionTypeField(Class valueClass) {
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

    @Override
    public final ContentValues toContentValues(ContentValues values) {
        ConnectionTypeField[] fields = ConnectionTypeField.values();
        for (ConnectionTypeField field : fields) {
            // Writes the NETWORK_CONNECTION_TYPE column; an instance never set writes -1.
            SqliteHelper.putValue(values, field.getName(), this.getValue(field));
        }
        return values;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues values, ConfigSuffix configSuffix) {
        ConnectionTypeField[] fields = ConnectionTypeField.values();
        for (ConnectionTypeField field : fields) {
            // The config suffix is appended to the constant name to form the column name.
            SqliteHelper.putValue(values, field.getName() + configSuffix.suffix, this.getValue(field));
        }
        return values;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        if (this.wifiEnabled == null) {
            // Wifi state has not been measured.
            return ScheduleManager.ScheduleEvent.EMPTY;
        }

        // Unboxing a null Boolean would throw, which is why the null check comes first.
        if (this.wifiEnabled) {
            return ScheduleManager.ScheduleEvent.WIFI_CONNECTED;
        } else {
            return ScheduleManager.ScheduleEvent.WIFI_DISCONNECTED;
        }
    }

    public final void setConnectionType(int type) {
        this.connectionType = type;
        // The raw type is compared with TYPE_WIFI, so a mobile type or -1 gives false and a
        // WIFI_DISCONNECTED event, not EMPTY.
        this.wifiEnabled = (this.connectionType == ConnectivityManager.TYPE_WIFI);
    }

}
