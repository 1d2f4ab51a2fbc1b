package com.raltatia.datacollection.threading;

import com.raltatia.datacollection.measurements.CompletionCallback;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementHost;
import com.raltatia.datacollection.measurements.base.Measurement;
import com.raltatia.datacollection.measurements.base.TaskDetails;

/**
 * {@link Runnable} implementation that executes a measurement.
 */
public class MeasurementRunnable implements Runnable {
    private final MeasurementConfig config;

    public MeasurementRunnable(MeasurementConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        new StringBuilder("[run] Thread name: ").append(Thread.currentThread().getName());
        // The casts below assume every Measurement here also implements MeasurementHost; if not, a
        // ClassCastException is thrown.
        final Measurement measurement = config.measurement;
        // prepare runs before start. The one-shot callback is added before start so it is in place
        // when completion fires; it removes itself once called and stores the run's result when the
        // config asks for it.
        measurement.prepare();
        Long.valueOf(config.id);
        ((MeasurementHost) measurement).addCompletionCallback(new CompletionCallback() {
            @Override
            public final void onComplete() {
                ((MeasurementHost) measurement).removeCompletionCallback(this);
                if (config.storeResults && measurement instanceof TaskDetails) {
                    MeasurementDatabase.getInstance().store(config, ((TaskDetails) measurement).getResult());
                }
            }
        });
        measurement.perform(config);
    }
}
