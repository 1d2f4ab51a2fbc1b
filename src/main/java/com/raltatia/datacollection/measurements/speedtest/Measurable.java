/*
 * Speed tests reach an endpoint only through these three calls. openConnection returns an
 * HttpURLConnection on each call and may fail with IOException.
 */
package com.raltatia.datacollection.measurements.speedtest;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * One speed-test endpoint: its URL, the name of the CDN behind it and a new connection to it.
 */
public interface Measurable {
    HttpURLConnection openConnection() throws IOException;

    String getCdn();

    String getUrl();
}
