package com.raltatia.datacollection.schedules.monitors;

import com.raltatia.datacollection.schedules.LocationBasedMonitor;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.SignificantEventMonitor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * While started, the LOCATION measurement raises SIGNIFICANT_LOCATION_AND_TIME_CHANGE on a
 * significant move.
 */
public class SignificantLocationMonitor implements LocationBasedMonitor, SignificantEventMonitor {
    public static final AtomicBoolean enabled = new AtomicBoolean(false);
    private static final SignificantLocationMonitor instance = new SignificantLocationMonitor();

    public static Monitor getInstance() {
        return instance;
    }

    @Override
    public void start() {
        enabled.set(true);
    }

    @Override
    public void stop() {
        enabled.set(false);
    }
}
