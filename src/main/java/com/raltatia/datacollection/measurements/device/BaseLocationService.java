/*
 * Shared state and helpers for location sources. The constructor restores the last fix from shared
 * preferences, and saveLastLocation writes it back under the same keys at most once every 10
 * seconds. getLocationRequest and getSettingsRequest build requests from the ConfigurationSet
 * intervals, with the priority picked by store. notifyListeners and saveLastLocation both read
 * lastLocation, so a new fix must be assigned there before either is called. startHandlerThread
 * and stopHandlerThread keep at most one callback thread alive.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.SharedPreferences;
import android.os.HandlerThread;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.raltatia.datacollection.configurations.ConfigurationSet;
import com.raltatia.datacollection.settings.PreferencesHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for location services, holding the last location, its listeners
 * and shared helper methods.
 */
/* package */abstract class BaseLocationService implements LocationService {
    /**
     * Starts as the snapshot restored from preferences, with provider "saved".
     */
    LocationSnapshot lastLocation;
    /**
     * Copy-on-write, so notifyListeners iterates a snapshot and listeners added or removed during
     * a notification do not affect that loop.
     */
    CopyOnWriteArrayList<LocationUpdateListener> listeners;
    /**
     * Passed to every listener with each fix; its balancePowerEnabled flag also picks the request
     * priority.
     */
    LocationSettings store;
    /**
     * Null while stopped; set only by startHandlerThread and cleared by stopHandlerThread.
     */
    HandlerThread handlerThread;
    private ConfigurationSet config;
    /**
     * Wall-clock ms of the last preferences write, 0 before any; saveLastLocation compares against
     * it.
     */
    private long lastWriteTime;
    private PreferencesHelper preferences;


    /**
     * Restores the last location saved in the preferences.
     */

    BaseLocationService(ConfigurationSet config, PreferencesHelper preferenceHelper) {
        this.config = config;
        this.preferences = preferenceHelper;

        this.store = new LocationSettings();
        listeners = new CopyOnWriteArrayList<>();

        // Missing keys restore as 0, provider "saved", satellites -1 and mocking false.
        LocationSnapshot lastSavedLocation = new LocationSnapshot("saved");
        // Reads the same static preferences that saveLastLocation writes, so keys and types here
        // must match those writes.
        SharedPreferences pref = PreferencesHelper.getPreferences();
        lastSavedLocation.accuracy = pref.getFloat("location_accuracy", 0);
        // Doubles are kept as raw long bits because SharedPreferences has no double type. A
        // missing key gives bits 0, which is 0.0. This must match the doubleToLongBits calls in
        // saveLastLocation.
        lastSavedLocation.altitude = Double.longBitsToDouble(pref.getLong("location_altitude", 0));
        lastSavedLocation.speed = pref.getFloat("location_speed", 0);
        lastSavedLocation.bearing = pref.getFloat("location_bearing", 0);
        lastSavedLocation.longitude = Double.longBitsToDouble(pref.getLong("location_longitude", 0));
        lastSavedLocation.latitude = Double.longBitsToDouble(pref.getLong("location_latitude", 0));
        // Once a fix has been saved, the restored provider is that fix's provider, not "saved".
        lastSavedLocation.provider = pref.getString("location_provider", "saved");
        lastSavedLocation.time = pref.getLong("location_time", 0);
        lastSavedLocation.satellites = pref.getInt("location_sat", -1);
        lastSavedLocation.mockingEnabled = pref.getBoolean("location_mocking_enabled", false);

        lastLocation = lastSavedLocation;

    }


    /**
     * Builds a request from the configured intervals. Max wait time and max updates are applied
     * only when positive; zero or negative leaves them unset.
     */
    private LocationRequest buildRequest(int priority) {
        LocationRequest request = new LocationRequest();
        // LocationRequest takes both intervals in milliseconds.
        request.setInterval(this.config.getLocationInterval());
        request.setFastestInterval(this.config.getLocationFastestInterval());

        long maxWaitTime = this.config.getLocationMaxWaitTime();
        // Example: a max wait time of 0 keeps the request's own default, while 30000 lets updates
        // be batched up to that long.
        if (maxWaitTime > 0) {
            request.setMaxWaitTime(maxWaitTime);
        }

        int maxUpdates = this.config.getLocationMaxUpdates();
        if (maxUpdates > 0) {
            // With a positive count, such as 1, the request ends after that many fixes.
            request.setNumUpdates(maxUpdates);
        }

        // The priority is applied last, after every value taken from config.
        request.setPriority(priority);

        return request;
    }

    final LocationRequest getLocationRequest() {
        // Balanced power is used while balancePowerEnabled is true; otherwise high accuracy.
        boolean isScheduledAlarm = this.store.balancePowerEnabled.get();
        int priority =  isScheduledAlarm ?
                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY : LocationRequest.PRIORITY_HIGH_ACCURACY;
        return buildRequest(priority);
    }

    final LocationSettingsRequest getSettingsRequest() {
        // Holds one request per priority, so a settings check covers every priority that
        // buildRequest may be given.
        return new LocationSettingsRequest.Builder().addLocationRequest(buildRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
                .addLocationRequest(buildRequest(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .addLocationRequest(buildRequest(LocationRequest.PRIORITY_LOW_POWER))
                .addLocationRequest(buildRequest(LocationRequest.PRIORITY_NO_POWER))
                .build();
    }

    /**
     * Every listener receives the same lastLocation and store references.
     */
    final void notifyListeners() {
        // let listeners know
        for (LocationUpdateListener listener : this.listeners) {
            // Listeners are called one after another on the caller's thread, and an exception from
            // one ends the loop for those after it.
            listener.onLocationUpdated(this.lastLocation, this.store);
        }
    }

    /**
     * lastWriteTime starts at 0, so the first call writes. After a write at 100000 ms the next one
     * is allowed only after 110000 ms; calls in between are dropped, not deferred.
     */
    final void saveLastLocation() {
        // rate limits the writes on saved preferences to a maximum of 1 write
        // per
        // 10 seconds
        if (this.lastLocation != null) {
            // Wall clock is used, so if the clock is set back, for example from a write at 100000
            // to 50000, the next write waits until the clock passes 110000 again.
            if (System.currentTimeMillis() > this.lastWriteTime + (10 * 1000)) {
                this.lastWriteTime = System.currentTimeMillis();

                // The field is read once into a local, so every saved value comes from the same
                // snapshot even if lastLocation is replaced meanwhile.
                LocationSnapshot location = this.lastLocation;

                if (location == null) {
                    return;
                }

                // save the values into preferences
                SharedPreferences.Editor edit = PreferencesHelper.getPreferences().edit();
                edit.putFloat("location_accuracy", location.accuracy);
                // Stored as raw bits to be read back with longBitsToDouble in the constructor.
                edit.putLong("location_altitude", Double.doubleToLongBits(location.altitude));
                edit.putFloat("location_speed", location.speed);
                edit.putFloat("location_bearing", location.bearing);
                edit.putLong("location_longitude", Double.doubleToLongBits(location.longitude));
                edit.putLong("location_latitude", Double.doubleToLongBits(location.latitude));
                edit.putString("location_provider", location.provider);
                edit.putLong("location_time", location.time);
                edit.putInt("location_sat", location.satellites);
                edit.putBoolean("location_mocking_enabled", location.mockingEnabled);
                // commit() writes synchronously on the calling thread.
                edit.commit();
            }
        }
    }

    /**
     * Does nothing if a thread is already running, so repeated calls start only one thread.
     */
    final void startHandlerThread() {
        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread("LocationCallback");
            this.handlerThread.start();
        }
    }

    final void stopHandlerThread() {
        if (this.handlerThread != null) {
            // quit() drops any messages still queued on the thread's looper.
            this.handlerThread.quit();
            // Cleared so that a later startHandlerThread creates a new thread.
            this.handlerThread = null;
        }
    }
}
