/*
 * Delivers location fixes to listeners through the Google Play services fused location API. Its
 * API client runs on a handler thread owned by the base class. Adding a listener builds and
 * connects a client when needed, but only with location permission. On connection it records
 * whether location mode is on and checks location settings, then either uses the provider's last
 * known fix or requests live updates. Each fix is stored, saved and pushed to the listeners.
 * Removing the last listener schedules a stop 5000 ms later, which a new listener cancels, and the
 * Holder class builds the single instance from app-wide singletons.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsApi;
import com.raltatia.datacollection.App;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.ConfigurationSet;
import com.raltatia.datacollection.permissions.PermissionManager;
import com.raltatia.datacollection.settings.PreferencesHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleLocationSource extends BaseLocationService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    GoogleApiClient apiClient;
    FusedLocationProviderApi fusedLocationApi;
    PermissionManager settings;
    private Context context;
    private GoogleApiClient.Builder clientBuilder;
    private LocationModeChecker locationSettingsChecker;
    private SettingsApi settingsApi;
    /**
     * True while stopRunnable is posted and has not run yet. removeListener uses getAndSet on it
     * so that a second removal does not post a second stop, and addListener and createApiClient
     * clear it.
     */
    private AtomicBoolean stopScheduled = new AtomicBoolean(false);
    // Disconnects the client and stops the handler thread once no listener is left
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag first lets a later removeListener post a new stop, even when this
            // run finds listeners and stops nothing.
            stopScheduled.set(false);
            if (listeners.isEmpty()) {
                // Updates are removed only while the client is connected or connecting; a client
                // that never connected is just dropped.
                if (apiClient != null && (apiClient.isConnected() || apiClient.isConnecting())) {
                    fusedLocationApi.removeLocationUpdates(apiClient, GoogleLocationSource.this);
                    apiClient.disconnect();
                }
                stopHandlerThread();
                // The client is bound to the stopped thread's looper, so addListener builds a new one.
                apiClient = null;
            }
        }
    };

    /**
     * The client is built in the constructor. With permission granted, connecting starts as soon
     * as the singleton is first used. Without a context or permission, apiClient stays null and
     * addListener tries again later.
     */
    private GoogleLocationSource(Context context, PreferencesHelper store, ConfigurationSet configurationSet, GoogleApiClient.Builder clientBuilder, LocationModeChecker locationSettingsChecker, PermissionManager settings, FusedLocationProviderApi fusedLocationApi, SettingsApi settingsApi) {
        super(configurationSet, store);
        this.context = context;
        this.clientBuilder = clientBuilder;
        this.locationSettingsChecker = locationSettingsChecker;
        this.settings = settings;
        this.fusedLocationApi = fusedLocationApi;
        this.settingsApi = settingsApi;
        this.apiClient = createApiClient();
        if (apiClient != null) {
            connectClient(apiClient);
        }
    }

    public static GoogleLocationSource create(Context context, PreferencesHelper store, ConfigurationSet currentConfig, GoogleApiClient.Builder clientBuilder,
                                              LocationModeChecker locationSettingsChecker, PermissionManager permissionManager,
                                              FusedLocationProviderApi fusedLocationApi, SettingsApi settingsApi) {
        return new GoogleLocationSource(context, store, currentConfig, clientBuilder, locationSettingsChecker, permissionManager, fusedLocationApi, settingsApi);
    }

    /**
     * A connected client goes straight to the settings check, because onConnected will not fire
     * again. A client that is already connecting is left alone, since its onConnected runs the
     * check. Any other client is told to connect.
     */
    private void connectClient(GoogleApiClient apiClient) {
        if (apiClient.isConnected()) {
            checkLocationSettings();
        } else if (!apiClient.isConnecting()) {
            apiClient.connect();
        }
    }

    private void onLocationUpdate(LocationSnapshot location) {
        new StringBuilder("onLocationUpdate() called with: location = [").append(location).append("] From thread: ").append(Thread.currentThread().getId()).append(" isMainThread [").append(Looper.myLooper() == Looper.getMainLooper()).append("]");
        // The fix is stored and saved before notifying, so the stored value is already the new fix
        // when listeners are told.
        this.lastLocation = location;
        saveLastLocation();
        notifyListeners();
    }

    public static GoogleLocationSource getInstance() {
        return GoogleLocationSource.Holder.instance;
    }

    @Override
    public final boolean isActive() {
        // Reports the stored location-mode flag, which onConnected sets from LocationModeChecker,
        // not whether a client is connected.
        return this.store.locationEnabled.get();
    }

    @Override
    public LocationSnapshot getLastLocation() {
        return lastLocation;
    }

    private void checkLocationSettings() {
        if (!settings.hasLocationPermission()) {
            return;
        }
        GoogleApiClient apiClient = this.apiClient;
        // The settings result arrives later on the client's handler. Status code 0 is the success
        // code, and it alone sets the balanced-power flag to true.
        settingsApi.checkLocationSettings(apiClient, getSettingsRequest()).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {
                LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
                new StringBuilder("onResult() called with: locationSettingsResult = [").append(locationSettingsResult).append("]");
                Status status = locationSettingsResult.getStatus();
                store.setBalancePowerEnabled(status.getStatusCode() == 0);
                // Permission is checked again because it may have been revoked while the result
                // was pending.
                if (settings.hasLocationPermission()) {
                    LocationSnapshot newLocation = null;
                    // Re-reads the field, so the fix comes from whichever client is current when
                    // the result arrives.
                    GoogleApiClient apiClient = GoogleLocationSource.this.apiClient;
                    Location location = fusedLocationApi.getLastLocation(apiClient);
                    if (location != null) {
                        LocationSnapshot newLocationValue = new LocationSnapshot(location);
                        // A last known fix is used only if LocationValidator accepts it. With no
                        // fix or a rejected one, live updates are requested and arrive through
                        // onLocationChanged.
                        if (LocationValidator.isValid(newLocationValue)) {
                            newLocation = newLocationValue;
                        }
                    }
                    if (newLocation != null) {
                        onLocationUpdate(newLocation);
                    } else {
                        requestLocationUpdate();
                    }
                }
            }
        });
        new StringBuilder("updateBalancedPowerLocationEnabled() Ended ").append(" From thread: ").append(Thread.currentThread().getName()).append(" isMainThread [").append(Looper.myLooper() == Looper.getMainLooper()).append("]");
    }

    private void requestLocationUpdate() {
        if (!settings.hasLocationPermission()) {
            return;
        }
        // Without a connected client it returns and does not retry; the next connect or
        // addListener runs checkLocationSettings again.
        if (apiClient == null || !apiClient.isConnected()) {
            (new Object[1])[0] = "requestLocationUpdate: Google API  client not initialised/connected";
            return;
        }
        // Registers this object for updates; they are removed only in stopRunnable.
        fusedLocationApi.requestLocationUpdates(apiClient, getLocationRequest(), this);
    }

    /**
     * Returns null without a context or location permission, so every caller must handle null.
     */
    private GoogleApiClient createApiClient() {
        if (context == null) {
            return null;
        }
        if (!settings.hasLocationPermission()) {
            return null;
        }
        startHandlerThread();
        Handler thisHandler = new Handler(handlerThread.getLooper());
        // Any pending stop is cancelled, since it would stop the thread the new client is about to
        // use.
        stopScheduled.set(false);
        thisHandler.removeCallbacks(stopRunnable);
        // The client's callbacks are bound to the handler thread's looper, so onConnected and the
        // settings result run off the main thread.
        return clientBuilder.addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .setHandler(new Handler(handlerThread.getLooper()))
                .build();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored and the stored location stays as it was.
        if (location == null) {
            new StringBuilder("onLocationChanged() called with null location ").append(" From thread: ").append(Thread.currentThread().getId()).append(" isMainThread [").append(Looper.myLooper() == Looper.getMainLooper()).append("]");
            return;
        }
        new StringBuilder("onLocationChanged() called with: location = [").append(location).append("] From thread: ").append(Thread.currentThread().getId()).append(" isMainThread [").append(Looper.myLooper() == Looper.getMainLooper()).append("]");
        // Live fixes are not passed through LocationValidator, unlike the last known fix in
        // checkLocationSettings.
        onLocationUpdate(new LocationSnapshot(location));
    }

    @Override
    public void onConnected(Bundle bundle) {
        new StringBuilder("onConnected() called with: bundle = [").append(bundle).append("]");
        // Location mode is re-read on every connect, so isActive follows the device setting as of
        // the latest connection.
        store.setLocationEnabled(locationSettingsChecker.isLocationModeEnabled());
        checkLocationSettings();
    }

    @Override
    public void onConnectionSuspended(int i) {
        new StringBuilder("onConnectionSuspended() called with: i = [").append(i).append("]");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed client is kept; the next addListener calls connectClient, which calls connect
        // again because the client is neither connected nor connecting.
        new StringBuilder("onConnectionFailed() called with: connectionResult = [").append(connectionResult).append("]");
    }

    @Override
    public final synchronized void addListener(LocationUpdateListener listener) {
        new StringBuilder("addListener() called with: listener = [").append(listener).append("]");
        // Cancels any pending stop, so the client that is running now is reused.
        stopScheduled.set(false);
        if (handlerThread != null && handlerThread.getLooper() != null) {
            Handler thisHandler= new Handler(handlerThread.getLooper());
            thisHandler.removeCallbacks(stopRunnable);
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // With a valid stored fix, listeners are notified at once and no connection is started or
        // checked.
        if (LocationValidator.isValid(lastLocation)) {
            notifyListeners();
            return;
        }
        // After a stop, apiClient is null, so a new client is built on a newly started handler
        // thread.
        if (apiClient == null) {
            apiClient = createApiClient();
            if (apiClient == null) {
                (new Object[1])[0] = "Failed to create GoogleApiClient";
                return;
            }
        }
        connectClient(apiClient);
    }

    @Override
    public final synchronized void removeListener(LocationUpdateListener listener) {
        new StringBuilder("removeListener() called with: listener = [").append(listener).append("]");
        listeners.remove(listener);

        if (listeners.isEmpty()) {
            // Only the first removal that empties the list posts a stop; later ones see the flag
            // already set.
            boolean alreadyScheduled = stopScheduled.getAndSet(true);
            if (handlerThread != null && handlerThread.getLooper() != null) {
                if (!alreadyScheduled) {
                    Handler handler = new Handler(handlerThread.getLooper());
                    // The 5000 ms delay lets a listener that returns quickly reuse the open
                    // connection.
                    handler.postDelayed(stopRunnable, 5000);
                }
            }
        }
    }

    /**
     * Holds the instance in a nested class, so it is built on the first getInstance call, and JVM
     * class initialisation builds it only once.
     */
    private static final class Holder {
        private static final GoogleLocationSource instance = GoogleLocationSource.create(App.context, PreferencesHelper.getInstance(), ConfigManager.getInstance().configurationSet, new GoogleApiClient.Builder(App.context), new LocationModeChecker(App.context), PermissionManager.getInstance(), LocationServices.FusedLocationApi, LocationServices.SettingsApi);

    }
}
