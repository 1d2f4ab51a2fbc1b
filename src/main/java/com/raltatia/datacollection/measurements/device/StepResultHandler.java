/*
 * A process-wide singleton shared by step measurements. complete stamps the wall-clock time of a
 * step, and toContentValues writes STEP_OCCURRED as true only while that stamp is at most
 * LISTEN_TIME old. The row therefore reflects steps seen just before it is filled, not a stored
 * count.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

/**
 * Shared by every step measurement: complete() notes when a step occurred. A step counts
 * for the run that was listening, that is within the LISTEN_TIME ms before the row is filled.
 */
public class StepResultHandler extends TriggerSensorResult {
    static final long LISTEN_TIME = 2000;
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final StepResultHandler instance = new StepResultHandler();

    /**
     * volatile so toContentValues sees the latest stamp without taking the lock; 0 means no step
     * yet.
     */
    private volatile long lastStepTime;

    static StepResultHandler getInstance() {
        return instance;
    }

    @Override
    synchronized void complete() {
        lastStepTime = System.currentTimeMillis();
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        SqliteHelper.putValue(values, StepField.STEP_OCCURRED.getName(),
                lastStepTime > 0 && System.currentTimeMillis() - lastStepTime <= LISTEN_TIME);
        return values;
    }

    @Override
    public ScheduleEvent getEvent() {
        return ScheduleEvent.EMPTY;
    }

    public enum StepField implements CallEventKey {
        STEP_OCCURRED(Boolean.class);

        private final Class valueClass;

        StepField(Class valueClass) {
            this.valueClass = valueClass;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getValueClass() {
            return valueClass;
        }

        @Override
        public int getVersion() {
            // The same fixed version is returned for every field.
            return 3000000;
        }
    }
}
