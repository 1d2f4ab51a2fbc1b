/*
 * Immutable pair of ints built by NetworkStatus.read and passed to NetworkListener; -1 in both
 * marks no active network.
 */
package com.raltatia.datacollection.settings;

/**
 * One reading of the active network: its ConnectivityManager type and its subtype.
 */
public class NetworkReading {
    public final int type;
    public final int subtype;

    public NetworkReading(int type, int subtype) {
        this.type = type;
        this.subtype = subtype;
    }
}
