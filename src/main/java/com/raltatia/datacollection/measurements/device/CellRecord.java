/*
 * Base for per-technology cell records. Subclasses fill the shared json object, gating fields with
 * the isApi helpers by SDK level, and toJson hands back that same object.
 */
package com.raltatia.datacollection.measurements.device;

import android.os.Build;
import android.telephony.CellInfo;

import org.json.JSONObject;

/**
 * JSON form of one cell; each subclass puts its technology's keys into json.
 */
abstract class CellRecord {
    protected final JSONObject json = new JSONObject();

    CellRecord(CellInfo cellInfo) {
    }

    JSONObject toJson() {
        // Returns the held object itself, so changes made through it show in the record.
        return json;
    }

    boolean isApi24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    boolean isApi26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    boolean isApi28() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
