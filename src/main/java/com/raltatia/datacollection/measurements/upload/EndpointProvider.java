/*
 * Callers pass the configuration and the network type. An implementation may ignore either;
 * ServerEndpoint.PROVIDER ignores the type.
 */
package com.raltatia.datacollection.measurements.upload;

import com.raltatia.datacollection.configurations.ConfigurationSet;
import com.raltatia.datacollection.measurements.speedtest.Measurable;

/**
 * Gives the endpoint an upload test sends to on a network type, or null when there is none.
 */
public interface EndpointProvider {
    Measurable getEndpoint(ConfigurationSet config, int networkType);
}
