/*
 * Queries ConnectivityManager through the app-wide App.context on every call and keeps no state,
 * so each answer reflects the moment it is asked. Both public methods share activeNetwork, so a
 * missing service and a missing network look the same to callers.
 */
package com.raltatia.datacollection.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltatia.datacollection.App;

/**
 * The device's active network, as the connectivity service reports it.
 */
public class NetworkStatus {

    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        // A network can be active yet not connected, for example while it is still connecting, so
        // both checks are needed.
        return info != null && info.isConnected();
    }

    /**
     * The active network's type and subtype, or -1 for both when there is none.
     */
    public NetworkReading read() {
        NetworkInfo info = activeNetwork();
        // Callers must check for -1 to tell "no network" apart from a real type and subtype.
        return info == null ? new NetworkReading(-1, -1) : new NetworkReading(info.getType(), info.getSubtype());
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and that case is treated like having no active
        // network.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }
}
