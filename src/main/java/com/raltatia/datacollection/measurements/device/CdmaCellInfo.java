/*
 * Adds the signal and identity values of one CDMA cell to the JSON object inherited from
 * CellRecord. The type is "CDMA", the identity and CDMA/EVDO readings use upper-case keys, and
 * dbm, asu and level use lower-case keys.
 */
package com.raltatia.datacollection.measurements.device;

import android.telephony.CellIdentityCdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;

import org.json.JSONException;

class CdmaCellInfo extends CellRecord {
    CdmaCellInfo(CellInfoCdma cellInfo) {
        super(cellInfo);

        // A JSONException stops the remaining puts and is dropped, so the keys already written
        // stay and the rest are missing, while the object is still built.
        try {
            CellSignalStrengthCdma strengthCdma = cellInfo.getCellSignalStrength();
            CellIdentityCdma identityCdma = cellInfo.getCellIdentity();

            json.put("type", "CDMA");

            json.put("dbm", strengthCdma.getDbm());
            json.put("asu", strengthCdma.getAsuLevel());
            json.put("level", strengthCdma.getLevel());

            json.put("BASESTATION_ID", identityCdma.getBasestationId());
            json.put("LATITUDE", identityCdma.getLatitude());
            json.put("LONGITUDE", identityCdma.getLongitude());
            json.put("NETWORK_ID", identityCdma.getNetworkId());
            json.put("SYSTEM_ID", identityCdma.getSystemId());

            json.put("CDMA_ECIO", strengthCdma.getCdmaEcio());
            json.put("CDMA_DBM", strengthCdma.getCdmaDbm());
            json.put("CDMA_LEVEL", strengthCdma.getCdmaLevel());

            json.put("EVDO_ECIO", strengthCdma.getEvdoEcio());
            json.put("EVDO_DBM", strengthCdma.getEvdoDbm());
            json.put("EVDO_LEVEL", strengthCdma.getEvdoLevel());
            json.put("EVDO_SNR", strengthCdma.getEvdoSnr());

        } catch (JSONException e) {
        }
    }

}
