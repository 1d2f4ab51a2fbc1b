/*
 * Runs a polling loop that passes this app's traffic to the monitor's consumer until its thread is
 * interrupted.
 */
package com.raltatia.datacollection.settings;

public class MonitorTask implements Runnable {

    final TrafficMonitor monitor;

    public MonitorTask(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        TrafficBytes start, current;
        // Taken only once, so every reported diff is cumulative since the task started, not per
        // interval.
        start = this.monitor.snapshotter.snapshot();
        while (!Thread.currentThread().isInterrupted()) {
            current = this.monitor.snapshotter.snapshot();
            TrafficBytes diff = CommonUtils.diffTraffic(start, current);

            CommonUtils.formatTrafficMb(diff);

            this.monitor.consumer.consume(diff);

            CommonUtils.sleepQuietly(this.monitor.pollIntervalMillis);
        }
    }
}
