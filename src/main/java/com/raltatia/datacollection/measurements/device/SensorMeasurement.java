/*
 * Takes one reading from the default sensor of a type the subclass chooses and stores it in the
 * SensorData passed to the constructor. perform registers this object as a listener.
 * onSensorChanged copies the first event and unregisters, and getResult also unregisters before
 * returning the data, so a missing reading leaves the zero defaults. The running flag lets
 * registration and unregistration happen at most once per cycle.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SensorMeasurement extends Measurement implements SensorEventListener, TaskDetails {
    private SensorData data;
    private SensorManager sensorManager;
    /**
     * True while this object is registered as a listener.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    abstract int getSensorType();

    SensorMeasurement(SensorData sensorData) {
        this.data = sensorData;
    }

    @Override
    public MeasurementType getMeasurementType() {
        return null;
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {
        // Ignores the call if a registration is already active.
        if (this.running.compareAndSet(false, true)) {
            boolean registered = false;
            this.sensorManager = (SensorManager) App.instance.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor defaultSensor;
            if (this.sensorManager != null && (defaultSensor = this.sensorManager.getDefaultSensor(getSensorType())) != null) {
                registered = this.sensorManager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            if (!registered) {
                // If there is no sensor manager or no default sensor, or registration fails, the
                // flag is reset so a later perform can retry.
                this.running.set(false);
            }
        }
    }

    private void stopListening() {
        // Only the caller that flips the flag from true to false unregisters, so the event
        // callback and getResult cannot both do it.
        if (this.running.compareAndSet(true, false)) {
            if (this.sensorManager == null) {
                this.sensorManager = (SensorManager) App.instance.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            }
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this);
            } else {
                // Without a manager the listener cannot be removed, so the flag is set back to
                // true.
                this.running.set(true);
            }
        }
    }

    @Override
    public final MeasurementResult getResult() {
        stopListening();
        finishMeasurement();
        return this.data;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        this.data.accuracy = (float) sensorEvent.accuracy;
        // An event with no values stores 0.
        this.data.value = sensorEvent.values.length > 0 ? sensorEvent.values[0] : 0.0f;
        // A single reading is enough
        stopListening();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
