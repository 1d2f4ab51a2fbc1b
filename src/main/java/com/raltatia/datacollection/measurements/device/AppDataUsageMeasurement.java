/*
 * Measures per-uid network traffic over one interval. perform records totals for every running
 * process's uid and starts a one-shot timer, whose task records totals again into the same
 * snapshot and picks the busiest uid with its package name and its start and end totals. getResult
 * hands back that shared snapshot at any time.
 */
package com.raltatia.datacollection.measurements.device;

import android.app.ActivityManager;
import android.os.SystemClock;
import android.util.SparseArray;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Compares per-uid traffic of the running processes at start with a second reading taken delayMs
 * later on a timer.
 */
public class AppDataUsageMeasurement extends Measurement implements TaskDetails {

    /*
        CONTAINMENT
     */
    private AppTrafficSnapshot snapshot;

    /*
        INTERNALS
     */

    private int delayMs;

    /*
        CONSTRUCTOR
     */

    public AppDataUsageMeasurement() {
    }

    /**
     * delayMs sets both the timer delay and the measurement id.
     */
    public AppDataUsageMeasurement(int delayMs) {
        this.delayMs = delayMs;
    }

    /*
        METHODS
     */
    @Override
    public final MeasurementResult getResult() {
        // Returns the snapshot as it stands. If the timer has not fired yet, its end fields are
        // still unset.
        finishMeasurement();
        return snapshot;
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {

        // A fresh snapshot is made on each start. The timer task fills the snapshot of its own
        // start, then ends its timer's thread.
        snapshot = new AppTrafficSnapshot();
        // The task needs an effectively final reference; a second perform before the timer fires
        // points snapshot at a new object, so getResult then returns that unfilled one.
        AppTrafficSnapshot startSnapshot = snapshot;
        List<ActivityManager.RunningAppProcessInfo> processes =
                AppTrafficSnapshot.runningProcesses();
        // If the process list is null, startUsage stays null and startTime stays unset.
        if (processes != null) {
            // elapsedRealtime keeps running through sleep and ignores wall-clock changes, so
            // intervalEnd minus intervalStart is the true interval.
            startSnapshot.intervalStart = SystemClock.elapsedRealtime();
            startSnapshot.startUsage = new SparseArray<>();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                int uid = info.uid;
                // Several processes of one uid share a key; each put replaces the reading, so the
                // last one stays.
                startSnapshot.startUsage.put(uid, AppTrafficSnapshot.collectUidTotals(uid));
            }
        }

        // One Timer, and so one thread, per perform.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Cancelling first ends the timer's thread after this task, even if the work below
                // throws.
                timer.cancel();
                // The same object as the start snapshot, so end readings land beside the start
                // ones that getResult returns.
                AppTrafficSnapshot endSnapshot = startSnapshot;
                List<ActivityManager.RunningAppProcessInfo> processes =
                        AppTrafficSnapshot.runningProcesses();
                // A null list here leaves intervalEnd, endUsage, uid and packageName unset.
                if (processes != null) {
                    endSnapshot.intervalEnd = SystemClock.elapsedRealtime();
                    endSnapshot.endUsage = new SparseArray<>();
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        int uid = info.uid;
                        endSnapshot.endUsage.put(uid, AppTrafficSnapshot.collectUidTotals(uid));
                    }
                    // The top uid must be chosen after endUsage is filled, because the lookups
                    // below index by it.
                    endSnapshot.uid = endSnapshot.findBusiestUid();
                    // getNameForUid gives null for a uid with no package.
                    endSnapshot.packageName =
                            App.context.getPackageManager().getNameForUid(endSnapshot.uid);
                    if (endSnapshot.endUsage != null) {
                        // SparseArray.get returns null when the uid is absent.
                        endSnapshot.topUidEndUsage = endSnapshot.endUsage.get(endSnapshot.uid);
                    }
                    // startUsage is null when the process list was unavailable at start. In that
                    // case topUidStartUsage is left unset.
                    if (endSnapshot.startUsage != null) {
                        // A uid whose process started during the interval has no start entry, so
                        // its start usage is null.
                        endSnapshot.topUidStartUsage =
                                endSnapshot.startUsage.get(endSnapshot.uid, null);
                    }
                }
            }
        }, delayMs);
    }

    /*
        GETTERS
     */
    @Override
    public final int getTimeRequired() {
        // A distinct id per delay, for example 5000 ms gives 5100.
        return 100 + delayMs;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.DATA_USAGE;
    }

}
