/*
 * Turns a list of cell readings into a JSON array with one object for each CDMA, GSM, LTE or WCDMA
 * cell. Each object is built by the matching CellRecord subclass and serialized through toJson.
 */
package com.raltatia.datacollection.measurements.device;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

import java.util.List;

import org.json.JSONArray;

class CellInfoArray {

    /**
     * Stays an empty array when the list is null or empty.
     */
    JSONArray cellInfos = new JSONArray();

    CellInfoArray(List<CellInfo> cellInfoList) {
        if (cellInfoList != null && !cellInfoList.isEmpty()) {
            cellInfos = toJsonArray(cellInfoList);
        }
    }

    private static JSONArray toJsonArray(List<CellInfo> allCellInfo) {
        JSONArray cellsInfo = new JSONArray();

        for (CellInfo cellInfo : allCellInfo) {
            // A cell of none of the four types leaves this null and adds no entry, so the array
            // can be shorter than the list.
            CellRecord cellRecord = null;

            if (cellInfo instanceof CellInfoCdma) {
                cellRecord = new CdmaCellInfo((CellInfoCdma) cellInfo);
            }

            if (cellInfo instanceof CellInfoGsm) {
                cellRecord = new GsmCellInfo((CellInfoGsm) cellInfo);
            }

            if (cellInfo instanceof CellInfoLte) {
                cellRecord = new LteCellInfo((CellInfoLte) cellInfo);
            }

            if (cellInfo instanceof CellInfoWcdma) {
                cellRecord = new WcdmaCellInfo((CellInfoWcdma) cellInfo);
            }

            if (cellRecord != null) {
                cellsInfo.put(cellRecord.toJson());
            }
        }

        return cellsInfo;
    }

}
