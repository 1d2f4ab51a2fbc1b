/*
 * Single-method sink for TrafficBytes samples, called once per sample.
 */
package com.raltatia.datacollection.settings;

/**
 * Takes each traffic sample a monitor produces.
 */
public interface TrafficConsumer {
    void consume(TrafficBytes traffic);
}
