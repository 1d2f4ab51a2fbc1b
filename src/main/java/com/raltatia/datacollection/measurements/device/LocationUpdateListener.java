/*
 * Callback a location source invokes with each new fix and its settings.
 */
package com.raltatia.datacollection.measurements.device;

/**
 * Told of each new fix, with the source's location settings.
 */
public interface LocationUpdateListener {
    void onLocationUpdated(LocationSnapshot location, LocationSettings settings);
}
