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
}
