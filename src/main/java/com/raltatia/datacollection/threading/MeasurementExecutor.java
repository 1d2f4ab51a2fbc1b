/*
 * Runs measurement tasks off the caller's thread through one lazily created shared instance. On
 * API 18 and 19 each task gets its own new thread. On other versions tasks go to a thread pool
 * with no core threads and a direct hand-off queue. Tasks that cannot start are dropped without
 * any error reaching the caller.
 */
package com.raltatia.datacollection.threading;

import android.os.Build;
import android.os.Looper;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MeasurementExecutor {
    /**
     * E.g. 4 cores allow up to 9 threads at once.
     */
    private static final int maxPoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;

    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private final ThreadPoolExecutor executor;

    private MeasurementExecutor() {
        // Zero core threads and a 60-second keep-alive let the pool shrink to nothing when idle;
        // the SynchronousQueue holds no tasks, so each submit needs an idle or a new thread.
        executor = new ThreadPoolExecutor(0, maxPoolSize, 60, keepAliveUnit, new SynchronousQueue<Runnable>(), new MeasurementThreadFactory());
    }

    /**
     * Retrieves instance.
     *
     * @return {@link MeasurementExecutor} instance.
     */
    public static MeasurementExecutor getInstance() {
        // The holder class is initialised on first use, so the JVM creates exactly one instance
        // lazily without explicit locking.
        return InstanceHolder.instance;
    }

    /**
     * Executes a given {@link Runnable}.
     *
     * @param runnable The {@link Runnable} to execute.
     */
    public final void execute(Runnable runnable) {
        new StringBuilder("start() called with: runnable = [").append(runnable).append("] From thread: ").append(Thread.currentThread().getId()).append(" isMainThread [").append(Looper.myLooper() == Looper.getMainLooper()).append("]");
        // These two API levels bypass the pool and start a dedicated, named thread per runnable.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Thread apiTargetLevelThread = new Thread(runnable);
            apiTargetLevelThread.setName("MEAS_API18_THR");

            try {
                apiTargetLevelThread.start();
            } catch (IllegalThreadStateException ignored) {
            }
        } else {
            try {
                new StringBuilder("[before] Pool size: ").append(executor.getPoolSize()).append(" corePoolSize: ").append(executor.getCorePoolSize()).append(" Active threads: ").append(executor.getActiveCount());
                // Once maxPoolSize threads are busy, submit throws RejectedExecutionException,
                // which is swallowed, so that task never runs; a null runnable is dropped the same
                // way, and exceptions thrown by a task stay inside the discarded Future.
                executor.submit(runnable);
                new StringBuilder("[after ] Pool size: ").append(executor.getPoolSize()).append(" corePoolSize: ").append(executor.getCorePoolSize()).append(" Active threads: ").append(executor.getActiveCount());

            } catch (RejectedExecutionException | NullPointerException ignored) {
            }
        }
    }

    private static final class InstanceHolder {
        private static final MeasurementExecutor instance = new MeasurementExecutor();
    }
}
