package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.Measurement2;
import com.raltatia.datacollection.measurements.MeasurementContracts.MeasurementResult;
import com.raltatia.datacollection.measurements.MeasurementContracts.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

public class IntensiveDataTransferState implements MeasurementResult, ValueProvider {

    @Override
    public final ContentValues fillValues(ContentValues content) {
        // Returns null rather than the given container, so callers must not chain on the result.
        return null;
    }

    @Override
    public final ContentValues fillValuesWithSuffix(ContentValues content, Measurement2.ConfigSuffix suffix) {
        return null;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getState() {
        // Refreshed first so that isActive reflects the current state rather than a stale one.
        IntensiveDataTransferReceiver.refresh();
        if (IntensiveDataTransferReceiver.isActive()) {
            return ScheduleManager.ScheduleEvent.INTENSIVE_DATA_TRANSFER_ON;
        } else {
            return ScheduleManager.ScheduleEvent.INTENSIVE_DATA_TRANSFER_OFF;
        }
    }
}
