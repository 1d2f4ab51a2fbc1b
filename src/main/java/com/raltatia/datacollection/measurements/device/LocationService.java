/*
 * Contract for a location source: callers check isActive, read the latest fix, and register
 * listeners for updates.
 */
package com.raltatia.datacollection.measurements.device;

/**
 * A source of location fixes that tells its listeners of each new one.
 */
public interface LocationService {
    boolean isActive();

    LocationSnapshot getLastLocation();

    void addListener(LocationUpdateListener listener);

    void removeListener(LocationUpdateListener listener);
}
