/*
 * Takes a single battery reading by fetching the sticky ACTION_BATTERY_CHANGED intent in perform
 * and copying it into a new BatteryState each time. getResult marks the measurement finished and
 * returns the state from the latest perform.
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
 * Implements the functionality to measure and record
 * {@link BatteryState}.
 */
public class BatteryStateMeasurement extends Measurement implements TaskDetails {
    /**
     * Replaced on each perform, so results handed out earlier keep their own readings.
     */
    private BatteryState batteryState;

    @Override
    public final MeasurementResult getResult() {
        // Returns null if perform() has not run.
        finishMeasurement();
        return this.batteryState;
    }

    @Override
    public void perform(MeasurementConfig config) {
        this.batteryState = new BatteryState();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver nothing is registered. The call only returns the sticky
        // ACTION_BATTERY_CHANGED intent, or null if there is none.
        Intent batteryStatus = App.context.registerReceiver(null, ifilter);

        // A null intent leaves the fresh state at 0, null and false.
        this.batteryState.update(batteryStatus);
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.BATTERY;
    }
    @Override
    public final int getTimeRequired() {
        // 0 ms because perform reads the sticky intent synchronously and has nothing to wait for.
        return 0;
    }

}
