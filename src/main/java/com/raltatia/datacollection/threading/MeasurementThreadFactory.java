/*
 * Creates the pool's threads, each named MEASUREMENT_THREAD and lowered to background priority.
 */
package com.raltatia.datacollection.threading;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * SDK threads factory class.
 */

class MeasurementThreadFactory implements ThreadFactory {

    private final int priority = Process.THREAD_PRIORITY_BACKGROUND;

    MeasurementThreadFactory() {
    }


    public Thread newThread(Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            public void run() {
                try {
                    // setThreadPriority acts on the calling thread, so it runs inside the new
                    // thread just before the task; if it fails, the thread keeps its default
                    // priority.
                    Process.setThreadPriority(priority);
                } catch (Throwable ignored) {
                }
                runnable.run();
            }
        };

        Thread thread = new Thread(wrapperRunnable);

        // All pool threads share this one name.
        thread.setName("MEASUREMENT_THREAD");

        return thread;
    }
}
