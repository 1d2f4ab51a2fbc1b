/*
 * Reads the current screen and keyguard state on demand and returns them in a new ScreenData, also
 * copying them into the shared ScreenData instance. perform does all the work at once, which fits
 * getTimeRequired reporting 0, and getResult hands back whatever perform left.
 */
package com.raltatia.datacollection.measurements.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

public class ScreenMeasurement extends Measurement implements TaskDetails {
    private ScreenData screenData;

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.SCREEN_ON_OFF;
    }

    @Override
    public final int getTimeRequired() {
        return 0;
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {
        PowerManager powerManager = (PowerManager) App.instance.getSystemService(Context.POWER_SERVICE);
        // Without a power service nothing is created, so getResult returns null or the result of
        // an earlier run.
        if (powerManager != null) {
            this.screenData = new ScreenData();
            // Before API 20 only isScreenOn exists; from API 20 on, isInteractive is used.
            boolean isInteractive = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ? powerManager.isScreenOn() : powerManager.isInteractive();
            this.screenData.setScreenOn(isInteractive);
            KeyguardManager keyguardManager = (KeyguardManager) App.instance.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                // The variable is reused here and now holds the keyguard lock state, not the
                // interactive state.
                isInteractive = keyguardManager.inKeyguardRestrictedInputMode();
                this.screenData.screenLocked = Boolean.valueOf(isInteractive);
                ScreenData.getInstance().screenLocked = Boolean.valueOf(isInteractive);
            }
        }
    }

    @Override
    public final MeasurementResult getResult() {
        finishMeasurement();
        return this.screenData;
    }
}
