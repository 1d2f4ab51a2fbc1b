/*
 * Arms the significant-motion trigger sensor while started and starts the SIGNIFICANT_MOTION
 * routine on each trigger. A trigger sensor disarms itself after firing, so onTrigger re-arms it,
 * but only while started; start, stop and onTrigger share the instance lock, so a trigger racing a
 * stop cannot re-arm.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.schedules.SignificantEventMonitor;

/**
 * Raises SIGNIFICANT_MOTION from the one-shot significant-motion sensor, asking again after each
 * trigger while started.
 */
public class SignificantMotionMonitor extends TriggerEventListener implements SignificantEventMonitor {
    private static final SignificantMotionMonitor instance = new SignificantMotionMonitor();
    /**
     * Guarded by the instance lock; true between start and stop.
     */
    private boolean started;

    public static Monitor getInstance() {
        return instance;
    }

    private static SensorManager sensorManager() {
        return (SensorManager) App.context.getSystemService(Context.SENSOR_SERVICE);
    }

    private void request() {
        SensorManager sensorManager = sensorManager();
        // Without a sensor manager or the sensor, request does nothing and the monitor never
        // fires.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
        if (sensor != null) {
            sensorManager.requestTriggerSensor(this, sensor);
        }
    }

    @Override
    public synchronized void start() {
        if (!started) {
            started = true;
            request();
        }
    }

    @Override
    public synchronized void stop() {
        if (started) {
            started = false;
            SensorManager sensorManager = sensorManager();
            if (sensorManager != null) {
                sensorManager.cancelTriggerSensor(this, sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION));
            }
        }
    }

    @Override
    public synchronized void onTrigger(TriggerEvent event) {
        // Raised with no probe: the trigger itself is the event.
        RoutineService.start(ScheduleEvent.SIGNIFICANT_MOTION);
        if (started) {
            request();
        }
    }
}
