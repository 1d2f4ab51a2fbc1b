/*
 * Measures device orientation by listening to the accelerometer and magnetometer and turning their
 * latest readings into azimuth, pitch and roll. perform registers this listener for both sensors
 * and sets the listening flag. onSensorChanged keeps the latest vector of each sensor, computes
 * orientation once a rotation matrix can be built, writes it into the current OrientationData and
 * unregisters. getResult also unregisters, so the sensors are released whether or not a reading
 * arrived, and it returns whatever data was filled by then.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

import java.util.concurrent.atomic.AtomicBoolean;

public class OrientationMeasurement extends Measurement implements SensorEventListener, TaskDetails {

    /**
     * Guards unregistration: getAndSet lets only the first of onSensorChanged and getResult call
     * unregisterListener.
     */
    private final AtomicBoolean listening = new AtomicBoolean(false);
    /**
     * Latest three-axis readings; they hold zeros until the matching sensor reports.
     */
    float[] accelerometerValues = new float[3];
    float[] magnetometerValues = new float[3];
    private SensorManager sensorManager;
    private OrientationData orientationData;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final int sensorType = event.sensor.getType();

        switch (sensorType) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                magnetometerValues = event.values;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                accelerometerValues = event.values;
                break;
        }

        if (accelerometerValues == null || magnetometerValues == null) {
            return;
        }

        float[] r = new float[9];
        float[] i = new float[9];

        // getRotationMatrix returns false when the two vectors give no valid rotation, for example
        // while one array still holds its initial zeros; that sample is ignored and listening goes
        // on.
        boolean result = SensorManager.getRotationMatrix(r, i, accelerometerValues, magnetometerValues);

        if (!result) {
            return;
        }

        float[] orientation = new float[3];
        SensorManager.getOrientation(r, orientation);

        orientationData.azimuth = orientation[0];
        orientationData.pitch = orientation[1];
        orientationData.roll = orientation[2];

        // One valid reading is enough, so listening stops after the first successful computation.
        unregisterSensors();
    }

    private void registerSensor(int sensorType) {
        final Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        // SENSOR_DELAY_UI is the sampling rate hint used for both sensors.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void unregisterSensors() {
        if (listening.getAndSet(false)) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public final MeasurementResult getResult() {
        unregisterSensors();
        finishMeasurement();

        return orientationData;
    }

    @Override
    public void perform(MeasurementConfig instruction) {
        // A fresh result object is created on every call, even before the listening check, so a
        // call made while still listening makes later callbacks write into the new object.
        orientationData = new OrientationData();

        if (listening.get()) {
            return;
        }

        sensorManager = (SensorManager) App.context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }

        // The flag is set only after both registrations, so an early return for a missing
        // SensorManager leaves it false and the result empty.
        registerSensor(Sensor.TYPE_ACCELEROMETER);
        registerSensor(Sensor.TYPE_MAGNETIC_FIELD);
        listening.set(true);
    }

    @Override
    public final int getTimeRequired() {
        // Readings arrive through callbacks after perform returns, so this reports a nonzero time,
        // unlike the two measurements in this package that read synchronously and return 0.
        return 1000;
    }

    @Override
    public final MeasurementRegistry.MeasurementType getMeasurementType() {
        return MeasurementRegistry.MeasurementType.ORIENTATION;
    }
}
