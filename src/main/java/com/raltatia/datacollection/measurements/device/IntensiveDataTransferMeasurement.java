/*
 * A zero-duration measurement whose only work is creating an IntensiveDataTransferState. Its
 * schedule event comes from that state's getEvent, which reads the tracker only when asked.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

public class IntensiveDataTransferMeasurement extends Measurement implements TaskDetails {
    private IntensiveDataTransferState intensiveDataTransfer;

    @Override
    public final MeasurementResult getResult() {
        // The measurement is finished before the state is returned. If perform was never called,
        // the state is still null and null is returned.
        finishMeasurement();
        return intensiveDataTransfer;
    }

    @Override
    public void perform(MeasurementConfig instruction) {
        intensiveDataTransfer = new IntensiveDataTransferState();
    }

    @Override
    public final int getTimeRequired() {
        return 0;
    }

    @Override
    public final MeasurementRegistry.MeasurementType getMeasurementType() {
        return MeasurementRegistry.MeasurementType.CHECK_INTENSIVE_DATA_TRANSFER;
    }
}
