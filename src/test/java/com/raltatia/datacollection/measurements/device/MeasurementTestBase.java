package com.raltatia.datacollection.measurements.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.threading.MeasurementRunnable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the SDK on Robolectric's application and runs measurements as the SDK does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MeasurementTestBase {
    Application app;

    @Before
    public void initSdk() {
        app = RuntimeEnvironment.getApplication();
        App.init(app);
        // Each test has a new application: routines armed by an earlier one's start are dropped.
        RoutineService.disarm();
    }

    void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Runs the measurement through MeasurementRunnable, waits the time it asks for (with room for a
     * late timer thread), reads its result and checks that reading it told the completion
     * callbacks. A measurement that stores its rows itself gives no result.
     */
    static MeasurementResult run(Measurement measurement) throws InterruptedException {
        return run(measurement, () -> { });
    }

    /**
     * As run(measurement), with what the device does while the measurement waits.
     */
    static MeasurementResult run(Measurement measurement, Runnable whileWaiting) throws InterruptedException {
        MeasurementConfig config = MeasurementConfig.create();
        config.measurement = measurement;
        config.name = measurement.getMeasurementType().name();
        config.storeResults = true;
        final AtomicBoolean completed = new AtomicBoolean();
        measurement.addCompletionCallback(() -> completed.set(true));
        new MeasurementRunnable(config).run();
        whileWaiting.run();
        Thread.sleep(measurement.getTimeRequired() + 500);
        if (!(measurement instanceof TaskDetails)) {
            return null;
        }
        MeasurementResult result = ((TaskDetails) measurement).getResult();
        assertTrue(completed.get());
        return result;
    }

    static ContentValues row(MeasurementResult result) {
        return result.toContentValues(new ContentValues());
    }
}
