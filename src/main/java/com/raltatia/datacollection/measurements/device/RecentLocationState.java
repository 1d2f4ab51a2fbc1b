/*
 * A result with no columns of its own that reports whether the selected location service holds a
 * fix LocationTracker considers fresh.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.schedules.ScheduleManager;

public class RecentLocationState implements MeasurementResult {

    @Override
    public final ContentValues toContentValues(ContentValues content) {
        // Returns the passed map unchanged, so nothing is added to the stored row.
        return content;
    }

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        LocationSnapshot loc = LocationServiceSelector.select().getLastLocation();
        // Freshness is judged when the event is asked for, not when the measurement ran.
        if (LocationTracker.isFresh(loc)) {
            return ScheduleManager.ScheduleEvent.HAS_RECENT_LOCATION;
        } else {
            return ScheduleManager.ScheduleEvent.LACKS_RECENT_LOCATION;
        }
    }
}
