package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.Measurement2;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementContracts.MeasurementResult;
import com.raltatia.datacollection.measurements.MeasurementContracts.TaskDetails;

/**
 * Schedule check for intensive data transfer. perform only creates the state; the receiver is read
 * when getState is called.
 */
public class IntensiveDataTransferMeasurement extends Measurement implements TaskDetails {
    private IntensiveDataTransferState intensiveDataTransfer;

    @Override
    public final MeasurementResult getResult() {
        finish();
        return intensiveDataTransfer;
    }

    @Override
    public void perform(MeasurementConfig instruction) {
        new StringBuilder("perform() called with: instruction = [").append(instruction).append("]");
        intensiveDataTransfer = new IntensiveDataTransferState();
    }

    @Override
    public final int getInterval() {
        return 0;
    }

    @Override
    public final Measurement2.MeasurementType getMeasurementType() {
        return Measurement2.MeasurementType.CHECK_INTENSIVE_DATA_TRANSFER;
    }
}
