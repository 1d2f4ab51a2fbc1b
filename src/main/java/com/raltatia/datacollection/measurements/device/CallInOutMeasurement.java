/*
 * Records whether the phone is in a call, both for the default telephony manager and for each
 * manager the holder lists. perform fills resultsByManager with one fresh CallState per manager
 * and then reads the default manager's state into callState. getResult returns that object after
 * finishMeasurement, and getResultsByManager exposes the map itself. perform has to run first for
 * the results to reflect the current state.
 */
package com.raltatia.datacollection.measurements.device;

import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ResultProvider;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.settings.TelephonyHolder;
import com.raltatia.datacollection.settings.TelephonyHolderFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallInOutMeasurement extends Measurement implements ResultProvider, TaskDetails
{
	/**
	 * Keyed by TelephonyManager, and cleared and refilled on every perform.
	 */
	private final Map<TelephonyManager, MeasurementResult> resultsByManager = new HashMap<>();
	private transient TelephonyHolder telephonyHolder = TelephonyHolderFactory.getInstance();
	private CallState callState;

	@Override
	public final MeasurementResult getResult()
	{
		// Only taken when perform has not set callState: the map entry for the default manager is
		// used instead, and that is null when the manager has no entry.
		if (this.callState == null && !this.resultsByManager.isEmpty()) {
			this.callState = (CallState) this.resultsByManager.get(getTelephonyManager());
		}
		finishMeasurement();
		return this.callState;
	}

	@Override
	public final int getTimeRequired()
	{
		return 0;
	}

	@Override
	public final MeasurementType getMeasurementType()
	{
		return MeasurementType.CALL_IN_OUT;
	}

	@Override
	public void perform(MeasurementConfig config)
	{
		this.callState = new CallState();

		this.resultsByManager.clear();
		Iterator<TelephonyManager> managers = this.telephonyHolder.getTelephonyManagers().iterator();
		for (;;) {
			if (!managers.hasNext()) {
				break;
			}
			TelephonyManager manager = managers.next();
			this.resultsByManager.put(manager, readCallState(manager, new CallState()));
		}

		TelephonyManager manager = getTelephonyManager();
		// With no default manager, callState stays a fresh object whose inCall is null.
		if (manager != null)
		{
			readCallState(manager, this.callState);
		}
	}

	private static CallState readCallState(TelephonyManager manager, CallState callState)
	{
		{
			// Idle gives false, and ringing or off-hook gives true. Any other state leaves inCall
			// unchanged, so a fresh CallState keeps null and yields no schedule event.
			switch (manager.getCallState()) {
				case TelephonyManager.CALL_STATE_IDLE:
					callState.inCall = false;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					callState.inCall = true;
					break;
			}
		}
		return callState;
	}

	private TelephonyManager getTelephonyManager()
	{
        return this.telephonyHolder.getTelephonyManager();
    }

	@Override
	public final Map<TelephonyManager, MeasurementResult> getResultsByManager()
	{
		return this.resultsByManager;
	}
}
