// Stand-in for Google Play services' LocationResult: the fixes of one delivery.
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public class LocationResult {
    private final List<Location> locations;

    LocationResult(Location location) {
        locations = Collections.singletonList(location);
    }

    public Location getLastLocation() {
        return locations.get(locations.size() - 1);
    }
}
