/*
 * Takes a one-time snapshot of the device's telephony state (serving cell location, network type,
 * operator codes and names, call and data state, preferred network mode and the mobile data
 * setting) and exposes each as a named value for SQLite rows. CellField lists the columns, each
 * with a version number and value class that SqliteHelper receives when building column lists and
 * ALTER statements. The constructor fills the fields from the TelephonyManager and system settings
 * but leaves the per-technology signal fields and their found flags at their defaults. getValue
 * maps each CellField to its field and returns null for technology values whose flag is false.
 */
package com.raltatia.datacollection.measurements.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.NetworkTypeHelper;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class CellSnapshot implements MeasurementResult, ValueProvider {

    @SuppressLint("InlinedApi")
    public enum CellField implements CallEventKey {

        /**
         * The first argument is what getVersion returns and the second what getValueClass returns.
         * getValue returns ciPopulated for this key, which the constructor never sets, so it reads
         * false unless assigned.
         */
        CI_POPULATED(3000000, Boolean.class),

        /**
         * These five are returned only when the serving location was a CdmaCellLocation (isCdma);
         * otherwise getValue gives null.
         */
        CDMA_LAT(3000000, Integer.class),
        CDMA_LNG(3000000, Integer.class),
        CDMA_NET_ID(3000000, Integer.class),
        CDMA_SYS_ID(3000000, Integer.class),
        CDMA_BSID(3000000, Integer.class),
        /**
         * The CS_ CDMA and EVDO values are gated on cdmaFound, not isCdma, and the constructor
         * never sets cdmaFound.
         */
        CS_CDMA_ASU(3000000, Integer.class),
        CS_CDMA_DBM(3000000, Integer.class),
        CS_CDMA_ECIO(3000000, Integer.class),
        CS_CDMA_LEVEL(3000000, Integer.class),
        CS_EVDO_DBM(3000000, Integer.class),
        CS_EVDO_ECIO(3000000, Integer.class),
        CS_EVDO_LEVEL(3000000, Integer.class),
        CS_EVDO_SNR(3000000, Integer.class),
        // GSM
        GSM_CID(3000000, Integer.class),
        GSM_LAC(3000000, Integer.class),
        GSM_MCC(3000000, Integer.class),
        GSM_MNC(3000000, Integer.class),
        /**
         * ARFCN and BSIC are returned with no flag check, so they are null until their Integer
         * fields are assigned.
         */
        GSM_ARFCN(3016000, Integer.class),
        GSM_BSIC(3016000, Integer.class),
        CS_GSM_ASU(3000000, Integer.class),
        CS_GSM_DBM(3000000, Integer.class),
        CS_GSM_LEVEL(3000000, Integer.class),

        // LTE
        LTE_CI(3000000, Integer.class),
        LTE_MCC(3000000, Integer.class),
        LTE_MNC(3000000, Integer.class),
        LTE_PCI(3000000, Integer.class),
        LTE_TAC(3000000, Integer.class),
        /**
         * LTE_EARFCN and LTE_CI_CONNECTION_STATUS skip the lteFound check and pass their Integer
         * fields through, null included.
         */
        LTE_EARFCN(3016000, Integer.class),
        LTE_CI_CONNECTION_STATUS(3038000, Integer.class),

        CS_LTE_ASU(3000000, Integer.class),
        CS_LTE_DBM(3000000, Integer.class),
        /**
         * RSRQ and RSSNR are likewise passed through without lteFound, so a null field gives a
         * null column.
         */
        CS_LTE_RSRQ(3038000, Integer.class),
        CS_LTE_RSSNR(3038000, Integer.class),
        CS_LTE_LEVEL(3000000, Integer.class),
        CS_LTE_TIMING_ADVANCE(3000000, Integer.class),

        // WCDMA
        WCDMA_CID(3000000, Integer.class),
        WCDMA_LAC(3000000, Integer.class),
        WCDMA_MCC(3000000, Integer.class),
        WCDMA_MNC(3000000, Integer.class),
        WCDMA_PSC(3000000, Integer.class),
        /**
         * WCDMA_UARFCN skips wcdmaFound and can be null.
         */
        WCDMA_UARFCN(3016000, Integer.class),
        CS_WCDMA_ASU(3000000, Integer.class),
        CS_WCDMA_DBM(3000000, Integer.class),
        CS_WCDMA_LEVEL(3000000, Integer.class),

        /**
         * NETWORK_TYPE carries the same network type number, turned into a name by
         * NetworkTypeHelper.
         */
        NETWORK_TYPE_INT(3000000, Integer.class),
        NETWORK_TYPE(3000000, String.class),
        // The state of the device's call service.
        CALL_STATE(3000000, Integer.class),

        /**
         * Indicates whether cellular data transmission is enabled.
         */
        DATA_ENABLED(4038, Boolean.class),

        /* The current data connection state. */
        DATA_STATE(3000000, Integer.class),
        /* The type of activity on a data connection. */
        DATA_ACTIVITY(3000000, Integer.class),
        IS_NETWORK_ROAMING(3000000, Integer.class),
        /**
         * Returns the numeric name (MCC+MNC) of current registered operator.
         */
        NETWORK_ID(3000000, String.class),
        /**
         * Returns the numeric name (MCC+MNC) of the operator associated with SIM
         */
        NETWORK_ID_SIM(3000000, String.class),
        /**
         * Returns the name of current registered operator.
         */
        NETWORK_NAME(3000000, String.class),
        /**
         * Returns the name of the operator associated with SIM
         */
        NETWORK_NAME_SIM(3000000, String.class),
        /**
         * Null when the setting exists in neither Settings.Secure nor Settings.Global.
         */
        PREFERRED_NETWORK_MODE(3012000, Integer.class),
        VOICE_NETWORK_TYPE_INT(3014000, Integer.class),
        /**
         * The constructor leaves cellsInfo at its initial value, so this column holds that unless
         * the field is set.
         */
        CELLS_INFO(3039000, String.class),
        /**
         * Stays -1 below API 28 or when the constructor got a null telephony manager.
         */
        SIM_CARRIER_ID(3041000, Integer.class);

        final int minVersion;
        final Class valueType;

        CellField(int minVersion, Class valueType) {
            this.minVersion = minVersion;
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
            return minVersion;
        }
    }

    /**
     * Stays null without a telephony manager, without location permission, or when getCellLocation
     * throws SecurityException; then neither isCdma nor isGsm is set.
     */
    private CellLocation cellLocation = null;

    private int networkType;
    private Integer preferredNetworkMode;
    private Boolean dataEnabled;
    /**
     * Keeps 0 unless READ_PHONE_STATE is granted and the device runs API 24 or later.
     */
    private Integer voiceNetworkType = 0;
    private int simCarrierId = -1;
    private int callState;
    private boolean isNetworkRoaming;
    private int dataState;
    private int dataActivity;
    private String networkId;
    private String networkIdSim;
    private String networkName;
    private String networkNameSim;
    String cellsInfo = "";

    int gsmMcc;
    int gsmMnc;
    int gsmCid;
    int gsmLac;
    int csGsmAsu;
    int csGsmDbm;
    int csGsmLevel;
    /**
     * Boxed so that null means no value was ever assigned; getValue returns these Integer fields
     * without a found flag.
     */
    Integer gsmArfcn;
    Integer gsmBsic;

    int csCdmaAsu;
    int csCdmaDbm;
    int csCdmaEcio;
    int csCdmaLevel;
    int csEvdoDbm;
    int csEvdoEcio;
    int csEvdoLevel;
    int csEvdoSnr;

    int cdmaBaseStationId;
    int cdmaLatitude;
    int cdmaLongitude;
    int cdmaNetworkId;
    int cdmaSystemId;

    int lteCi;
    int lteMcc;
    int lteMnc;
    int ltePci;
    int lteTac;
    Integer lteEarfcn;
    Integer lteCiConnectionStatus;
    int csLteAsu;
    Integer csLteRsrq;
    Integer csLteRssnr;
    int csLteDbm;
    int csLteLevel;
    int csLteTimingAdvance;

    int wcdmaCid;
    int wcdmaLac;
    int wcdmaMcc;
    int wcdmaMnc;
    int wcdmaPsc;
    Integer wcdmaUarfcn;
    int csWcdmaAsu;
    int csWcdmaDbm;
    int csWcdmaLevel;

    /**
     * Set by the constructor from the CellLocation type; the branches are else-if, so at most one
     * of the two becomes true.
     */
    private boolean isGsm;
    private boolean isCdma;
    /**
     * Package-private and not set by the constructor; each stays false, and its technology's gated
     * values read null, until assigned.
     */
    boolean gsmFound;
    boolean cdmaFound;
    boolean lteFound;
    boolean wcdmaFound;

    TelephonyManager telephonyManager;
    boolean ciPopulated;

    /**
     * Column definitions for every CellField, in enum order, joined by SqliteHelper.
     */
    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.joinColumnDefinitions(CellField.values(), sessionSuffixMode);
    }


    /**
     * Hands every CellField with the old and new schema versions to SqliteHelper to build the
     * table statements.
     */
    public static List<String> getCreateTableSql(final int newVersion, final int oldVersion,
                                             String tableName, SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion,
                tableName, CellField.values(), sessionSuffixMode);
    }

    /**
     * Only the subscription's values are checked for the -1 sentinel. (-1, 5, 7, 5) gives false,
     * (3, 5, 4, 5) gives true, and (3, 5, -1, 5) also gives true: a cell's -1 is another operator.
     */
    static boolean isOtherOperator(int subscriptionMcc, int subscriptionMnc, int mcc, int mnc) {
        // If either subscription value is -1 we know these aren't real values we can use
        if (subscriptionMcc == -1 || subscriptionMnc == -1)
            return false;

        return subscriptionMcc != mcc || subscriptionMnc != mnc;
    }

    /**
     * A null telephony manager skips all TelephonyManager reads, leaving ints at 0, strings null
     * and simCarrierId at -1, yet the settings below are still read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public CellSnapshot(TelephonyManager telephonyManager) {
        PermissionManager permissionManager = PermissionManager.getInstance();
        if (telephonyManager != null) {
            this.telephonyManager = telephonyManager;
            if (permissionManager.hasLocationPermission()) {
                try {
                    // getCellLocation needs location permission; a SecurityException is swallowed
                    // and cellLocation stays null.
                    cellLocation = telephonyManager.getCellLocation();
                } catch (SecurityException ignore) {
                }
            }
            networkType = telephonyManager.getNetworkType();
            // getVoiceNetworkType needs both READ_PHONE_STATE and API 24.
            if (permissionManager.isGranted(Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.voiceNetworkType = this.telephonyManager.getVoiceNetworkType();
            }
            callState = telephonyManager.getCallState();
            isNetworkRoaming = telephonyManager.isNetworkRoaming();
            dataState = telephonyManager.getDataState();
            dataActivity = telephonyManager.getDataActivity();
            networkId = telephonyManager.getNetworkOperator();
            networkIdSim = telephonyManager.getSimOperator();
            networkName = telephonyManager.getNetworkOperatorName();
            networkNameSim = telephonyManager.getSimOperatorName();
            // getSimCarrierId is an API 28 call, so older devices keep -1.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                this.simCarrierId = telephonyManager.getSimCarrierId();
            }
        }

        // Settings.Secure is tried first; Settings.Global is tried only when that lookup fails and
        // the device runs API 17 or later, and a second failure also leaves null.
        try {
            preferredNetworkMode = Settings.Secure.getInt(App.context.getContentResolver(), "preferred_network_mode");
        } catch (Settings.SettingNotFoundException e) {
            preferredNetworkMode = null;
        }

        if (preferredNetworkMode == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                preferredNetworkMode = Settings.Global.getInt(App.context.getContentResolver(), "preferred_network_mode");
            } catch (Settings.SettingNotFoundException e) {
                preferredNetworkMode = null;
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // A missing mobile_data setting defaults to 0 and reads false; only the value 1 gives
            // true.
            dataEnabled = Settings.Global.getInt(App.context.getContentResolver(), "mobile_data", 0) == 1;
        }

        // Cdma cell
        if (cellLocation instanceof CdmaCellLocation) {
            isCdma = true;
            CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;

            cdmaBaseStationId = cdmaLocation.getBaseStationId();
            cdmaLatitude = cdmaLocation.getBaseStationLatitude();
            cdmaLongitude = cdmaLocation.getBaseStationLongitude();
            cdmaNetworkId = cdmaLocation.getNetworkId();
            cdmaSystemId = cdmaLocation.getSystemId();
        }
        // GSM Cell
        else if (cellLocation instanceof GsmCellLocation) {
            isGsm = true;
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            gsmCid = gsmCellLocation.getCid();
            gsmLac = gsmCellLocation.getLac();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    static String describeCells(List<CellInfo> cellInfos) {
        CellInfoArray cellInfoArray = new CellInfoArray(cellInfos);
        return cellInfoArray.cellInfos.toString();
    }

    @Override
    public final ScheduleEvent getEvent() {
        return ScheduleEvent.EMPTY;
    }

    @Override
    public final ContentValues toContentValues(ContentValues values) {
        // Writes one entry per CellField, keyed by the constant's name so the keys match
        // getColumnNames, and returns the same ContentValues object it was given.
        for (CellField field : CellField.values()) {
            SqliteHelper.putValue(values, field.getName(), getValue(field));
        }
        return values;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues values, ConfigSuffix configSuffix) {
        for (CellField field : CellField.values()) {
            // Same as toContentValues, but each key is the field name with configSuffix.suffix
            // appended.
            SqliteHelper.putValue(values, field.getName() + configSuffix.suffix, getValue(field));
        }
        return values;
    }

    public final Object getValue(CallEventKey key) {
        // The cast throws ClassCastException for a key that is not a CellField, and a null key
        // throws NullPointerException at the switch.
        switch ((CellField) key) {
            case CDMA_BSID:
                return isCdma ? cdmaBaseStationId : null;
            case CDMA_LAT:
                return isCdma ? cdmaLatitude : null;
            case CDMA_LNG:
                return isCdma ? cdmaLongitude : null;
            case CDMA_NET_ID:
                return isCdma ? cdmaNetworkId : null;
            case CDMA_SYS_ID:
                return isCdma ? cdmaSystemId : null;

            case CS_CDMA_ASU:
                return cdmaFound ? csCdmaAsu : null;
            case CS_CDMA_DBM:
                return cdmaFound ? csCdmaDbm : null;
            case CS_CDMA_ECIO:
                return cdmaFound ? csCdmaEcio : null;
            case CS_CDMA_LEVEL:
                return cdmaFound ? csCdmaLevel : null;
            case CS_EVDO_DBM:
                return cdmaFound ? csEvdoDbm : null;
            case CS_EVDO_ECIO:
                return cdmaFound ? csEvdoEcio : null;
            case CS_EVDO_LEVEL:
                return cdmaFound ? csEvdoLevel : null;
            case CS_EVDO_SNR:
                return cdmaFound ? csEvdoSnr : null;

            case GSM_CID:
                return isGsm ? gsmCid : null;
            case GSM_LAC:
                return isGsm ? gsmLac : null;
            case GSM_MCC:
                return gsmFound ? gsmMcc : null;
            case GSM_MNC:
                return gsmFound ? gsmMnc : null;
            case GSM_ARFCN:
                return gsmArfcn;
            case GSM_BSIC:
                return gsmBsic;
            case CS_GSM_ASU:
                return gsmFound ? csGsmAsu : null;
            case CS_GSM_DBM:
                return gsmFound ? csGsmDbm : null;
            case CS_GSM_LEVEL:
                return gsmFound ? csGsmLevel : null;

            case LTE_CI:
                return lteFound ? lteCi : null;
            case LTE_MCC:
                return lteFound ? lteMcc : null;
            case LTE_MNC:
                return lteFound ? lteMnc : null;
            case LTE_PCI:
                return lteFound ? ltePci : null;
            case LTE_TAC:
                return lteFound ? lteTac : null;
            case LTE_EARFCN:
                return lteEarfcn;
            case LTE_CI_CONNECTION_STATUS:
                return lteCiConnectionStatus;
            case CS_LTE_ASU:
                return lteFound ? csLteAsu : null;
            case CS_LTE_DBM:
                return lteFound ? csLteDbm : null;
            case CS_LTE_RSRQ:
                return csLteRsrq;
            case CS_LTE_RSSNR:
                return csLteRssnr;
            case CS_LTE_LEVEL:
                return lteFound ? csLteLevel : null;
            case CS_LTE_TIMING_ADVANCE:
                return lteFound ? csLteTimingAdvance : null;

            case WCDMA_CID:
                return wcdmaFound ? wcdmaCid : null;
            case WCDMA_LAC:
                return wcdmaFound ? wcdmaLac : null;
            case WCDMA_MCC:
                return wcdmaFound ? wcdmaMcc : null;
            case WCDMA_MNC:
                return wcdmaFound ? wcdmaMnc : null;
            case WCDMA_PSC:
                return wcdmaFound ? wcdmaPsc : null;
            case WCDMA_UARFCN:
                return wcdmaUarfcn;
            case CS_WCDMA_ASU:
                return wcdmaFound ? csWcdmaAsu : null;
            case CS_WCDMA_DBM:
                return wcdmaFound ? csWcdmaDbm : null;
            case CS_WCDMA_LEVEL:
                return wcdmaFound ? csWcdmaLevel : null;

            case NETWORK_TYPE:
                // The stored name is derived from the same networkType that NETWORK_TYPE_INT
                // returns.
                return NetworkTypeHelper.getNetworkTypeName(networkType);
            case NETWORK_TYPE_INT:
                return networkType;
            case PREFERRED_NETWORK_MODE:
                return preferredNetworkMode;
            case CI_POPULATED:
                return ciPopulated;
            case CALL_STATE:
                return callState;
            case IS_NETWORK_ROAMING:
                return isNetworkRoaming;
            case DATA_STATE:
                return dataState;
            case DATA_ACTIVITY:
                return dataActivity;
            case NETWORK_ID:
                return networkId;
            case NETWORK_ID_SIM:
                return networkIdSim;
            case NETWORK_NAME:
                return networkName;
            case NETWORK_NAME_SIM:
                return networkNameSim;
            case DATA_ENABLED:
                return dataEnabled;
            case CELLS_INFO:
                return cellsInfo;
            case VOICE_NETWORK_TYPE_INT:
                return voiceNetworkType;
            case SIM_CARRIER_ID:
                return simCarrierId;

            // Every CellField constant has its own case, so no current key reaches this default.
            default:
                return null;
        }
    }
}
