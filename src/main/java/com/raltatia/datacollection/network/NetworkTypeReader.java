package com.raltatia.datacollection.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.settings.TelephonyHolder;

public class NetworkTypeReader {

    private final ConnectivityManager connectivityManager;
    private final TelephonyManager telephonyManager;

    /**
     * The telephony manager may be null. The connectivity manager is looked up through the
     * application context.
     */
    public NetworkTypeReader(Context context, TelephonyHolder telephonyHolder) {
        this.telephonyManager = telephonyHolder.getTelephonyManager();
        connectivityManager = (ConnectivityManager) context
            .getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Try to get the current telephony network type.
     *
     * @return int network type, or -1 if there is no {@link TelephonyManager}
     */
    public final int getNetworkType() {
        // -1 is the only sentinel here; any other value is TelephonyManager's own network type
        // constant.
        int result = -1;
        if (telephonyManager != null) {
            result = telephonyManager.getNetworkType();
        }
        return result;
    }

    /**
     * Try to get the current network type for ALL network types (e.g. also Wifi) If the returned values
     * is less than zero, there was a problem reading it.
     *
     * @return int network type
     */
    public final int getActiveNetworkType() {
        // Negative codes tell failures apart: -2 means the permission is missing, -3 means there
        // is no ConnectivityManager, and -1 means there is no active network. Any other value is a
        // ConnectivityManager TYPE_* constant.
        int result;

        PermissionManager permissionManager = PermissionManager.getInstance();
        if (!permissionManager.isGranted(android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            return -2;
        }

        if (connectivityManager == null) {
            return -3;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            result = activeNetwork.getType();
        } else {
            result = -1;
        }

        return result;
    }
}
