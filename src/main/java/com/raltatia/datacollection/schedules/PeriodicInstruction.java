/*
 * Time-based instruction with a repeat interval in ms; toString shows id, delay and interval.
 */
package com.raltatia.datacollection.schedules;

/**
 * Runs every interval ms, first delay ms after it is started.
 */
public class PeriodicInstruction extends TimeBasedInstruction {
    public long interval;

    @Override
    public String toString() {
        return "PeriodicInstruction{id=" + id + ", delay=" + delay + ", interval=" + interval + "}";
    }
}
