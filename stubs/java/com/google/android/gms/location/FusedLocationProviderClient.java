// Stand-in for Google Play services' FusedLocationProviderClient: fixes come from LocationManager's providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final Context context;
    private final Map<LocationCallback, ProviderUpdates> updates = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Returns nothing, where the library returns a Task<Void>.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        updates.put(callback, ProviderUpdates.start(context, request, looper,
                location -> callback.onLocationResult(new LocationResult(location))));
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(ProviderUpdates.lastKnown(context));
    }

    public void removeLocationUpdates(LocationCallback callback) {
        ProviderUpdates running = updates.remove(callback);
        if (running != null) running.stop();
    }
}
