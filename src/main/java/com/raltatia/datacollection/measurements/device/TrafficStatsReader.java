/*
 * Reads live device counters from android.net.TrafficStats for TrafficSnapshot. Cellular values
 * come straight from the mobile counters, and WiFi values are the device total minus the mobile
 * counter. DROPPED has no source here, so it yields null.
 */
package com.raltatia.datacollection.measurements.device;

import android.net.TrafficStats;

class TrafficStatsReader implements TrafficReader {

    @Override
    public final Long readCounter(TrafficSnapshot.NetworkType type, TrafficSnapshot.TrafficDirection direction, TrafficSnapshot.TrafficMetric metric) {
        switch (type) {
            case CELL:
                switch (direction) {
                    case TX:
                        switch (metric) {
                            case BYTES:
                                return TrafficStats.getMobileTxBytes();
                            case PACKETS:
                                return TrafficStats.getMobileTxPackets();
                            default:
                                return null;
                        }
                    case RX:
                        switch (metric) {
                            case BYTES:
                                return TrafficStats.getMobileRxBytes();
                            case PACKETS:
                                return TrafficStats.getMobileRxPackets();
                            default:
                                return null;
                        }
                    default:
                        return null;
                }

            case WIFI:
                // wifi traffic is the total traffic minus the mobile traffic
                long totalX;
                // Assigned in every branch that reaches the subtraction; all other branches return
                // null first, which satisfies the compiler's definite-assignment check.
                long cellX;

                switch (direction) {
                    case TX:
                        switch (metric) {
                            case BYTES:
                                totalX = TrafficStats.getTotalTxBytes();
                                cellX = TrafficStats.getMobileTxBytes();
                                break;
                            case PACKETS:
                                totalX = TrafficStats.getTotalTxPackets();
                                cellX = TrafficStats.getMobileTxPackets();
                                break;
                            default:
                                return null;
                        }
                        break;
                    case RX:
                        switch (metric) {
                            case BYTES:
                                totalX = TrafficStats.getTotalRxBytes();
                                cellX = TrafficStats.getMobileRxBytes();
                                break;
                            case PACKETS:
                                totalX = TrafficStats.getTotalRxPackets();
                                cellX = TrafficStats.getMobileRxPackets();
                                break;
                            default:
                                return null;
                        }
                        break;
                    default:
                        return null;
                }
                // Anything not counted as mobile is attributed to WiFi, e.g. 5000 total TX bytes
                // with 1200 mobile gives 3800. The primitive long result is boxed to Long on
                // return.
                return totalX - cellX;

            default:
                return null;
        }
    }
}
