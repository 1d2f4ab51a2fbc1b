/*
 * Resolves a URL's host to an IP address away from the caller's thread and reports back through a
 * two-callback listener. lookupHost returns at once, and the work runs on MeasurementExecutor's
 * shared instance, so both callbacks arrive on whatever thread that executor uses, not on the
 * caller's.
 */
package com.raltatia.datacollection.settings;

import com.raltatia.datacollection.threading.MeasurementExecutor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;

public class ConnectionUtils {
    /**
     * Told the address a URL's host resolves to, then that the lookup is over.
     */
    public interface HostListener {
        void onComplete();

        void onResult(String ip, String host);
    }

    /**
     * Resolves the URL's host on the measurement pool. onResult is told only when the host
     * resolves; onComplete always follows.
     */
    public static void lookupHost(final String url, final HostListener listener) {
        MeasurementExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed URL throws MalformedURLException and an unknown host throws
                    // UnknownHostException; both are IOExceptions, so either one skips onResult.
                    String host = new URL(url).getHost();
                    listener.onResult(InetAddress.getByName(host).getHostAddress(), host);
                } catch (IOException ignored) {
                } finally {
                    // Sits in finally so the listener hears completion even when parsing or lookup
                    // fails; a RuntimeException from onResult still reaches here before it
                    // propagates.
                    listener.onComplete();
                }
            }
        });
    }
}
