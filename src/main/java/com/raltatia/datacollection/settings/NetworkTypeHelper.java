/*
 * Maps TelephonyManager network-type integers to short display names with one switch and no state.
 * Any value outside the listed constants, including NETWORK_TYPE_UNKNOWN, a negative value, or a
 * type the platform defines that is not listed here, falls to "UNKNOWN".
 */
package com.raltatia.datacollection.settings;

import android.telephony.TelephonyManager;

public class NetworkTypeHelper {
    /**
     * The short name of a TelephonyManager NETWORK_TYPE_* value, e.g. "LTE".
     */
    public static String getNetworkTypeName(int networkType) {
        // Each case label is a constant int, so the lookup is a plain integer match with no
        // dependence on locale or device.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
            // Names keep the constant's suffix exactly as written, so NETWORK_TYPE_1xRTT gives
            // "1xRTT" with its lower-case x, and callers comparing names must match that case.
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_GSM: return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            // Also reached by NETWORK_TYPE_UNKNOWN itself, so callers cannot tell an unknown radio
            // from an unlisted one by the name alone.
            default: return "UNKNOWN";
        }
    }
}
