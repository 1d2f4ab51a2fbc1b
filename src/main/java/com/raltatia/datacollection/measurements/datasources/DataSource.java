/*
 * A start and stop pair that brackets the time a source collects.
 */
package com.raltatia.datacollection.measurements.datasources;

/**
 * Something that gathers data for measurements while started.
 */
public interface DataSource {
    void start();

    void stop();
}
