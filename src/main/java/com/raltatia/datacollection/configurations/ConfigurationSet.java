package com.raltatia.datacollection.configurations;

/**
 * The SDK's configuration, with the values used until the server sends others.
 */
public class ConfigurationSet {
    boolean wifiScanCooldownEnabled = true;
    /**
     * ms between two recorded Wi-Fi scan times.
     */
    long wifiScanCooldown = 15 * 60 * 1000L;

    public boolean isWifiScanCooldownEnabled() {
        return wifiScanCooldownEnabled;
    }

    public long getWifiScanCooldown() {
        return wifiScanCooldown;
    }

    boolean fusedLocation = true;
    long locationInterval = 60 * 1000L;
    long locationFastestInterval = 10 * 1000L;
    /**
     * 0 or less leaves the request's own maximum wait.
     */
    long locationMaxWaitTime;
    /**
     * 0 or less leaves the number of updates unbounded.
     */
    int locationMaxUpdates;

    public boolean usesFusedLocation() {
        return fusedLocation;
    }

    public long getLocationInterval() {
        return locationInterval;
    }

    public long getLocationFastestInterval() {
        return locationFastestInterval;
    }

    public long getLocationMaxWaitTime() {
        return locationMaxWaitTime;
    }

    public int getLocationMaxUpdates() {
        return locationMaxUpdates;
    }

    boolean oreoEnabled = true;

    public boolean isOreoEnabled() {
        return oreoEnabled;
    }

    boolean coreEnabled = true;
    boolean speedCellEnabled = true;
    boolean speedWifiEnabled = true;

    public boolean isCoreEnabled() {
        return coreEnabled;
    }

    public boolean isSpeedCellEnabled() {
        return speedCellEnabled;
    }

    public boolean isSpeedWifiEnabled() {
        return speedWifiEnabled;
    }
}
