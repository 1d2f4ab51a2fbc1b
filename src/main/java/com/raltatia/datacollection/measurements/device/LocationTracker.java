/*
 * Lazily created singleton that tracks location through the fused location provider and passes
 * fixes to registered listeners. Construction starts the handler thread, records whether location
 * is enabled, checks the location settings and requests updates. Each fix arrives on the handler
 * thread, becomes lastLocation and goes to notifyListeners. Updates are requested again on each
 * addListener call. When the last listener is removed, updates and the handler thread are stopped
 * and the last location is saved.
 */
package com.raltatia.datacollection.measurements.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.raltatia.datacollection.App;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.ConfigurationSet;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.settings.PreferencesHelper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LocationTracker extends BaseLocationService {

    /*
        CONTAINMENT
     */

    private Context context;
    private final FusedLocationProviderClient fusedClient;
    private LocationCallback locationCallback;

    /*
        SINGLETON
    */
    public static LocationTracker getInstance() {
        // The holder class is initialised on the first call, so the tracker and its blocking
        // settings check are created then and not when the class loads.
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final LocationTracker INSTANCE = new LocationTracker(App.context,
                PreferencesHelper.getInstance(), ConfigManager.getInstance().configurationSet);
    }

    /*
        CONSTRUCTOR
     */

    private LocationTracker(Context context, PreferencesHelper preferencesHelper,
                            ConfigurationSet configurationSet) {
        super(configurationSet, preferencesHelper);
        this.context = context;

        fusedClient = LocationServices.getFusedLocationProviderClient(this.context);

        // The thread must exist before requestLocationUpdates runs, because that method hands its
        // looper to the fused client.
        startHandlerThread();
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result leaves lastLocation unchanged and notifies nobody.
                if (locationResult != null) {
                    lastLocation = new LocationSnapshot(locationResult.getLastLocation());
                } else {
                    return;
                }
                notifyListeners();
            }
        };
        // Order matters: the availability check sets store.locationAvailable, and
        // requestLocationUpdates reads that flag to decide whether to register at all.
        updateLocationEnabled();
        checkLocationAvailability();
        requestLocationUpdates();
    }

    /*
        METHODS
     */

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // Without location permission nothing is registered and the handler thread is not
        // restarted.
        if (!PermissionManager.getInstance().hasLocationPermission()) {
            return;
        }

        startHandlerThread();
        updateLocationEnabled();

        // If availability is false, no updates are requested. Once inside this branch, the request
        // is made even if the refreshed check turns availability false.
        if (store.locationAvailable.get()) {
            checkLocationAvailability();
            fusedClient.requestLocationUpdates(getLocationRequest(), locationCallback,
                    handlerThread.getLooper());
        }
    }

    private void checkLocationAvailability() {
        LocationSettingsRequest locationSettingsRequest = getSettingsRequest();
        // Blocks the calling thread for up to two seconds while waiting for the settings result.
        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(context).checkLocationSettings(locationSettingsRequest);
        try {
            LocationSettingsStates states =
                    Tasks.await(task, 2L, TimeUnit.SECONDS).getLocationSettingsStates();
            // Availability is whether location is usable.
            store.setLocationAvailable(states.isLocationUsable());
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // A failed, interrupted or timed-out check marks location as unavailable.
            store.setLocationAvailable(false);
        }
    }

    private void updateLocationEnabled() {
        boolean hwLocationEnabled =
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
        boolean locationEnabled = false;
        if (hwLocationEnabled) {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Enabled means the device has the location feature and at least one of the GPS or
            // network providers is on; otherwise false is stored.
            if (locationManager != null
                    && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                locationEnabled = true;
            }
        }
        store.setLocationEnabled(locationEnabled);
    }

    @Override
    public final synchronized void addListener(LocationUpdateListener locationUpdateListener) {

        if (!listeners.contains(locationUpdateListener)) {
            listeners.add(locationUpdateListener);
        }

        // A fresh cached fix is pushed to every listener at once, including listeners that were
        // already registered.
        if (isFresh(lastLocation)) {
            notifyListeners();
        }

        // Updates are requested again on every add, unless the listener already left while it was
        // notified.
        if (listeners.contains(locationUpdateListener)) {
            requestLocationUpdates();
        }
    }

    @Override
    public final synchronized void removeListener(LocationUpdateListener locationUpdateListener) {

        listeners.remove(locationUpdateListener);

        // Updates are removed, the handler thread stopped and the last location saved only when
        // the listener set becomes empty.
        if (listeners.isEmpty()) {
            fusedClient.removeLocationUpdates(locationCallback);
            stopHandlerThread();
            saveLastLocation();
        }
    }

    @Override
    public final boolean isActive() {
        return store.locationAvailable.get();
    }

    static boolean isFresh(LocationSnapshot lastLocation) {
        // A null snapshot is never fresh; otherwise getAge must be below 600000.
        return lastLocation != null && lastLocation.getAge() < 600000L;
    }

    @Override
    public LocationSnapshot getLastLocation() {
        if (PermissionManager.getInstance().hasLocationPermission()) {
            Task<Location> task = fusedClient.getLastLocation();
            try {
                // Waits up to two seconds for the fused client's cached fix. On failure or
                // timeout, or when the fix is null, the previously held snapshot is returned.
                Tasks.await(task, 2L, TimeUnit.SECONDS);
                Location location = task.getResult();
                if (location != null) {
                    lastLocation = new LocationSnapshot(location);
                }
            } catch (ExecutionException | InterruptedException | TimeoutException ignored) {
            }
        }
        return lastLocation;
    }
}
