/*
 * Reads one cumulative traffic counter chosen by network, direction and metric.
 */
package com.raltatia.datacollection.measurements.device;

interface TrafficReader {
    Long readCounter(TrafficSnapshot.NetworkType type, TrafficSnapshot.TrafficDirection dir, TrafficSnapshot.TrafficMetric metric);
}
