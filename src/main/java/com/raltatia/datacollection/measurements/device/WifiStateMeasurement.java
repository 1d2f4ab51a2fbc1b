/*
 * Reads whether Wi-Fi is turned on and returns it as a WifiState. perform builds a new WifiState
 * on each run and sets it from the WifiManager, which also updates the shared WifiState. getResult
 * finishes the measurement and returns that object, or null if perform never ran.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

/**
 * Determines the state of the Wi-Fi {@link android.net.wifi.WifiManager}
 */
public class WifiStateMeasurement extends Measurement implements TaskDetails {
	private WifiState wifiState;

    @Override
	public final MeasurementResult getResult() {
        finishMeasurement();
		return wifiState;
	}

	@Override
    public void perform(MeasurementConfig config) {
		// grab an instance of the wifi manager
		WifiManager wifiManager = (WifiManager) App.context.getSystemService(Context.WIFI_SERVICE);
		// A fresh object per run keeps each result apart, while setEnabled still copies the value
		// into the shared WifiState.
		this.wifiState = new WifiState();
		this.wifiState.setEnabled(wifiManager.isWifiEnabled());
	}

	@Override
	public final MeasurementType getMeasurementType() {
		return MeasurementType.WIFI_ON_OFF;
	}

    @Override
    public final int getTimeRequired() {
        // Zero, because the state is read synchronously inside perform.
        return 0;
    }

}
