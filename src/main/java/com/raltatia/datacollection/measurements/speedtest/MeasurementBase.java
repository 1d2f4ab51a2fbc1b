/*
 * perform() builds a SpeedMeasurementResult from the current network types and hands it to the
 * subclass's startUpload. initResult creates the Timer that schedule() and stop() use, so it must
 * run before onWorkersStarted or startTestTimer. Every way the test can end goes through the
 * synchronized stop(), which sets stopped, cancels the Timer, interrupts the registered threads
 * and calls finishMeasurement: the start timeout, the test timer, the byte limit, a missing
 * endpoint and getResult. The byte counters and first-byte flags are shared between the worker
 * threads and the Timer thread.
 */
package com.raltatia.datacollection.measurements.speedtest;

import android.net.TrafficStats;
import android.os.SystemClock;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.ConfigurationSet;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.BaseMeasurement;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.measurements.info.NetworkStateTracker;
import com.raltatia.datacollection.settings.TrafficSnapshotter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Timed speed test on several threads. The first bytes must go out within the test's duration;
 * from then on the test runs for its duration or until its byte limit is reached. Then its threads
 * are interrupted and the result is ready. Progress is counted from the bytes written or, where
 * the OS counts this app's traffic, from the OS counters.
 */
public abstract class MeasurementBase extends BaseMeasurement implements TaskDetails {

    public enum TestType {
        /**
         * 20 × 1024 × 1024 = 20,971,520 bytes; the L keeps the product in long arithmetic.
         */
        UPLOAD(20L * 1024 * 1024);

        /**
         * Bytes after which a test of this type stops.
         */
        final long limit;

        TestType(long limit) {
            this.limit = limit;
        }
    }

    protected static final Random random = new Random();

    /**
     * Milliseconds, used both as the start timeout and as the test length, because Timer.schedule
     * takes a delay in ms.
     */
    private final long duration;
    private final ConfigManager configManager;
    protected final int workerCount;
    /**
     * The byte count that hasReachedLimit compares progress against.
     */
    protected long testLimit;
    protected ConfigurationSet config;
    public SpeedMeasurementResult currentResult;
    public CyclicBarrier startBarrier;
    protected final TrafficSnapshotter trafficMonitor = new TrafficSnapshotter();
    /**
     * Set by initResult. When true, progress comes from trafficBytes rather than bufferedBytes.
     */
    private boolean osTraffic;
    /**
     * volatile so that threads read a stop made on the Timer thread without taking the lock.
     */
    protected volatile boolean stopped;
    /**
     * Copy-on-write, so stop() can iterate while workers are still registering without a
     * ConcurrentModificationException.
     */
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private Timer timer;
    /**
     * Kept so stopStartTimeout can cancel it. It stays null when onWorkersStarted found the first
     * bytes already out.
     */
    private TimerTask startTimeout;

    /**
     * 0 means no connection has opened yet; onConnectionOpened depends on that meaning.
     */
    protected long startTime;
    protected long bufferedBytes;
    /**
     * AtomicBoolean, so the first-byte flags can be read here while the workers set them.
     */
    protected final AtomicBoolean bufferStarted = new AtomicBoolean();
    protected long bufferStartTime;
    protected final AtomicBoolean trafficStarted = new AtomicBoolean();
    protected long trafficStartTime;
    protected long trafficBytes;
    protected long lastUpdateTime;

    protected MeasurementBase(long duration, int threadCount, ConfigManager configManager) {
        this.duration = duration;
        this.workerCount = threadCount;
        this.configManager = configManager;
    }

    protected long getTestLimit(TestType type) {
        return type.limit;
    }

    /**
     * The threads that meet at the start barrier: the workers.
     */
    public int getThreadCount() {
        return workerCount;
    }

    protected abstract void startUpload(SpeedMeasurementResult speedMeasurementResult);

    @Override
    public MeasurementType getMeasurementType() {
        return MeasurementType.CORE_X_SPEED;
    }

    /**
     * The table its results are stored in, uploaded as CORE_X_SPEED.
     */
    @Override
    public String getTableName() {
        return MeasurementDatabase.tableName(MeasurementDatabase.typeFor(SpeedMeasurementResult.class));
    }

    /**
     * The time to start, then the test itself.
     */
    @Override
    public int getTimeRequired() {
        // For example, a duration of 10,000 ms asks for 20,000 ms, which RoutineService sleeps
        // before it reads the result.
        return (int) (2 * duration);
    }

