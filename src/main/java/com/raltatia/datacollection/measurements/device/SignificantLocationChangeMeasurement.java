/*
 * Listens for location for up to 2000 ms, then checks once whether the latest fix is far enough
 * and late enough from the last recorded one to start the significant-change routine. perform
 * registers as a listener and starts a timer. Either the timer or a fresh fix calls getResult, and
 * the finished flag lets only the first call do the work. That call unregisters and resets the run
 * guard and the monitor. If the monitor is enabled and a fix exists, it may record the place and
 * time and start the routine.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.monitors.LocationRunGuard;
import com.raltatia.datacollection.schedules.monitors.SignificantLocationMonitor;
import com.raltatia.datacollection.schedules.monitors.SignificantLocationMonitor.SignificantLocation;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class SignificantLocationChangeMeasurement extends Measurement implements LocationUpdateListener, TaskDetails {
    /**
     * Marked transient, so it is left out when the object is serialized.
     */
    private transient Timer timer;
    private LocationValues locationValues = new LocationValues();
    /**
     * Set by the first getResult call; later calls return at once without doing the work again.
     */
    private final AtomicBoolean finished = new AtomicBoolean();

    @Override
    public final MeasurementResult getResult() {
        if (timer != null) {
            // Cancelled first, so the timer cannot fire after a fresh fix has already ended the
            // run.
            timer.cancel();
        }
        // The timer thread and a fresh fix may both get here: only the first one finishes.
        if (finished.getAndSet(true)) {
            return locationValues;
        }
        // Removing the listener lets the location source schedule its own stop once no listener is
        // left.
        LocationServiceSelector.select().removeListener(this);
        LocationRunGuard.reset();
        SignificantLocationMonitor.reset();

        if (SignificantLocationMonitor.enabled.get()) {
            LocationSnapshot loc = LocationServiceSelector.select().getLastLocation();
            if (loc == null) {
                (new Object[1])[0] = "onReceive: No Location known, will abort";
            } else {
                // The same timestamp is used for the time check and for what is recorded.
                long now = System.currentTimeMillis();
                SignificantLocation significantLocation = new SignificantLocation(loc);
                // Location and time are recorded only when both checks pass, so the reference
                // point moves only on a significant change.
                if (SignificantLocationMonitor.isSignificant(significantLocation) &&
                        SignificantLocationMonitor.isTimeSignificant(now)) {
                    SignificantLocationMonitor.record(significantLocation);
                    SignificantLocationMonitor.recordTime(now);
                    RoutineService.start(ScheduleManager.ScheduleEvent.SIGNIFICANT_LOCATION_AND_TIME_CHANGE);
                }
            }
        }

        finishMeasurement();
        return locationValues;
    }

    @Override
    public void perform(MeasurementConfig instruction) {
        Integer.valueOf(hashCode());
        // The listener is registered before the timer starts.
        LocationServiceSelector.select().addListener( this);
        timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               getResult();
                           }
                       }
                , getTimeRequired());
    }

    @Override
    public final void onLocationUpdated(LocationSnapshot newLocation, LocationSettings locationSettings) {
        new StringBuilder("onLocationChanged() called with: newLocation = [").append(newLocation).append("], locationSettings = [").append(locationSettings).append("]");

        // Fixes that are not fresh are ignored, and the timer ends the run instead.
        if (LocationTracker.isFresh(newLocation)) {
            getResult();
        }
    }

    @Override
    public final int getTimeRequired() {
        return 2 * 1000;
    }

    @Override
    public final MeasurementRegistry.MeasurementType getMeasurementType() {
        return MeasurementRegistry.MeasurementType.LOCATION;
    }
}
