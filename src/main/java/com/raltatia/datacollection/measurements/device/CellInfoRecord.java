/*
 * Turns one cell observation from the Android telephony APIs into a database row whose columns are
 * the CellField constants. A record is built either from a NeighboringCellInfo, whose values are
 * read only when the row is written, or from a CellInfo, whose identity and signal values for at
 * most one of LTE, CDMA, GSM or WCDMA are copied into fields at construction. toContentValues
 * walks every CellField in declaration order and writes each column, leaving null where the
 * record's source or technology supplies no value. The static helpers give SqliteHelper the
 * CommonField plus CellField column list and the schema upgrade statements.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;

import com.raltatia.datacollection.measurements.CoreMeasurementResult.CommonField;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;
import com.raltatia.datacollection.utils.TelephonyUtils.NetworkType;

import java.util.List;

public class CellInfoRecord implements MeasurementResult {
    /**
     * Network id from the caller, written to CN_NETWORK_ID only when no LTE, WCDMA or GSM identity
     * was read, which covers both CDMA cells and neighboring-cell records.
     */
    private final String fallbackNetworkId;
    private final String label;
    private final long timestamp;
    /**
     * Set only by the first constructor; when non-null it feeds CN_CID, CN_LAC, CN_RSSI, CN_PSC
     * and CN_NETWORK_TYPE_INT and makes CN_TYPE report GSM.
     */
    private NeighboringCellInfo neighboringCellInfo;
    /**
     * Set only by the second constructor and read only there, to pick the technology-specific
     * branch.
     */
    private CellInfo cellInfo;

    /**
     * Written to CN_REGISTERED only for CellInfo records; neighboring records leave it unset and
     * write null for that column.
     */
    private boolean registered;
    /**
     * The four has* flags mark which technology was copied; the else-if chain in the constructor
     * sets at most one of them per record.
     */
    private boolean hasLte = false;
    private int lteCi;
    private int ltePci;
    private int lteTac;
    private int lteMcc;
    private int lteMnc;
    private int lteAsu;
    private int lteDbm;
    private int lteLevel;
    /**
     * Boxed so it can stay null on releases below N, where the EARFCN is not read.
     */
    private Integer lteEarfcn;
    /**
     * Boxed like gsmArfcn; both are read only on N and later and are written without a hasGsm
     * check, so null marks "not read".
     */
    private Integer gsmBsic;
    private int lteTimingAdvance;
    private boolean hasCdma = false;
    private int cdmaBaseStationId;
    private int cdmaSystemId;
    private int cdmaNetworkId;
    private double cdmaLatitude;
    private double cdmaLongitude;
    private int cdmaAsu;
    private int cdmaDbm;
    private int cdmaEcio;
    private int cdmaLevel;
    private int evdoDbm;
    private int evdoEcio;
    private int evdoLevel;
    private int evdoSnr;
    private boolean hasGsm = false;
    private int gsmCid;
    private int gsmLac;
    private int gsmMcc;
    private int gsmMnc;
    private Integer gsmArfcn;
    private int gsmAsu;
    private int gsmDbm;
    private int gsmLevel;
    private boolean hasWcdma = false;
    private int wcdmaCid;
    private int wcdmaLac;
    private int wcdmaMcc;
    private int wcdmaMnc;
    private int wcdmaPsc;
    /**
     * Boxed and read only on N and later; CN_WCDMA_UARFCN writes it without a hasWcdma check and
     * relies on this null.
     */
    private Integer wcdmaUarfcn;
    private int wcdmaAsu;
    private int wcdmaDbm;
    private int wcdmaLevel;

    /**
     * Builds a record for a legacy neighboring cell; no has* flag is set, so every per-technology
     * column is null and CN_NETWORK_ID falls back to networkId.
     */
    public CellInfoRecord(MeasurementConfig taskConfig, NeighboringCellInfo cellInfo, String networkId) {
        neighboringCellInfo = cellInfo;
        timestamp = taskConfig.time;
        label = taskConfig.name;
        fallbackNetworkId = networkId;
    }

    /**
     * Copies the identity and signal values out of cellInfo once, so the row reflects the moment
     * of construction. A CellInfo subclass other than LTE, CDMA, GSM or WCDMA sets no flag, giving
     * CN_TYPE UNKNOWN and the fallback network id.
     */
    public CellInfoRecord(MeasurementConfig taskConfig, android.telephony.CellInfo cellInfo, String networkId) {
        this.cellInfo = cellInfo;
        timestamp = taskConfig.time;
        label = taskConfig.name;
        registered = this.cellInfo.isRegistered();
        // Each technology is read whether or not the cell is registered; CN_REGISTERED tells
        // them apart.
        if (this.cellInfo instanceof CellInfoLte) {
            // Setting hasLte makes LTE this record's technology for CN_TYPE, CN_NETWORK_ID and
            // every CN_LTE_* column.
            if (!hasLte) {
                hasLte = true;
                CellInfoLte lte = (CellInfoLte) this.cellInfo;
                CellIdentityLte identity = lte.getCellIdentity();
                lteCi = identity.getCi();
                ltePci = identity.getPci();
                lteTac = identity.getTac();
                lteMcc = identity.getMcc();
                lteMnc = identity.getMnc();
                // EARFCN is read only on API 24 (N) and later; below that lteEarfcn stays null and
                // its column is written as null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lteEarfcn = identity.getEarfcn();
                }
                CellSignalStrengthLte signal = lte.getCellSignalStrength();
                lteAsu = signal.getAsuLevel();
                lteDbm = signal.getDbm();
                lteLevel = signal.getLevel();
                lteTimingAdvance = signal.getTimingAdvance();
            }
        } else if (this.cellInfo instanceof CellInfoCdma) {
            if (!hasCdma) {
                hasCdma = true;
                CellInfoCdma cdma = (CellInfoCdma) this.cellInfo;
                CellIdentityCdma identity = cdma.getCellIdentity();
                cdmaBaseStationId = identity.getBasestationId();
                cdmaSystemId = identity.getSystemId();
                cdmaNetworkId = identity.getNetworkId();
                cdmaLatitude = identity.getLatitude();
                cdmaLongitude = identity.getLongitude();
                CellSignalStrengthCdma signal = cdma.getCellSignalStrength();
                cdmaAsu = signal.getAsuLevel();
                // The CDMA signal object has separate CDMA and EVDO readings, so both sets are
                // copied and written to the CN_CDMA_* and CN_EVDO_* columns.
                cdmaDbm = signal.getCdmaDbm();
                cdmaEcio = signal.getCdmaEcio();
                cdmaLevel = signal.getCdmaLevel();
                evdoDbm = signal.getEvdoDbm();
                evdoEcio = signal.getEvdoEcio();
                evdoLevel = signal.getEvdoLevel();
                evdoSnr = signal.getEvdoSnr();
            }
        } else if (this.cellInfo instanceof CellInfoGsm) {
            if (!hasGsm) {
                hasGsm = true;
                CellInfoGsm gsm = (CellInfoGsm) this.cellInfo;
                CellIdentityGsm identity = gsm.getCellIdentity();
                gsmCid = identity.getCid();
                gsmLac = identity.getLac();
                gsmMcc = identity.getMcc();
                gsmMnc = identity.getMnc();
                // ARFCN and BSIC are read only on N and later; on older releases both fields stay
                // null.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    gsmArfcn = identity.getArfcn();
                    gsmBsic = identity.getBsic();
                }
                CellSignalStrengthGsm signal = gsm.getCellSignalStrength();
                gsmAsu = signal.getAsuLevel();
                gsmDbm = signal.getDbm();
                gsmLevel = signal.getLevel();
            }
        } else if (this.cellInfo instanceof CellInfoWcdma) {
            if (!hasWcdma) {
                CellInfoWcdma wcdma = (CellInfoWcdma) this.cellInfo;
                hasWcdma = true;
                CellIdentityWcdma identity = wcdma.getCellIdentity();
                wcdmaCid = identity.getCid();
                wcdmaLac = identity.getLac();
                wcdmaMcc = identity.getMcc();
                wcdmaMnc = identity.getMnc();
                wcdmaPsc = identity.getPsc();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // UARFCN is read only on N and later, so wcdmaUarfcn stays null otherwise.
                    wcdmaUarfcn = identity.getUarfcn();
                }
                CellSignalStrengthWcdma signal = wcdma.getCellSignalStrength();
                wcdmaAsu = signal.getAsuLevel();
                wcdmaDbm = signal.getDbm();
                wcdmaLevel = signal.getLevel();
            }
        }

        // Assigned in both constructors because the field is final.
        fallbackNetworkId = networkId;
    }

    /**
     * Joins the shared CommonField definitions and the CellField definitions with ", ", common
     * columns first.
     */
    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.joinColumnDefinitions(CommonField.values(), sessionSuffixMode) + ", "
                + SqliteHelper.joinColumnDefinitions(CellField.values(), sessionSuffixMode);
    }

    /**
     * Passes only the CellField constants to SqliteHelper together with both schema versions; the
     * CommonField columns are not part of these statements.
     */
    public static List<String> getCreateTableSql(int newVersion, int oldVersion,
                                             String tableName,
                                             SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName,
                CellField.values(), sessionSuffixMode);
    }

    /**
     * Fills the caller's ContentValues in place and returns the same object: first the "name"
     * entry from the config, then one entry per CellField through SqliteHelper.putValue.
     */
    @Override
    public final ContentValues toContentValues(ContentValues cv) {

        cv.put("name", label);

        for (CellField e : CellField.values()) {
            String fieldName = e.getName();
            // Starts as null for each column, so any case that does not apply, or a constant with
            // no case such as CN_GSM_PSC, passes null.
            Object value = null;
            switch (e) {
                case TIME:
                    value = timestamp;
                    break;
                case CN_REGISTERED:
                    // Neighboring records carry no registration state, so this column is null for
                    // them and isRegistered for CellInfo records.
                    if (neighboringCellInfo == null) {
                        value = registered;
                    }
                    break;
                case CN_TYPE:
                    // Neighboring records always report GSM. Otherwise the single set flag
                    // decides, for example a CellInfoWcdma record gives WCDMA, and a record with
                    // no flag set keeps UNKNOWN.
                    value = NetworkType.UNKNOWN;
                    if (neighboringCellInfo != null || hasGsm) {
                        value = NetworkType.GSM;
                    } else if (hasCdma) {
                        value = NetworkType.CDMA;
                    } else if (hasWcdma) {
                        value = NetworkType.WCDMA;
                    } else if (hasLte) {
                        value = NetworkType.LTE;
                    }
                    break;
                case CN_CID:
                    // These five columns come straight from the NeighboringCellInfo getters at
                    // write time and stay null for CellInfo records.
                    if (neighboringCellInfo != null) {
                        value = neighboringCellInfo.getCid();
                    }
                    break;
                case CN_LAC:
                    if (neighboringCellInfo != null) {
                        value = neighboringCellInfo.getLac();
                    }
                    break;
                case CN_RSSI:
                    if (neighboringCellInfo != null) {
                        value = neighboringCellInfo.getRssi();
                    }
                    break;
                case CN_PSC:
                    if (neighboringCellInfo != null) {
                        value = neighboringCellInfo.getPsc();
                    }
                    break;
                case CN_NETWORK_TYPE_INT:
                    if (neighboringCellInfo != null) {
                        value = neighboringCellInfo.getNetworkType();
                    }
                    break;
                // LTE
                case CN_LTE_CI:
                    // Each technology's columns are written only when its flag is set, so a record
                    // gives values for one technology and nulls for the others.
                    if (hasLte) {
                        value = lteCi;
                    }
                    break;
                case CN_LTE_PCI:
                    if (hasLte) {
                        value = ltePci;
                    }
                    break;
                case CN_LTE_TAC:
                    if (hasLte) {
                        value = lteTac;
                    }
                    break;
                case CN_LTE_MCC:
                    if (hasLte) {
                        value = lteMcc;
                    }
                    break;
                case CN_LTE_MNC:
                    if (hasLte) {
                        value = lteMnc;
                    }
                    break;
                case CN_LTE_EARFCN:
                    if (hasLte) {
                        value = lteEarfcn;
                    }
                    break;
                case CN_LTE_ASU:
                    if (hasLte) {
                        value = lteAsu;
                    }
                    break;
                case CN_LTE_DBM:
                    if (hasLte) {
                        value = lteDbm;
                    }
                    break;
                case CN_LTE_LEVEL:
                    if (hasLte) {
                        value = lteLevel;
                    }
                    break;
                case CN_LTE_TIMING_ADVANCE:
                    if (hasLte) {
                        value = lteTimingAdvance;
                    }
                    break;
                // CDMA
                case CN_CDMA_BSID:
                    if (hasCdma) {
                        value = cdmaBaseStationId;
                    }
                    break;
                case CN_CDMA_LAT:
                    if (hasCdma) {
                        value = cdmaLatitude;
                    }
                    break;
                case CN_CDMA_LNG:
                    if (hasCdma) {
                        value = cdmaLongitude;
                    }
                    break;
                case CN_CDMA_NET_ID:
                    if (hasCdma) {
                        value = cdmaNetworkId;
                    }
                    break;
                case CN_CDMA_SYS_ID:
                    if (hasCdma) {
                        value = cdmaSystemId;
                    }
                    break;
                case CN_CDMA_ASU:
                    if (hasCdma) {
                        value = cdmaAsu;
                    }
                    break;
                case CN_CDMA_DBM:
                    if (hasCdma) {
                        value = cdmaDbm;
                    }
                    break;
                case CN_CDMA_ECIO:
                    if (hasCdma) {
                        value = cdmaEcio;
                    }
                    break;
                case CN_CDMA_LEVEL:
                    if (hasCdma) {
                        value = cdmaLevel;
                    }
                    break;
                case CN_EVDO_DBM:
                    if (hasCdma) {
                        value = evdoDbm;
                    }
                    break;
                case CN_EVDO_ECIO:
                    if (hasCdma) {
                        value = evdoEcio;
                    }
                    break;
                case CN_EVDO_LEVEL:
                    if (hasCdma) {
                        value = evdoLevel;
                    }
                    break;
                case CN_EVDO_SNR:
                    if (hasCdma) {
                        value = evdoSnr;
                    }
                    break;
                // GSM
                case CN_GSM_CID:
                    if (hasGsm) {
                        value = gsmCid;
                    }
                    break;
                case CN_GSM_LAC:
                    if (hasGsm) {
                        value = gsmLac;
                    }
                    break;
                case CN_GSM_MCC:
                    if (hasGsm) {
                        value = gsmMcc;
                    }
                    break;
                case CN_GSM_MNC:
                    if (hasGsm) {
                        value = gsmMnc;
                    }
                    break;
                case CN_GSM_ARFCN:
                    // No hasGsm check is needed here: gsmArfcn and gsmBsic are null unless a GSM
                    // cell was read on N or later.
                    value = gsmArfcn;
                    break;
                case CN_GSM_BSIC:
                    value = gsmBsic;
                    break;
                case CN_GSM_ASU:
                    if (hasGsm) {
                        value = gsmAsu;
                    }
                    break;
                case CN_GSM_DBM:
                    if (hasGsm) {
                        value = gsmDbm;
                    }
                    break;
                case CN_GSM_LEVEL:
                    if (hasGsm) {
                        value = gsmLevel;
                    }
                    break;
                // WCDMA
                case CN_WCDMA_CID:
                    if (hasWcdma) {
                        value = wcdmaCid;
                    }
                    break;
                case CN_WCDMA_LAC:
                    if (hasWcdma) {
                        value = wcdmaLac;
                    }
                    break;
                case CN_WCDMA_MCC:
                    if (hasWcdma) {
                        value = wcdmaMcc;
                    }
                    break;
                case CN_WCDMA_MNC:
                    if (hasWcdma) {
                        value = wcdmaMnc;
                    }
                    break;
                case CN_WCDMA_PSC:
                    if (hasWcdma) {
                        value = wcdmaPsc;
                    }
                    break;
                case CN_WCDMA_UARFCN:
                    // Like the GSM ARFCN, this relies on wcdmaUarfcn being null unless a WCDMA
                    // cell was read on N or later.
                    value = wcdmaUarfcn;
                    break;
                case CN_WCDMA_ASU:
                    if (hasWcdma) {
                        value = wcdmaAsu;
                    }
                    break;
                case CN_WCDMA_DBM:
                    if (hasWcdma) {
                        value = wcdmaDbm;
                    }
                    break;
                case CN_WCDMA_LEVEL:
                    if (hasWcdma) {
                        value = wcdmaLevel;
                    }
                    break;
                case CN_NETWORK_ID:
                    // MCC followed by MNC of the serving technology
                    if (hasLte) {
                        // Concatenates the decimal values as a string, for example MCC 310 and MNC
                        // 260 give "310260"; CDMA has no MCC/MNC here and so falls through to the
                        // fallback.
                        value = "" + lteMcc + lteMnc;
                    } else if (hasWcdma) {
                        value = "" + wcdmaMcc + wcdmaMnc;
                    } else if (hasGsm) {
                        value = "" + gsmMcc + gsmMnc;
                    } else {
                        // Use whatever was passed as a fallback.
                        value = fallbackNetworkId;
                    }
                    break;
            }


            // Every CellField is passed, including null values, so the row always has an entry for
            // each column.
            SqliteHelper.putValue(cv, fieldName, value);
        }


        return cv;
    }

    /**
     * A cell record triggers no schedule event.
     */
    @Override
    public final ScheduleEvent getEvent() {
        return ScheduleManager.ScheduleEvent.EMPTY;
    }

    /**
     * Column definitions for cell records. Each constant's name is the column name, its valueType
     * is the column value class, and minDbVersion is the schema version attached to the column.
     * Declaration order sets the order of toContentValues and of the values() arrays given to
     * SqliteHelper.
     */
    public enum CellField implements CallEventKey {
        TIME(Long.class),
        /**
         * Gives 3000000 explicitly, the same value the one-argument constructor uses.
         */
        CN_TYPE(String.class, 3000000),
        CN_REGISTERED(Boolean.class),
        CN_CID(Integer.class),
        CN_LAC(Integer.class),
        CN_PSC(Integer.class),
        CN_RSSI(Integer.class),
        CN_NETWORK_TYPE_INT(Integer.class),
        CN_NETWORK_ID(Integer.class),
        // CDMA
        CN_CDMA_LAT(Double.class),
        CN_CDMA_LNG(Double.class),
        CN_CDMA_NET_ID(Long.class),
        CN_CDMA_SYS_ID(Long.class),
        CN_CDMA_BSID(Long.class),
        CN_CDMA_ASU(Integer.class),
        CN_CDMA_DBM(Integer.class),
        CN_CDMA_ECIO(Integer.class),
        CN_CDMA_LEVEL(Integer.class),
        CN_EVDO_DBM(Integer.class),
        CN_EVDO_ECIO(Integer.class),
        CN_EVDO_LEVEL(Integer.class),
        CN_EVDO_SNR(Integer.class),
        // GSM
        CN_GSM_CID(Integer.class),
        CN_GSM_LAC(Integer.class),
        /**
         * Has no case in toContentValues, so it is always written as null.
         */
        CN_GSM_PSC(Integer.class),
        CN_GSM_MCC(Integer.class),
        CN_GSM_MNC(Integer.class),
        /**
         * The ARFCN, BSIC, EARFCN and UARFCN columns carry the later schema version 3016000; all
         * other columns use 3000000.
         */
        CN_GSM_ARFCN(Integer.class, 3016000),
        CN_GSM_BSIC(Integer.class, 3016000),
        CN_GSM_ASU(Integer.class),
        CN_GSM_DBM(Integer.class),
        CN_GSM_LEVEL(Integer.class),
        // LTE
        CN_LTE_CI(Integer.class),
        CN_LTE_MCC(Integer.class),
        CN_LTE_MNC(Integer.class),
        CN_LTE_PCI(Integer.class),
        CN_LTE_TAC(Integer.class),
        CN_LTE_EARFCN(Integer.class, 3016000),
        CN_LTE_ASU(Integer.class),
        CN_LTE_DBM(Integer.class),
        CN_LTE_LEVEL(Integer.class),
        CN_LTE_TIMING_ADVANCE(Integer.class),
        // UMTS
        CN_WCDMA_CID(Integer.class),
        CN_WCDMA_LAC(Integer.class),
        CN_WCDMA_MCC(Integer.class),
        CN_WCDMA_MNC(Integer.class),
        CN_WCDMA_PSC(Integer.class),
        CN_WCDMA_UARFCN(Integer.class, 3016000),
        CN_WCDMA_ASU(Integer.class),
        CN_WCDMA_DBM(Integer.class),
        CN_WCDMA_LEVEL(Integer.class);

        final int minDbVersion;
        final Class valueType;

        CellField(Class valueType, int minDbVersion) {
            this.valueType = valueType;
            this.minDbVersion = minDbVersion;
        }

        /**
         * Columns declared without a version get the base schema version 3000000.
         */
        CellField(Class valueType) {
            this.valueType = valueType;
            this.minDbVersion = 3000000;
        }

        /**
         * Returns the enum constant's own name, so column keys read like CN_LTE_CI.
         */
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
            return minDbVersion;
        }
    }
}
