/*
 * Receives NetworkReading values: the first through onInitialReading, later ones through
 * onChanged.
 */
package com.raltatia.datacollection.settings;

/**
 * Told the network a NetworkChangeDetector starts on, then each change of it.
 */
public interface NetworkListener {
    void onInitialReading(NetworkReading reading);

    void onChanged(NetworkReading reading);
}