    @Override
    public void perform(MeasurementConfig measurementConfig) {
        // The active connection type and the telephony type are read once at the start and stored
        // in the result. The int cast needs getValue to return an Integer.
        NetworkStateTracker tracker = NetworkStateTracker.getInstance();
        startUpload(new SpeedMeasurementResult(
                (int) tracker.getValue(NetworkStateTracker.NetworkStateField.ACTIVE_NETWORK_TYPE),
                tracker.getNetworkType()));
    }

    /**
     * Takes the current configuration and decides the traffic source: the OS counters when they
     * count this app's bytes. No latency server has been probed, so the server list is empty.
     */
    protected void initResult(TestType type, SpeedMeasurementResult result) {
        currentResult = result;
        // A new list for each test, so a result never carries servers from an earlier run.
        result.servers = new ArrayList<>();
        result.uploadThreads = workerCount;
        config = configManager.configurationSet;
        // snapshot().upload equals TrafficStats.UNSUPPORTED when the OS does not count this app's
        // traffic; bufferedBytes then drives progress.
        osTraffic = trafficMonitor.snapshot().upload != TrafficStats.UNSUPPORTED;
        // A new Timer for each test, because stop() cancels the previous one and a cancelled Timer
        // cannot schedule again.
        timer = new Timer();
    }

    public boolean usesOsTraffic() {
        return osTraffic;
    }

    protected void registerThread(Thread thread) {
        threads.add(thread);
    }

    /**
     * Arms the start timeout, unless the first bytes already went out.
     */
    protected synchronized void onWorkersStarted() {
        // If a byte has already gone out, the start has happened and no timeout is needed. Sharing
        // the lock with stopStartTimeout means a cancel cannot slip in while a timeout is being
        // armed.
        if (!bufferStarted.get() && !trafficStarted.get()) {
            startTimeout = schedule(duration);
        }
    }

    /**
     * The time to start is counted from the first connection a worker opens.
     */
    public synchronized void onConnectionOpened() {
        // Only the first worker connection sets the time; later calls keep the earliest value.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    protected synchronized void stopStartTimeout() {
        // Null when no timeout was armed. Cancelling a task that has already run has no effect.
        if (startTimeout != null) {
            startTimeout.cancel();
        }
    }

    protected void startTestTimer() {
        // The returned task is not kept, because only stop() ends this timer, by cancelling the
        // whole Timer.
        schedule(duration);
    }

    /**
     * Builds a one-shot task that ends the test after delay ms. Once stopped is set, nothing is
     * scheduled, because the cancelled Timer would throw IllegalStateException.
     */
    private synchronized TimerTask schedule(long delay) {
        TimerTask stop = new TimerTask() {
            @Override
            public void run() {
                stop();
            }
        };
        if (!stopped) {
            timer.schedule(stop, delay);
        }
        return stop;
    }

    protected void onNoEndpoint() {
        stop();
    }

    protected void addTrafficBytes(long bytes) {
        // Adds to the count that hasReachedLimit uses when usesOsTraffic is true.
        trafficBytes += bytes;
    }

    /**
     * A running test's progress is in currentResult; nothing in the SDK follows it while it runs.
     */
    protected void publishProgress() {
    }

    protected boolean hasReachedLimit(TestType type) {
        // For example, with testLimit at 20,971,520 and OS counting at 21,000,000 bytes, the limit
        // is reached. The type argument plays no part in the check.
        return (usesOsTraffic() ? trafficBytes : bufferedBytes) >= testLimit;
    }

    protected void onLimitReached() {
        stop();
    }

    /**
     * Ends the test: progress stops counting, the threads are interrupted and the result is
     * ready.
     */
    private synchronized void stop() {
        // Set first, so a schedule() call that runs afterwards arms nothing.
        stopped = true;
        // timer is null when stop runs before initResult, for example from getResult on a test
        // that never started.
        if (timer != null) {
            timer.cancel();
        }
        for (Thread thread : threads) {
            thread.interrupt();
        }
        // Called on every stop(); repeated stops, such as the timer firing and then getResult,
        // each reach it.
        finishMeasurement();
    }

    /**
     * Ends the test if it still runs.
     */
    @Override
    public MeasurementResult getResult() {
        // On a test that has already ended, this cancels nothing new but interrupts the registered
        // threads again.
        stop();
        return currentResult;
    }
}
