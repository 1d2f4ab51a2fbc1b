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

    /**
     * A video test's sample times, in ms after playback starts; the last ends the test.
     */
    int firstVideoSample = 5000;
    int secondVideoSample = 10000;
    int thirdVideoSample = 20000;
    int fourthVideoSample = 30000;

    public int getFirstVideoSample() {
        return firstVideoSample;
    }

    public int getSecondVideoSample() {
        return secondVideoSample;
    }

    public int getThirdVideoSample() {
        return thirdVideoSample;
    }

    public int getFourthVideoSample() {
        return fourthVideoSample;
    }
}
