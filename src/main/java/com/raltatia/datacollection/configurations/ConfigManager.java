package com.raltatia.datacollection.configurations;

/**
 * Holds the SDK's current configuration.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public volatile ConfigurationSet configurationSet = new ConfigurationSet();

    public static ConfigManager getInstance() {
        return instance;
    }
}
