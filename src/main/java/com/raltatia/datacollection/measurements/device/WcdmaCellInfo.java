/*
 * Copies a CellInfoWcdma's identity and signal strength into the inherited json object, one key
 * for each value. All the work happens in the constructor, after CellRecord's constructor has run,
 * so json and the isApi28 and isApi24 checks are already in place. Those checks choose between
 * getters that exist on different platform levels, and they decide whether mcc and mnc are written
 * as strings or as ints.
 */
package com.raltatia.datacollection.measurements.device;

import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthWcdma;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON record for one WCDMA cell with the keys type, mcc, mnc, cid, asu, dbm, level and uarfcn.
 */
class WcdmaCellInfo extends CellRecord {

    WcdmaCellInfo(CellInfoWcdma cellInfo) {
        // The superclass is built first, so json exists before any key is put.
        super(cellInfo);

        // A JSONException stops filling, but keys already put stay in json.
        try {
            CellIdentityWcdma identityWcdma = cellInfo.getCellIdentity();
            CellSignalStrengthWcdma signalStrengthWcdma = cellInfo.getCellSignalStrength();

            json.put("type", "wcdma");

            // The string getter is used when available, otherwise the int. A null becomes
            // JSONObject.NULL so the key is still present.
            Object mcc = isApi28() ? identityWcdma.getMccString() : identityWcdma.getMcc();
            Object mccValue = mcc != null ? mcc : JSONObject.NULL;
            json.put("mcc", mccValue);
            Object mnc = isApi28() ? identityWcdma.getMncString() : identityWcdma.getMnc();
            json.put("mnc", mnc != null ? mnc : JSONObject.NULL);
            // cid, asu, dbm and level are put as the ints the platform returns, with no null
            // handling.
            json.put("cid", identityWcdma.getCid());
            json.put("asu", signalStrengthWcdma.getAsuLevel());
            json.put("dbm", signalStrengthWcdma.getDbm());
            json.put("level", signalStrengthWcdma.getLevel());
            // Written as NULL where isApi24() is false.
            json.put("uarfcn", isApi24() ? Integer.valueOf(identityWcdma.getUarfcn()) : JSONObject.NULL);
        } catch (JSONException e) {
        }
    }
}
