// Stand-in for Google Play services' SettingsClient: checks location settings against LocationManager's providers.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // Never fails, unlike Play services when location is off.
        return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsStates(context)));
    }
}
