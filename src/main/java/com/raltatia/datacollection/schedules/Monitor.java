/*
 * Contract for event watchers: start begins watching, stop ends it.
 */
package com.raltatia.datacollection.schedules;

/**
 * Watches for one schedule event while started.
 */
public interface Monitor {
    void start();

    void stop();
}
