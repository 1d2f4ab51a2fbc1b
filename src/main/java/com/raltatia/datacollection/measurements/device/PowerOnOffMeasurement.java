/*
 * Records battery data by fetching the sticky ACTION_BATTERY_CHANGED broadcast in perform and
 * copying it into a new BatteryData each time. getResult marks the measurement finished and
 * returns the latest data, and nothing is waited on.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Intent;
import android.content.IntentFilter;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

/**
 * Takes a one-shot reading of the battery broadcast on each start.
 */
public class PowerOnOffMeasurement extends Measurement implements TaskDetails {
    /**
     * Null until the first perform, then replaced on each one.
     */
    private BatteryData batteryData;

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.POWER_ON_OFF;
    }

    @Override
    public final int getTimeRequired() {
        // 0 ms because the reading is taken synchronously inside perform.
        return 0;
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {
        // A new BatteryData on each start leaves results returned by earlier runs untouched.
        this.batteryData = new BatteryData();
        // The sticky battery broadcast is returned directly when no receiver is given
        this.batteryData.update(App.instance.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    /**
     * Before the first start this returns null.
     */
    @Override
    public final MeasurementResult getResult() {
        // The measurement is marked finished before the result is handed back.
        finishMeasurement();
        return this.batteryData;
    }
}
