// Part of the Google Play services location stand-in: it hands a request on to android.location.LocationManager.
// The last known fix of its providers arrives first, then each new fix, on the given looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

final class ProviderUpdates implements android.location.LocationListener {
    interface Receiver {
        void receive(Location location);
    }

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager manager;
    private final Receiver receiver;

    private ProviderUpdates(Context context, Receiver receiver) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.receiver = receiver;
    }

    static ProviderUpdates start(Context context, LocationRequest request, Looper looper, Receiver receiver) {
        ProviderUpdates updates = new ProviderUpdates(context, receiver);
        Looper target = looper != null ? looper : Looper.getMainLooper();
        try {
            Location last = null;
            for (String provider : PROVIDERS) {
                Location known = updates.manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
                // Only the fastest interval reaches LocationManager; the interval, priority,
                // maximum wait and number of updates are ignored, while Play services honours
                // them, for instance ending delivery after setNumUpdates fixes.
                updates.manager.requestLocationUpdates(provider, request.fastestInterval, 0f, updates, target);
            }
            if (last != null) {
                Location first = last;
                new Handler(target).post(() -> receiver.receive(first));
            }
        } catch (SecurityException e) {
            // no location permission: no fixes, as with the real provider
        }
        return updates;
    }

    /**
     * The newest last known fix of the providers, or null without one or without permission.
     */
    static Location lastKnown(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : PROVIDERS) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            }
        } catch (SecurityException e) {
            return null;
        }
        return last;
    }

    void stop() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        receiver.receive(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
