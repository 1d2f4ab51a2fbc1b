// Stand-in for Google Play services' LocationSettingsStates: read off LocationManager's GPS and network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

public class LocationSettingsStates {
    private final boolean gpsUsable;
    private final boolean networkLocationUsable;

    LocationSettingsStates(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsUsable = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkLocationUsable = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isLocationUsable() {
        return gpsUsable || networkLocationUsable;
    }
}
