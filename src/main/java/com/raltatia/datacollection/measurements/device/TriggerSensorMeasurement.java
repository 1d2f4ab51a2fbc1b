package com.raltatia.datacollection.measurements.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for measurements that listen to a one-shot trigger sensor through a
 * {@link TriggerEventListener}. The listener is cancelled when the result is fetched
 * with {@link #getResult()} or two seconds after {@link #perform} was called.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class TriggerSensorMeasurement extends Measurement implements TaskDetails {
    /**
     * Fetched on the first perform() and then shared by every trigger sensor measurement, since
     * the field is static.
     */
    private static SensorManager sensorManager;
    private Sensor sensor;

    private final TriggerEventListener triggerListener = new TriggerEventListener() {
        @Override
        public void onTrigger(TriggerEvent event) {
            /**
             * Commit results and complete measurement upon listener being triggered.
             */
            getResultHandler().complete();
        }
    };

    @Override
    public final MeasurementResult getResult() {
        // cancelTriggerSensor exists only from API 18, so older releases skip straight to
        // finish().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // stop listening for the trigger
                sensorManager.cancelTriggerSensor(triggerListener, sensor);
            } catch (IllegalArgumentException e) {
                /**
                 * The listener may not be registered.
                 */
            }
        }
        /**
         * Complete measurement
         */
        finishMeasurement();
        // The handler returned by getResultHandler() must also implement MeasurementResult, or
        // this cast throws ClassCastException.
        return (MeasurementResult) getResultHandler();
    }

    @Override
    public void perform(MeasurementConfig config) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        if (sensorManager == null) {
            // shared by all trigger sensor measurements
            sensorManager = (SensorManager) App.context.getSystemService(Context.SENSOR_SERVICE);
        }
        // getDefaultSensor returns null when the device has no sensor of this type; then no
        // listener is registered, but the timer below is still scheduled.
        sensor = sensorManager.getDefaultSensor(getSensorType());

        if (sensor != null) {
            sensorManager.requestTriggerSensor(triggerListener, sensor);
        }

        // cancel the listener after two seconds
        Timer timer = new Timer();
        // Runs on the Timer's own thread 2000 ms after perform(). If the trigger already fired or
        // getResult() already cancelled, the cancel may throw and is ignored.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (triggerListener != null) {
                    try {
                        sensorManager.cancelTriggerSensor(triggerListener, sensor);
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }, 2000);
    }

    /**
     * Sensor type constant passed to SensorManager.getDefaultSensor.
     */
    abstract int getSensorType();

    @Override
    public MeasurementType getMeasurementType() {
        return null;
    }

    /**
     * Completed by the listener on trigger and returned by getResult().
     */
    abstract TriggerSensorResult getResultHandler();
}
