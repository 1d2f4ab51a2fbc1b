/*
 * Reads the capability and transport flags of the device's active network from ConnectivityManager
 * and keeps them in a NetworkCapabilitiesSnapshot that getResult returns. After construction, only
 * perform replaces the snapshot field. It swaps in a freshly filled snapshot, or keeps the
 * previous one when the API level, the system service, the ACCESS_NETWORK_STATE permission or the
 * active network is missing. Flags are read in blocks gated by SDK level, so a flag the running
 * platform cannot report stays null in the snapshot rather than false.
 */
package com.raltatia.datacollection.measurements.device;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.permissions.PermissionManager;

public class NetworkCapabilitiesMeasurement extends Measurement implements TaskDetails {

    /**
     * Starts as an empty snapshot and is only ever replaced by another non-null one, so getResult
     * never returns null, even when perform returned early or never ran.
     */
    private NetworkCapabilitiesSnapshot snapshot;

    public NetworkCapabilitiesMeasurement() {
        this.snapshot = new NetworkCapabilitiesSnapshot();
    }

    /**
     * getActiveNetwork and the first block of flags need API 23 (M), so this check gates both the
     * early exit in perform and the main read block.
     */
    private static boolean isApi23OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns whatever snapshot perform left last; without a successful perform this is the empty
     * one from the constructor.
     */
    @Override
    public final MeasurementResult getResult() {
        finishMeasurement();

        return snapshot;
    }

    @Override
    public void perform(MeasurementConfig instruction) {

        // Below API 23 nothing is read and the earlier snapshot is kept.
        if (!isApi23OrLater()) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        // Without ACCESS_NETWORK_STATE the query is skipped, again keeping the earlier snapshot
        // instead of recording an empty one.
        if (!PermissionManager.getInstance().isGranted(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        // With no active network the previous snapshot is kept as well.
        if (activeNetwork == null) {
            return;
        }

        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        // Built before the null check, so an unreported capability set still replaces the old
        // snapshot, here with every field null.
        NetworkCapabilitiesSnapshot result = new NetworkCapabilitiesSnapshot();
        if (networkCapabilities == null) {
            // No capabilities reported: store an empty snapshot
            snapshot = result;
            return;
        }

        // Each flag here is a boolean answer from hasCapability or hasTransport; the snapshot
        // fields are boxed Booleans so the later blocks can leave unsupported flags null.
        if (isApi23OrLater())
        {
            result.dunAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_DUN);
            result.cbsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CBS);
            result.eimsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_EIMS);
            result.fotaAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOTA);
            result.iaAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_IA);
            result.imsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_IMS);
            result.internetAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            result.mmsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_MMS);
            result.notMetered = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            result.notRestricted = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
            result.notVpn = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
            result.rcsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_RCS);
            result.suplAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_SUPL);
            result.trusted = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
            result.wifiP2pAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P);
            result.xcapAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_XCAP);
            result.transportBluetooth = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
            result.transportCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            result.transportEthernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            result.transportVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            result.transportWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            result.captivePortal = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
            result.validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }

        // Each later block adds flags introduced in that release. On an API 26 device, for
        // example, transportWifiAware is filled while transportLowpan and the four API 28 flags
        // stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            result.transportWifiAware = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {
            result.transportLowpan = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            result.foregroundApps = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND);
            result.notCongested = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED);
            result.notRoaming = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
            result.notSuspended = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        }

        // The new snapshot is published only after every applicable block has run.
        snapshot = result;
    }

    @Override
    public final int getTimeRequired() {
        // Reported as 0 because every read happens synchronously inside perform.
        return 0;
    }

    @Override
    public final MeasurementRegistry.MeasurementType getMeasurementType() {
        return MeasurementRegistry.MeasurementType.NETWORK_CAPABILITIES;
    }
}
