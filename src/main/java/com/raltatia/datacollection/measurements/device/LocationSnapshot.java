/*
 * Holds a location fix in plain public fields, copied from an android Location or left empty apart
 * from the provider. This lets the fix be kept, serialized and restored from preferences; getAge
 * and toString read those fields.
 */
package com.raltatia.datacollection.measurements.device;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

/**
 * A plain copy of a location fix, as the location sources keep and save it.
 */
public class LocationSnapshot implements Serializable {
    /**
     * Metres, from Location.getAccuracy, which gives 0 when the fix has none.
     */
    public float accuracy;
    /**
     * Metres; NaN when the fix has no altitude.
     */
    public double altitude;
    public float speed;
    public float bearing;
    public double latitude;
    public double longitude;
    public String provider;
    /**
     * Wall-clock time of the fix, ms.
     */
    public long time;
    /**
     * Satellites used, from the fix's "satellites" extra; -1 when unknown.
     */
    public int satellites = -1;
    public boolean mockingEnabled;

    /**
     * Every other field keeps its default: zeros, false and satellites -1.
     */
    LocationSnapshot(String provider) {
        this.provider = provider;
    }

    LocationSnapshot(Location location) {
        this(location.getProvider());
        accuracy = location.getAccuracy();
        altitude = location.hasAltitude() ? location.getAltitude() : Double.NaN;
        speed = location.getSpeed();
        bearing = location.getBearing();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        time = location.getTime();
        Bundle extras = location.getExtras();
        if (extras != null) {
            // A fix whose extras lack this key keeps -1.
            satellites = extras.getInt("satellites", -1);
        }
        // Below JELLY_BEAN_MR2 the short circuit skips isFromMockProvider and mocking reads false.
        mockingEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider();
    }

    /**
     * ms since the fix.
     */
    long getAge() {
        // Negative when time lies ahead of the device clock; for time 0 it equals the whole
        // current clock value.
        return System.currentTimeMillis() - time;
    }

    @Override
    public String toString() {
        return "LocationSnapshot{" + provider + " " + latitude + "," + longitude + " ±" + accuracy + " at " + time + "}";
    }
}
