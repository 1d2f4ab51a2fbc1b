/*
 * A result that stores no columns and only turns the intensive-data-transfer tracker's verdict
 * into an ON or OFF schedule event.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferTracker;

public class IntensiveDataTransferState implements MeasurementResult, ValueProvider {

    @Override
    public final ContentValues toContentValues(ContentValues content) {
        // Callers get null back, not the map they passed in, so they cannot chain on the return
        // value.
        return null;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues content, MeasurementRegistry.ConfigSuffix suffix) {
        return null;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        // Refreshed first; a refresh within the receiver's window keeps the last verdict.
        IntensiveDataTransferTracker.refresh();
        if (IntensiveDataTransferTracker.isActive()) {
            return ScheduleManager.ScheduleEvent.INTENSIVE_DATA_TRANSFER_ON;
        } else {
            return ScheduleManager.ScheduleEvent.INTENSIVE_DATA_TRANSFER_OFF;
        }
    }
}
