/*
 * Reads the app's standby bucket from the system usage-stats service each time perform runs, and
 * returns it as the measurement result. On API 28 (P) and later the bucket comes from
 * UsageStatsManager. On older releases, or when the service lookup returns null, -1 is stored
 * instead. getResult returns the state built by the latest perform, so it returns null if perform
 * has not run yet.
 */
package com.raltatia.datacollection.measurements.device;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

public class AppStandbyMeasurement extends Measurement implements TaskDetails {

    private AppStandbyBucketState bucketState;

    @Override
    public final MeasurementResult getResult() {
        // Ends the measurement before handing back the stored state; a new perform call replaces
        // that object with a fresh one.
        finishMeasurement();
        return bucketState;
    }

    @Override
    public final int getTimeRequired() {
        return 0;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.APPLICATION_STATUS;
    }

    @Override
    public void perform(MeasurementConfig taskConfig) {
        bucketState = new AppStandbyBucketState();
        int bucket = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            UsageStatsManager usm = (UsageStatsManager) App.context
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm != null) {
                bucket = usm.getAppStandbyBucket();
            }
        }

        bucketState.appStandbyBucket = bucket;
    }
}
