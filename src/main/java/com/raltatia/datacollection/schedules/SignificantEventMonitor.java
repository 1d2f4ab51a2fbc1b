package com.raltatia.datacollection.schedules;

/**
 * A monitor whose event is a significant change (motion, place).
 */
public interface SignificantEventMonitor extends Monitor {
}
