/*
 * Serves network type values through one shared instance. A new NetworkTypeReader is built from
 * App.context and the telephony holder for every call, so each value is read fresh rather than
 * cached.
 */
package com.raltatia.datacollection.measurements.info;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.network.NetworkTypeReader;
import com.raltatia.datacollection.settings.TelephonyHolderFactory;

/**
 * The device's network state, read when asked: the telephony network type (-1 without a
 * TelephonyManager, 0 when unknown) and the type of the active connection.
 */
public class NetworkStateTracker {
    private static final NetworkStateTracker instance = new NetworkStateTracker();

    public enum NetworkStateField {
        NETWORK_TYPE, ACTIVE_NETWORK_TYPE
    }

    public static NetworkStateTracker getInstance() {
        return instance;
    }

    public int getNetworkType() {
        return reader().getNetworkType();
    }

    public Object getValue(NetworkStateField field) {
        // NETWORK_TYPE gives the telephony type; any other field gives the type of the active
        // connection. Both are boxed, because the method returns Object.
        return field == NetworkStateField.NETWORK_TYPE ? getNetworkType() : reader().getActiveNetworkType();
    }

    private static NetworkTypeReader reader() {
        return new NetworkTypeReader(App.context, TelephonyHolderFactory.getInstance());
    }
}
