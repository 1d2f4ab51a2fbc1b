/*
 * A zero-duration measurement that only creates a RecentLocationState. Whether a recent location
 * exists is decided later, when that state's getEvent is called.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

public class RecentLocationMeasurement extends Measurement implements TaskDetails {
    private RecentLocationState state;

    @Override
    public final MeasurementResult getResult() {
        // Returns null if perform has not run yet.
        finishMeasurement();
        return state;
    }

    @Override
    public void perform(MeasurementConfig instruction) {
        state = new RecentLocationState();
    }

    @Override
    public final int getTimeRequired() {
        return 0;
    }

    @Override
    public final MeasurementRegistry.MeasurementType getMeasurementType() {
        return MeasurementRegistry.MeasurementType.CHECK_HAS_RECENT_LOCATION;
    }
}
