/*
 * Declares a measurement that reacts to configuration events and reports its details as a result.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.MeasurementConfig;

public interface TaskSource extends Measurement {
    void onEvent(MeasurementConfig measurementConfig);

    MeasurementResult getDetails();
}
