// Stand-in for Google Play services' LocationSettingsResult: success when location is usable, else
// RESOLUTION_REQUIRED (6), with the states found.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class LocationSettingsResult implements Result {
    private final LocationSettingsStates states;

    LocationSettingsResult(LocationSettingsStates states) {
        this.states = states;
    }

    @Override
    public Status getStatus() {
        return new Status(states.isLocationUsable() ? 0 : 6);
    }

}
