/*
 * Adds one LTE cell's identity and signal values to the JSON object inherited from CellRecord,
 * with a type of "lte". Unlike the GSM record it writes no asu key, and it stores the EARFCN under
 * the key "erfcn".
 */
package com.raltatia.datacollection.measurements.device;

import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;

import org.json.JSONException;
import org.json.JSONObject;

class LteCellInfo extends CellRecord {
    LteCellInfo(CellInfoLte cellInfo) {
        super(cellInfo);

        // Any JSONException is dropped, and the keys written before it remain.
        try {
            CellIdentityLte identityLte = cellInfo.getCellIdentity();
            CellSignalStrengthLte strengthLte = cellInfo.getCellSignalStrength();

            json.put("type", "lte");

            // MCC and MNC follow the GSM record: nullable strings from API 28, and ints before
            // that.
            Object mcc = isApi28() ? identityLte.getMccString() : Integer.valueOf(identityLte.getMcc());
            json.put("mcc", mcc == null ? JSONObject.NULL : mcc);
            Object mnc = isApi28() ? identityLte.getMncString() : Integer.valueOf(identityLte.getMnc());
            json.put("mnc", mnc == null ? JSONObject.NULL : mnc);

            json.put("dbm", strengthLte.getDbm());
            json.put("level", strengthLte.getLevel());

            json.put("ci", identityLte.getCi());
            json.put("tac", identityLte.getTac());

            json.put("pci", identityLte.getPci());
            json.put("timing_advance", strengthLte.getTimingAdvance());

            // Keys tied to a newer API are written as JSONObject.NULL on older devices. EARFCN
            // needs API 24, bandwidth needs API 28, and RSRP, RSSNR and RSRQ need API 26.
            json.put("erfcn", isApi24() ? identityLte.getEarfcn() : JSONObject.NULL);
            json.put("bandwidth", isApi28() ? identityLte.getBandwidth() : JSONObject.NULL);
            json.put("rsrp", isApi26() ? strengthLte.getRsrp() : JSONObject.NULL);
            json.put("rssnr", isApi26() ? strengthLte.getRssnr() : JSONObject.NULL);
            json.put("rsrq", isApi26() ? strengthLte.getRsrq() : JSONObject.NULL);

        } catch (JSONException e) { }

    }
}
