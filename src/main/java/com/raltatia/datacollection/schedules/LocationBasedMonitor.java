package com.raltatia.datacollection.schedules;

/**
 * A monitor whose event depends on the device's location.
 */
public interface LocationBasedMonitor extends Monitor {
}
