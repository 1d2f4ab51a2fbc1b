/*
 * Holds one speed-test server as a mutable name and URL pair; the constructor stores both as
 * given, unchecked.
 */
package com.raltatia.datacollection.configurations;

/**
 * A speed-test server of the configuration: its name and URL.
 */
public class ServerConfig {
    public String name;
    public String url;

    public ServerConfig(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
