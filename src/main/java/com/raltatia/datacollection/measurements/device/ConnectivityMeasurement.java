/*
 * Measures the type of the active network connection and returns it as a NetworkConnectionState.
 * perform creates a fresh result and fills it. getResult marks the measurement finished and
 * returns that result, so before the first perform it returns null.
 */
package com.raltatia.datacollection.measurements.device;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.permissions.PermissionManager;

public class ConnectivityMeasurement extends Measurement implements TaskDetails {
    private NetworkConnectionState connectionResult;

    @Override
    public final MeasurementResult getResult() {
        finishMeasurement();
        return connectionResult;
    }

    @Override
    public void perform(MeasurementConfig config) {
        // A new result is made on each run. If the permission check fails, the type stays at its
        // default of -1 and the Wi-Fi flag stays null, so the result's getEvent yields EMPTY.
        connectionResult = new NetworkConnectionState();

        // From API 23 on the network state permission has to be granted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || PermissionManager.getInstance().isGranted(Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager connManager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                connectionResult.setConnectionType(activeNetwork.getType());
            } else {
                // no active network
                connectionResult.setConnectionType(-1);
            }
        }
    }

    @Override
    public final MeasurementType getMeasurementType() {
        // The WIFI_CONNECTED probe runs this measurement.
        return MeasurementType.WIFI_CONNECTED;
    }


    @Override
    public final int getTimeRequired() {
        // Zero, because the reading is finished synchronously inside perform.
        return 0;
    }

}
