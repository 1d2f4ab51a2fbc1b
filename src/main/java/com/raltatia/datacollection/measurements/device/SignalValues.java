/*
 * A holder whose enum gives only the names and order of these columns.
 */
package com.raltatia.datacollection.measurements.device;

/**
 * Signal strength columns that reports send as integers.
 */
public class SignalValues {
    public enum SignalField {
        CDMA_ECIO, CDMA_DBM, EVDO_DBM, EVDO_ECIO, EVDO_SNR, GSM_BIT_ERROR_RATE, GSM_SIGNAL_STRENGTH
    }
}
