/*
 * Builds numbered, time-stamped run records; create draws ids from one counter shared by every
 * config in the process.
 */
package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.base.Measurement;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One run of one measurement: what runs, when, under which name, and whether its rows are stored.
 */
public class MeasurementConfig {
    /**
     * Starts at 0 in each process, so the first id is 1; a config built with new keeps id 0 and
     * time 0, as does any VideoMeasurementConfig, since create returns a plain MeasurementConfig.
     */
    private static final AtomicLong lastId = new AtomicLong();

    public long id;
    public long time;
    public String name;
    public boolean storeResults;
    public Measurement measurement;

    /**
     * A new run with the next id, timed now.
     */
    public static MeasurementConfig create() {
        MeasurementConfig config = new MeasurementConfig();
        config.id = lastId.incrementAndGet();
        config.time = System.currentTimeMillis();
        return config;
    }

    @Override
    public String toString() {
        return "MeasurementConfig{id=" + id + ", time=" + time + ", name=" + name
                + ", storeResults=" + storeResults + ", measurement=" + measurement + "}";
    }
}
