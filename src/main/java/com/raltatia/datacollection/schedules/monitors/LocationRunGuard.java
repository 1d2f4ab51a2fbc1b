/*
 * Process-wide turn flag shared by scheduled location runs.
 */
package com.raltatia.datacollection.schedules.monitors;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets one scheduled location measurement run at a time: begin() takes the turn, reset() gives
 * it back once the measurement has read its result.
 */
public class LocationRunGuard {
    private static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * compareAndSet lets exactly one caller flip false to true; all others get false until reset.
     */
    static boolean begin() {
        return running.compareAndSet(false, true);
    }

    public static void reset() {
        running.set(false);
    }
}
