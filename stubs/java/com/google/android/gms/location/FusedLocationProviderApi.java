// Stand-in for Google Play services' FusedLocationProviderApi: fixes come from LocationManager's providers.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, ProviderUpdates> updates = new HashMap<>();
    FusedLocationProviderApi() {
    }

    /**
     * Returns nothing, where the library gives a PendingResult<Status>.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        updates.put(listener, ProviderUpdates.start(client.getContext(), request, null, listener::onLocationChanged));
    }

    public Location getLastLocation(GoogleApiClient client) {
        return ProviderUpdates.lastKnown(client.getContext());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        ProviderUpdates running = updates.remove(listener);
        if (running != null) running.stop();
    }
}
