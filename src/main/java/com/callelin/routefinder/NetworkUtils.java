package com.callelin.routefinder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Networking helper class.
 */
class NetworkUtils {

    /**
     * This returns true only when an active network exists and reports itself connected. It
     * returns false when either the service or the active network is null.
     */
    static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // This can be null when no network is active, which the caller treats as not
            // connected.
            return connectivityManager.getActiveNetworkInfo();
        } else {
            return null;
        }
    }


}
