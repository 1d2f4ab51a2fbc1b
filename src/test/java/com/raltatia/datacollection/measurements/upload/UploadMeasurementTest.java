/*
 * Tests the upload speed measurement against a local collector server that counts the bytes posted
 * to one path. The private run starts a measurement the way MeasurementRunnable does. It then
 * advances the Robolectric clock in step with real waiting until the completion callback fires,
 * and returns the speed result. One test checks the bytes counted and the row stored; the other
 * checks the values a result holds when there is no endpoint or no connection.
 */
package com.raltatia.datacollection.measurements.upload;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.measurements.device.MeasurementTestBase;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.threading.MeasurementRunnable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import standin.collector.CollectorServer;

public class UploadMeasurementTest extends MeasurementTestBase {
    private static final String PATH = "/speedtest/upload";
    /**
     * 20 * 1024 * 1024 = 20971520 bytes, the amount the test expects the upload to reach and stop
     * at.
     */
    private static final long LIMIT = 20L * 1024 * 1024;
    private CollectorServer collector;

    @After
    public void stopCollector() {
        // The collector is started only in the first test, hence the null check.
        if (collector != null) {
            collector.stop();
        }
    }

    /**
     * Runs the measurement as the SDK does, with the device clock following real time, and
     * checks that it ends by itself within 8 s, before the SDK test's 10 s.
     */
    private static SpeedMeasurementResult run(Measurement measurement) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        measurement.addCompletionCallback(done::countDown);
        MeasurementConfig config = MeasurementConfig.create();
        config.measurement = measurement;
        new MeasurementRunnable(config).run();
        // Each turn waits up to 10 ms of real time and then moves the device clock 10 ms, so 800
        // turns allow at most 8 s on both clocks. The latch count afterwards shows whether
        // completion came in time.
        for (int i = 0; i < 800 && !done.await(10, MILLISECONDS); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
        assertEquals(0, done.getCount());
        // The result is read from the measurement itself once it has completed.
        return (SpeedMeasurementResult) ((TaskDetails) measurement).getResult();
    }

    @Test
    public void uploadsToTheCollectorUpToTheLimitAndStoresTheRow() throws Exception {
        collector = CollectorServer.start();
        collector.countBytes(PATH);
        SpeedMeasurementResult result = run(MeasurementType.CORE_X_SPEED.createMeasurement());
        // The last bytes written may still be on their way to the collector.
        long sent = Math.max(LIMIT, result.uploadBufferSize);
        // The collector is polled up to 500 times with 10 ms sleeps, 5 s in all, until its count
        // reaches the amount sent.
        for (int i = 0; i < 500 && collector.bytesCounted(PATH) < sent; i++) {
            Thread.sleep(10);
        }
        long counted = collector.bytesCounted(PATH);
        // The count must reach what was sent but stay under the limit plus 2 MiB, so an upload
        // that runs past the limit fails the test.
        assertTrue(counted >= sent && counted < LIMIT + 2 * 1024 * 1024);

        // Storing the result through MeasurementDatabase writes a core_x_speed row, which is then
        // read back as the table's last row.
        MeasurementDatabase.getInstance().store(Collections.singletonList(result));
        try (Cursor row = MeasurementDatabase.database.query("core_x_speed", null, null, null, null, null, null)) {
            assertTrue(row.moveToLast());
            assertEquals("data-api-prod.collector.example", row.getString(row.getColumnIndex("SP_UL_HOST")));
            assertEquals("127.0.0.1", row.getString(row.getColumnIndex("SP_UL_IP")));
            assertEquals("collector", row.getString(row.getColumnIndex("SP_UL_CDN")));
            assertEquals(2, row.getInt(row.getColumnIndex("SP_UL_THREADS")));
            assertEquals(0, row.getInt(row.getColumnIndex("SP_UL_MONITOR_TYPE")));
            assertTrue(row.getLong(row.getColumnIndex("SP_UL_TTS")) >= 0);
            assertTrue(row.getLong(row.getColumnIndex("SP_UL_SPEED_BUFF")) > 0);
            assertTrue(result.uploadBufferSize > 0);
        }
    }

    @Test
    public void endsWithoutAnEndpointOrWhenNoBytesGoOut() throws Exception {
        // The endpoint provider returns null, so the run has no host; the CDN column then reads
        // "unknown".
        SpeedMeasurementResult none = run(new UploadMeasurement(60000, 2, ConfigManager.getInstance(),
                (config, networkType) -> null));
        ContentValues values = none.toContentValues(new ContentValues());
        assertEquals("unknown", values.getAsString("SP_UL_CDN"));

        // Nothing listens on the collector's host: the start timeout ends the test.
        SpeedMeasurementResult refused = run(new UploadMeasurement(300, 2, ConfigManager.getInstance(),
                ServerEndpoint.PROVIDER));
        // A time to start of -1 and a buffer column of -1 are how the result shows that no bytes
        // went out.
        assertEquals(-1, refused.uploadTts);
        assertEquals(-1L, (long) refused.toContentValues(new ContentValues()).getAsLong("SP_UL_SPEED_BUFF"));
    }
}
