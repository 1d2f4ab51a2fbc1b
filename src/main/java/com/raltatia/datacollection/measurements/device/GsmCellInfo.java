/*
 * Adds one GSM cell's identity and signal values to the JSON object inherited from CellRecord,
 * with a type of "gsm". Values that need a newer API than the device has are written as
 * JSONObject.NULL, so those keys still appear. A JSONException stops the remaining puts and is
 * dropped.
 */
package com.raltatia.datacollection.measurements.device;

import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;

import org.json.JSONException;
import org.json.JSONObject;

class GsmCellInfo extends CellRecord {
    GsmCellInfo(CellInfoGsm cellInfo) {
        super(cellInfo);

        try {
            CellIdentityGsm identityGsm = cellInfo.getCellIdentity();
            CellSignalStrengthGsm strengthGsm = cellInfo.getCellSignalStrength();

            json.put("type", "gsm");

            // From API 28, MCC and MNC are written as strings, and a null string becomes
            // JSONObject.NULL. Below API 28 they are ints from getMcc and getMnc.
            Object mcc = isApi28() ? identityGsm.getMccString() : Integer.valueOf(identityGsm.getMcc());
            json.put("mcc", mcc == null ? JSONObject.NULL : mcc);
            Object mnc = isApi28() ? identityGsm.getMncString() : Integer.valueOf(identityGsm.getMnc());
            json.put("mnc", mnc == null ? JSONObject.NULL : mnc);
            json.put("lac", identityGsm.getLac());
            json.put("cid", identityGsm.getCid());

            json.put("asu", strengthGsm.getAsuLevel());
            json.put("dbm", strengthGsm.getDbm());
            json.put("level", strengthGsm.getLevel());

            // ARFCN needs API 24, BSIC needs API 28 and timing advance needs API 26.
            json.put("arfcn", isApi24() ? identityGsm.getArfcn() : JSONObject.NULL);
            json.put("bsic", isApi28() ? identityGsm.getBsic() : JSONObject.NULL);

            json.put("timing_advance", isApi26() ? strengthGsm.getTimingAdvance() : JSONObject.NULL);
            

        } catch (JSONException e) {
        }

    }
}
