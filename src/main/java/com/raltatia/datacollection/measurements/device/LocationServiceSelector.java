/*
 * Picks the location source: LocationTracker when the configuration set reports fused location,
 * otherwise the GoogleLocationSource singleton. The configuration is checked again on each call.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.configurations.ConfigManager;

public class LocationServiceSelector {
    public static LocationService select() {
        if (ConfigManager.getInstance().configurationSet.usesFusedLocation()) {
            return LocationTracker.getInstance();
        } else {
            return GoogleLocationSource.getInstance();
        }
    }
}
