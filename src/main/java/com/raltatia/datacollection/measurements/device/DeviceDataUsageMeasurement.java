/*
 * Measures device traffic over an interval. perform creates a TrafficSnapshot, reads wifi and cell
 * counters for bytes, drops and packets in both directions along with the elapsed-realtime start
 * time, and schedules a one-shot Timer task. After the interval, that task reads the same counters
 * into the end fields of that same snapshot. getResult returns the snapshot at whatever stage it
 * has reached, and getTimeRequired tells the caller how long to wait for the end readings.
 */
package com.raltatia.datacollection.measurements.device;

import android.os.SystemClock;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

import java.util.Timer;
import java.util.TimerTask;

import static com.raltatia.datacollection.measurements.device.TrafficSnapshot.NetworkType.CELL;
import static com.raltatia.datacollection.measurements.device.TrafficSnapshot.NetworkType.WIFI;
import static com.raltatia.datacollection.measurements.device.TrafficSnapshot.TrafficDirection.RX;
import static com.raltatia.datacollection.measurements.device.TrafficSnapshot.TrafficDirection.TX;
import static com.raltatia.datacollection.measurements.device.TrafficSnapshot.TrafficMetric.BYTES;
import static com.raltatia.datacollection.measurements.device.TrafficSnapshot.TrafficMetric.DROPPED;
import static com.raltatia.datacollection.measurements.device.TrafficSnapshot.TrafficMetric.PACKETS;

/**
 * Reads traffic counters at start and again on a timer after the interval; the result is the pair
 * held in one TrafficSnapshot.
 */
public class DeviceDataUsageMeasurement extends Measurement implements TaskDetails {

    /**
     * Delay in ms before the end readings; it also sets getTimeRequired.
     */
    private int mMeasurementIntervalInMillis;
    /**
     * Its start fields are written on perform's thread and its end fields on the timer's thread.
     */
    private TrafficSnapshot snapshot;

    /**
     * Leaves the interval at 0, so the end counters are read as soon as the timer thread runs.
     */
    public DeviceDataUsageMeasurement() {
        super();
    }

    public DeviceDataUsageMeasurement(int measurementIntervalInMillis) {
        // Timer.schedule throws IllegalArgumentException for a negative delay, so a negative value
        // fails in perform.
        mMeasurementIntervalInMillis = measurementIntervalInMillis;
    }

    /**
     * Before the timer has run the end fields are null, so every delta comes out null; before
     * start the result itself is null.
     */
    @Override
    public final MeasurementResult getResult() {
        finishMeasurement();
        return snapshot;
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {
        // Each start replaces the snapshot; the timer task writes into the snapshot of its own
        // start, then ends its timer's thread.
        this.snapshot = new TrafficSnapshot();
        TrafficSnapshot snapshot = this.snapshot;
        // Start and end read in the same order, so each counter's two readings are about one
        // interval apart.
        snapshot.startWifiTxBytes = snapshot.readCounter(WIFI, TX, BYTES);
        snapshot.startWifiRxBytes = snapshot.readCounter(WIFI, RX, BYTES);
        snapshot.startCellTxBytes = snapshot.readCounter(CELL, TX, BYTES);
        snapshot.startCellRxBytes = snapshot.readCounter(CELL, RX, BYTES);
        // Elapsed realtime keeps the interval unaffected by wall-clock changes.
        snapshot.startTime = SystemClock.elapsedRealtime();
        snapshot.startWifiTxDrops = snapshot.readCounter(WIFI, TX, DROPPED);
        snapshot.startWifiTxPackets = snapshot.readCounter(WIFI, TX, PACKETS);
        snapshot.startCellTxDrops = snapshot.readCounter(CELL, TX, DROPPED);
        snapshot.startCellTxPackets = snapshot.readCounter(CELL, TX, PACKETS);
        snapshot.startWifiRxDrops = snapshot.readCounter(WIFI, RX, DROPPED);
        snapshot.startWifiRxPackets = snapshot.readCounter(WIFI, RX, PACKETS);
        snapshot.startCellRxDrops = snapshot.readCounter(CELL, RX, DROPPED);
        snapshot.startCellRxPackets = snapshot.readCounter(CELL, RX, PACKETS);
        // The end readings are taken on the timer thread, not the caller's.
        final TrafficSnapshot startSnapshot = snapshot;
        // Each start creates its own Timer and with it a new thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task lets this run finish and then ends the timer's
                // thread, since no other task is scheduled on it.
                timer.cancel();
                TrafficSnapshot snapshot = startSnapshot;
                snapshot.endWifiTxBytes = snapshot.readCounter(WIFI, TX, BYTES);
                snapshot.endWifiRxBytes = snapshot.readCounter(WIFI, RX, BYTES);
                snapshot.endCellTxBytes = snapshot.readCounter(CELL, TX, BYTES);
                snapshot.endCellRxBytes = snapshot.readCounter(CELL, RX, BYTES);
                snapshot.endTime = SystemClock.elapsedRealtime();
                snapshot.endWifiTxDrops = snapshot.readCounter(WIFI, TX, DROPPED);
                snapshot.endWifiTxPackets = snapshot.readCounter(WIFI, TX, PACKETS);
                snapshot.endCellTxDrops = snapshot.readCounter(CELL, TX, DROPPED);
                snapshot.endCellTxPackets = snapshot.readCounter(CELL, TX, PACKETS);
                snapshot.endWifiRxDrops = snapshot.readCounter(WIFI, RX, DROPPED);
                snapshot.endWifiRxPackets = snapshot.readCounter(WIFI, RX, PACKETS);
                snapshot.endCellRxDrops = snapshot.readCounter(CELL, RX, DROPPED);
                snapshot.endCellRxPackets = snapshot.readCounter(CELL, RX, PACKETS);
            }
        }, mMeasurementIntervalInMillis);
    }

    @Override
    public final int getTimeRequired() {
        // Leaves 100 ms after the timer's delay for the end readings; for example an interval of 5
        // 000 gives 5 100.
        return mMeasurementIntervalInMillis + 100;
    }

    @Override
    public final MeasurementRegistry.MeasurementType getMeasurementType() {
        // Identifies this result as the DATA_USAGE type.
        return MeasurementRegistry.MeasurementType.DATA_USAGE;
    }
}
