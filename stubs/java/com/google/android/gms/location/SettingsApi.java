// Stand-in for Google Play services' SettingsApi: checks location settings against LocationManager's providers.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class SettingsApi {
    SettingsApi() {
    }

    /**
     * Ignores the request, unlike Play services.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<>(new LocationSettingsResult(new LocationSettingsStates(client.getContext())));
    }
}
