/*
 * Reads one field of the active network from ConnectivityManager on every call, through the
 * app-wide App.context. Nothing is cached between calls.
 */
package com.raltatia.datacollection.measurements.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltatia.datacollection.App;

/**
 * The device's active connection, read when asked.
 */
public class ConnectionInfo {

    public enum ConnectionField {
        CONNECTION_TYPE, CONNECTION_SUBTYPE, CONNECTION_STATE
    }

    /**
     * Throws NullPointerException when there is no active connection.
     */
    public static Object readField(ConnectionField field) {
        NetworkInfo info = ((ConnectivityManager) App.context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // CONNECTION_STATE falls to default and returns the name of the NetworkInfo.State
        // constant, such as CONNECTED.
        switch (field) {
            case CONNECTION_TYPE:
                return info.getTypeName();
            case CONNECTION_SUBTYPE:
                return info.getSubtypeName();
            default:
                return info.getState().name();
        }
    }
}
