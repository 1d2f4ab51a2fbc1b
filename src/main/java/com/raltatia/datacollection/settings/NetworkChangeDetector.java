package com.raltatia.datacollection.settings;

public class NetworkChangeDetector {
    /**
     * Used when querying the source of active network data
     */
    private static final long POLL_INTERVAL_MS = 300;

    /**
     * The source where we can read the networking connection status
     */
    NetworkStatus source;
    /**
     * The object that will get notified when something happens
     */
    NetworkListener listener;
    private Thread thread;

    /**
     * Instantiate an instance with the given source and listener
     */
    public NetworkChangeDetector(NetworkStatus source, NetworkListener listener) {
        this.source = source;
        this.listener = listener;
    }

    /**
     * Start
     */
    public final boolean start() {
        // A new thread starts unless a live, non-interrupted one exists. A thread that is
        // interrupted but still finishing gets replaced, so two can overlap briefly.
        if (!(this.thread != null && this.thread.isAlive() && !this.thread.isInterrupted())) {
            this.thread = new Thread(new Runnable() {
                public void run() {
                    NetworkReading initialReading = source.read();
                    // Callbacks are synchronised on the listener, so the initial reading and later
                    // changes never run at the same time for a shared listener.
                    synchronized (listener) {
                        listener.onInitialReading(initialReading);
                    }

                    NetworkReading last = initialReading;

                    while (!Thread.currentThread().isInterrupted()) {
                        NetworkReading now = source.read();

                        // Only a change in type or subtype is reported. The first poll compares
                        // against the initial reading.
                        boolean changed = last.type != now.type || last.subtype != now.subtype;

                        if (changed) {
                            synchronized (listener) {
                                listener.onChanged(now);
                            }
                        }

                        last = now;

                        // take a nap until the next poll
                        CommonUtils.sleepQuietly(POLL_INTERVAL_MS);
                    }
                }
            });
            this.thread.setName("CONTINUOUS_NETWORK_DETECTOR_THREAD");
            this.thread.start();
            return true;
        }
        return false;
    }

    /**
     * Stop
     */
    public final boolean stop() {
        // Only requests a stop: the loop ends at its next interrupt check. sleepQuietly re-sets
        // the flag, so an interrupted sleep does not lose it.
        if (this.thread != null && this.thread.isAlive()) {
            this.thread.interrupt();
            return true;
        }
        return false;
    }
}
