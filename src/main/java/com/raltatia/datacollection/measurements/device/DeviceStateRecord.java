/*
 * Result that adds no column data and reads its event from the shared preferences each time
 * getEvent is called.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.PreferencesHelper;

public class DeviceStateRecord implements MeasurementResult {

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        return contentValues;
    }

    @Override
    public final ScheduleEvent getEvent() {
        // A missing "is_device_shutting_down" flag defaults to false, so DEVICE_BOOT is reported
        // unless the flag is stored as true.
        return PreferencesHelper.getPreferences().getBoolean("is_device_shutting_down", false) ?
                ScheduleEvent.DEVICE_SHUTDOWN : ScheduleEvent.DEVICE_BOOT;
    }
}
