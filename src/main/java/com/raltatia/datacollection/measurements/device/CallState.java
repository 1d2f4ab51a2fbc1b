/*
 * Holds one in-call flag and turns it into a schedule event: null gives EMPTY, true gives
 * CALL_STARTED and false gives CALL_ENDED. It adds no database values.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

public class CallState implements MeasurementResult
{
	Boolean inCall;

	@Override
	public final ContentValues toContentValues(ContentValues cv)
	{
		return cv;
	}

	@Override
	public final ScheduleEvent getEvent()
	{
		return this.inCall == null ? ScheduleEvent.EMPTY : this.inCall ? ScheduleEvent.CALL_STARTED : ScheduleEvent.CALL_ENDED;
	}
}
