package com.raltatia.datacollection.settings;

/**
 * Told the network a NetworkChangeDetector starts on, then each change of it.
 */
public interface TrafficListener {
    void onInitialReading(TrafficReading reading);

    void onChanged(TrafficReading reading);
}
