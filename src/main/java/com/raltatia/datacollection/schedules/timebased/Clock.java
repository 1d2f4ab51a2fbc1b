/*
 * Source of current wall-clock time in ms for alarm math.
 */
package com.raltatia.datacollection.schedules.timebased;

/**
 * Wall-clock time in ms, as alarms take it.
 */
public interface Clock {
    long now();
}
