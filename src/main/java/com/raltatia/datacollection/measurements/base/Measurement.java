/*
 * The minimal run contract; the abstract Measurement class adds timing, results and completion
 * callbacks on top.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.MeasurementConfig;

/**
 * What a runner needs of a measurement: prepare it, then run it with one config.
 */
public interface Measurement {
    void prepare();

    void perform(MeasurementConfig config);
}
