package com.raltatia.datacollection.measurements.interfaces;

/**
 * Told of cell scans. CellScan keeps a set of these; none declares a method yet.
 */
public interface ScanListener {
}
