/*
 * Periodic location sampling that feeds the significant-location check. start sets enabled and
 * runs a LOCATION measurement at once and then every MIN_INTERVAL; stop clears enabled and cancels
 * the timer; reset pushes the next run a full interval out. A tick runs only if LocationRunGuard
 * grants the turn, so overlapping measurements are skipped. The static check and record methods
 * share lastLocation and lastTime under the class lock, the same lock schedule takes.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.location.Location;

import com.raltatia.datacollection.measurements.device.LocationSnapshot;
import com.raltatia.datacollection.schedules.LocationBasedMonitor;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.SignificantEventMonitor;

import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.threading.MeasurementExecutor;
import com.raltatia.datacollection.threading.MeasurementRunnable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * While started, a LOCATION measurement runs every MIN_INTERVAL ms; it raises SIGNIFICANT_LOCATION_AND_TIME_CHANGE when the
 * device is at least MIN_DISTANCE metres from the last recorded place and MIN_INTERVAL ms have
 * passed since the last record.
 */
public class SignificantLocationMonitor implements LocationBasedMonitor, SignificantEventMonitor {
    static final float MIN_DISTANCE = 500f;
    /**
     * 15 × 60 × 1000 = 900,000 ms.
     */
    static final long MIN_INTERVAL = 15 * 60 * 1000L;

    /**
     * Read by reset, so a stopped monitor is never rescheduled.
     */
    public static final AtomicBoolean enabled = new AtomicBoolean(false);
    private static final SignificantLocationMonitor instance = new SignificantLocationMonitor();

    private static SignificantLocation lastLocation;
    /**
     * Starts at 0, so the first isTimeSignificant call is true for any now of at least 900,000.
     */
    private static long lastTime;
    private static Timer timer;

    public static Monitor getInstance() {
        return instance;
    }

    @Override
    public void start() {
        enabled.set(true);
        schedule(0);
    }

    @Override
    public void stop() {
        enabled.set(false);
        schedule(-1);
    }

    /**
     * A measurement has just looked, so the next one is due a whole interval from now.
     */
    public static void reset() {
        if (enabled.get()) {
            schedule(MIN_INTERVAL);
        }
    }

    /**
     * Runs a LOCATION measurement every MIN_INTERVAL ms after the given delay; a negative delay
     * only cancels.
     */
    private static synchronized void schedule(long delay) {
        // Cancelling first keeps at most one timer; a repeated start simply restarts from zero
        // delay.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (delay < 0) {
            return;
        }
        // A daemon timer thread does not keep the process alive.
        timer = new Timer("SignificantLocation", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If the previous measurement still holds the turn, this tick is dropped, not
                // queued.
                if (LocationRunGuard.begin()) {
                    MeasurementConfig config = MeasurementConfig.create();
                    config.measurement = MeasurementType.LOCATION.createMeasurement();
                    MeasurementExecutor.getInstance().execute(new MeasurementRunnable(config));
                }
            }
        }, delay, MIN_INTERVAL);
    }

    public static synchronized boolean isSignificant(SignificantLocation location) {
        // A null last place makes the first fix significant; otherwise, e.g., 620 m from it passes
        // and 480 m does not.
        return lastLocation == null || lastLocation.distanceTo(location) >= MIN_DISTANCE;
    }

    public static synchronized boolean isTimeSignificant(long now) {
        return now - lastTime >= MIN_INTERVAL;
    }

    public static synchronized void record(SignificantLocation location) {
        lastLocation = location;
    }

    public static synchronized void recordTime(long now) {
        lastTime = now;
    }

    /**
     * A place to compare distances with.
     */
    public static class SignificantLocation {
        final double latitude;
        final double longitude;

        public SignificantLocation(LocationSnapshot location) {
            latitude = location.latitude;
            longitude = location.longitude;
        }

        float distanceTo(SignificantLocation other) {
            float[] results = new float[1];
            Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results);
            return results[0];
        }
    }
}
