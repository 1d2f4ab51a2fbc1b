/*
 * Turns a run's end into a one-time notice: prepare clears a shared flag, finishMeasurement flips
 * it and walks the callback list, and subclasses call finishMeasurement when their result is read.
 * Callbacks can be added or removed from any thread at any time.
 */
package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of every measurement: prepare, perform with one config, wait getTimeRequired() ms, then
 * read the result. Reading the result calls finishMeasurement(), which tells the completion
 * callbacks once per run.
 */
public abstract class Measurement implements com.raltatia.datacollection.measurements.base.Measurement,
        MeasurementHost {
    /**
     * Copy-on-write, so a callback that adds or removes callbacks while being told does not break
     * the loop; the loop sees the list as it was when it began.
     */
    private final List<CompletionCallback> completionCallbacks = new CopyOnWriteArrayList<>();
    private final AtomicBoolean finished = new AtomicBoolean(false);

    public abstract MeasurementType getMeasurementType();

    /**
     * How long to wait after perform before the result is read, in ms.
     */
    public int getTimeRequired() {
        return 0;
    }

    /**
     * Opens a new run, so its completion is told again.
     */
    @Override
    public void prepare() {
        finished.set(false);
    }

    @Override
    public abstract void perform(MeasurementConfig config);

    /**
     * Tells the callbacks that the result is ready; only the first call of a run does.
     */
    protected void finishMeasurement() {
        // compareAndSet lets only one of several racing calls notify; later calls in the same run
        // do nothing until prepare resets the flag.
        if (finished.compareAndSet(false, true)) {
            for (CompletionCallback callback : completionCallbacks) {
                callback.onComplete();
            }
        }
    }

    @Override
    public void addCompletionCallback(CompletionCallback callback) {
        completionCallbacks.add(callback);
    }

    @Override
    public void removeCompletionCallback(CompletionCallback callback) {
        completionCallbacks.remove(callback);
    }
}
