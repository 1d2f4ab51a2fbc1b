/*
 * Creates a new PermissionData on each perform and returns it from getResult, reporting 0 as its
 * required time.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

public class PermissionMeasurement extends Measurement implements TaskDetails {
    /**
     * Null until perform runs, so getResult returns null if perform has not been called.
     */
    private PermissionData permissionData;

    @Override
    public final MeasurementResult getResult() {
        finishMeasurement();
        return permissionData;
    }

    @Override
    public void perform(MeasurementConfig instruction) {
        permissionData = new PermissionData();
    }

    @Override
    public final int getTimeRequired() {
        return 0;
    }

    @Override
    public final MeasurementRegistry.MeasurementType getMeasurementType() {
        return MeasurementRegistry.MeasurementType.PERMISSION_MEASUREMENT;
    }
}
