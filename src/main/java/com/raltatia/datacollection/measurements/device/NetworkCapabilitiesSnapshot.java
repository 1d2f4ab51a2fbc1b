/*
 * Holds one reading of network capability and transport flags and writes it as ContentValues whose
 * column names are the NetworkCapabilityField constant names. Each nullable Boolean field maps to
 * one constant through getValue. The same constant array drives the column definitions, the
 * upgrade statements and both toContentValues variants, so a new flag needs a field, a constant
 * and a switch case together. A null field means the flag was not read; the measurement in this
 * package leaves flags null when the platform level cannot report them.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.io.Serializable;
import java.util.List;

public class NetworkCapabilitiesSnapshot implements MeasurementResult, ValueProvider, Serializable {

    /**
     * Package-private so the measurement in this package can fill them directly; each stays null
     * until set.
     */
    Boolean transportBluetooth;
    Boolean transportCellular;
    Boolean transportEthernet;
    Boolean transportVpn;
    Boolean transportWifi;
    Boolean transportLowpan;
    Boolean transportWifiAware;

    Boolean dunAvailable;
    Boolean cbsAvailable;
    Boolean eimsAvailable;
    Boolean fotaAvailable;
    Boolean iaAvailable;
    Boolean imsAvailable;
    Boolean mmsAvailable;
    Boolean rcsAvailable;
    Boolean suplAvailable;
    Boolean wifiP2pAvailable;
    Boolean xcapAvailable;
    Boolean trusted;

    Boolean internetAvailable;
    Boolean notVpn;
    Boolean notMetered;
    Boolean notRestricted;
    Boolean captivePortal;
    Boolean validated;
    Boolean foregroundApps;
    Boolean notCongested;
    Boolean notRoaming;
    Boolean notSuspended;

    /**
     * Maps a key to its field. The key must be a NetworkCapabilityField, since any other
     * CallEventKey makes the cast throw ClassCastException. Every current constant has a case, so
     * default is reached only by a constant added without one, whose column would then get null.
     */
    private Object getValue(CallEventKey key) {
        switch ((NetworkCapabilityField) key) {
            case NC_IS_TRANSPORT_BLUETOOTH:
                return transportBluetooth;
            case NC_IS_TRANSPORT_CELLULAR:
                return transportCellular;
            case NC_IS_TRANSPORT_ETHERNET:
                return transportEthernet;
            case NC_IS_TRANSPORT_VPN:
                return transportVpn;
            case NC_IS_TRANSPORT_WIFI:
                return transportWifi;
            case NC_IS_TRANSPORT_LOWPAN:
                return transportLowpan;
            case NC_IS_TRANSPORT_WIFI_AWARE:
                return transportWifiAware;

            case NC_IS_DUN_AVAILABLE:
                return dunAvailable;
            case NC_IS_CBS_AVAILABLE:
                return cbsAvailable;
            case NC_IS_EIMS_AVAILABLE:
                return eimsAvailable;
            case NC_IS_FOTA_AVAILABLE:
                return fotaAvailable;
            case NC_IS_IA_AVAILABLE:
                return iaAvailable;
            case NC_IS_IMS_AVAILABLE:
                return imsAvailable;
            case NC_IS_MMS_AVAILABLE:
                return mmsAvailable;
            case NC_IS_RCS_AVAILABLE:
                return rcsAvailable;
            case NC_IS_SUPL_AVAILABLE:
                return suplAvailable;
            case NC_IS_TRUSTED:
                return trusted;
            case NC_IS_WIFI_P2P_AVAILABLE:
                return wifiP2pAvailable;
            case NC_IS_XCAP_AVAILABLE:
                return xcapAvailable;

            case NC_IS_INTERNET_AVAILABLE:
                return internetAvailable;
            case NC_IS_NOT_VPN:
                return notVpn;
            case NC_IS_NOT_METERED:
                return notMetered;
            case NC_IS_NOT_RESTRICTED:
                return notRestricted;
            case NC_IS_CAPTIVE_PORTAL:
                return captivePortal;
            case NC_IS_VALIDATED:
                return validated;
            case NC_IS_FOREGROUND_APPS:
                return foregroundApps;
            case NC_IS_NOT_CONGESTED:
                return notCongested;
            case NC_IS_NOT_ROAMING:
                return notRoaming;
            case NC_IS_NOT_SUSPENDED:
                return notSuspended;

            default:
                return null;
        }
    }

    /**
     * Column definitions come from the enum constants in declaration order, so reordering the
     * constants changes the column order.
     */
    public static String getColumnNames(SqliteHelper.SessionSuffixMode mode) {
        return SqliteHelper.joinColumnDefinitions(NetworkCapabilityField.values(), mode);
    }

    /**
     * Hands both schema versions and every constant to SqliteHelper, which builds the statement
     * list for this table; each constant reports version 3040000.
     */
    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode mode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, NetworkCapabilityField.values(), mode);
    }

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        // Writes one entry per constant, 29 in all, including null values for flags that were
        // never read.
        for (CallEventKey key : NetworkCapabilityField.values()) {
            SqliteHelper.putValue(contentValues, key.getName(), getValue(key));
        }

        return contentValues;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        // No schedule event is tied to a capability reading.
        return null;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues contentValues, MeasurementRegistry.ConfigSuffix callSuffix) {
        // Same as toContentValues, except that each column name has the suffix appended, so
        // NC_IS_VALIDATED becomes NC_IS_VALIDATED followed by the suffix string.
        for (CallEventKey key : NetworkCapabilityField.values()) {
            SqliteHelper.putValue(contentValues, key.getName() + callSuffix.suffix, getValue(key));
        }

        return contentValues;
    }

    /**
     * Keys double as column names through name(), so renaming a constant renames its database
     * column.
     */
    public enum NetworkCapabilityField implements CallEventKey {
        // Permissions: ACCESS_NETWORK_STATE
        // SDK 23 and later
        NC_IS_CAPTIVE_PORTAL(Boolean.class),
        NC_IS_CBS_AVAILABLE(Boolean.class),
        NC_IS_DUN_AVAILABLE(Boolean.class),
        NC_IS_EIMS_AVAILABLE(Boolean.class),
        NC_IS_FOREGROUND_APPS(Boolean.class),
        NC_IS_FOTA_AVAILABLE(Boolean.class),
        NC_IS_IA_AVAILABLE(Boolean.class),
        NC_IS_IMS_AVAILABLE(Boolean.class),
        NC_IS_INTERNET_AVAILABLE(Boolean.class),
        NC_IS_MMS_AVAILABLE(Boolean.class),
        NC_IS_RCS_AVAILABLE(Boolean.class),
        NC_IS_SUPL_AVAILABLE(Boolean.class),
        NC_IS_WIFI_P2P_AVAILABLE(Boolean.class),
        NC_IS_XCAP_AVAILABLE(Boolean.class),
        NC_IS_NOT_CONGESTED(Boolean.class),
        NC_IS_NOT_METERED(Boolean.class),
        NC_IS_NOT_RESTRICTED(Boolean.class),
        NC_IS_NOT_ROAMING(Boolean.class),
        NC_IS_NOT_SUSPENDED(Boolean.class),
        NC_IS_NOT_VPN(Boolean.class),
        NC_IS_TRUSTED(Boolean.class),
        NC_IS_VALIDATED(Boolean.class),

        NC_IS_TRANSPORT_BLUETOOTH(Boolean.class),
        NC_IS_TRANSPORT_CELLULAR(Boolean.class),
        NC_IS_TRANSPORT_ETHERNET(Boolean.class),
        NC_IS_TRANSPORT_LOWPAN(Boolean.class),
        NC_IS_TRANSPORT_VPN(Boolean.class),
        NC_IS_TRANSPORT_WIFI(Boolean.class),
        NC_IS_TRANSPORT_WIFI_AWARE(Boolean.class);

        /**
         * Every constant stores Boolean.class as its type, and the constructor sets the same
         * version for all of them rather than taking it per constant.
         */
        final Class type;
        final int version;

        NetworkCapabilityField(Class type) {
            this.type = type;
            version = 3040000;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return type;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }
}
