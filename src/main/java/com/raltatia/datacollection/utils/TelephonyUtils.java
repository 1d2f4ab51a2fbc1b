/*
 * Holds NetworkType; since values are stored by name, renaming one orphans stored rows.
 */
package com.raltatia.datacollection.utils;

public class TelephonyUtils {
    /**
     * Radio technology of a cell, stored by name.
     */
    public enum NetworkType {
        UNKNOWN, GSM, CDMA, WCDMA, LTE
    }
}
