/*
 * Lets a measurement name the sources that must be started before it can yield data.
 */
package com.raltatia.datacollection.measurements.base;

import com.raltatia.datacollection.measurements.datasources.DataSource;

import java.util.Set;

/**
 * A measurement that needs data sources running to have something to report.
 */
public interface DataSourceProvider {
    Set<DataSource> getDataSources();
}
