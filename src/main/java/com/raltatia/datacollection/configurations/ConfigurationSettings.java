package com.raltatia.datacollection.configurations;

/**
 * Settings handed to a video test with its source.
 */
public class ConfigurationSettings {
}
