/*
 * Tests the video measurement that MeasurementType creates, playing a page served by a local
 * VideoServer through Robolectric's MediaPlayer. Before each test the app is initialised, the
 * server started and one clip registered for the HD URL derived from the page URL. The player
 * therefore knows only that one source. The private run builds a config with page, quality and
 * sample times, runs it, and pumps the main looper until the completion callback sets a flag. It
 * then returns the result whose row each test checks.
 */
package com.raltatia.datacollection.measurements.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.VideoMeasurementConfig;
import com.raltatia.datacollection.threading.MeasurementRunnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.video.VideoServer;

/**
 * The MediaPlayer video test as a measurement type creates and runs it, on the stand-in video site.
 * Robolectric's player plays what a test declares for a URL: here the HD clip the page names.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMeasurementTest {
    private VideoServer server;
    private ShadowMediaPlayer.MediaInfo clip;

    @Before
    public void start() throws IOException {
        App.init(RuntimeEnvironment.getApplication());
        server = VideoServer.start();
        // MediaInfo takes a duration and a preparation delay: a 1000 ms clip that is ready after
        // 100 ms. This is why the row must show a duration of 1000, an initialisation time of at
        // least 100 and a test duration of at least 1100 ms.
        clip = new ShadowMediaPlayer.MediaInfo(1000, 100);
        // The registered data source must match the URL the player is given exactly: the page URL
        // with its path swapped for the HD clip. A player given any other URL finds no media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                server.pageUrl().replace("/video/page", "/video/clip.mp4?quality=hd")), clip);
    }

    @After
    public void stop() {
        server.stop();
    }

    private VideoMeasurementResult run(String page) throws InterruptedException {
        VideoMeasurementListener measurement = (VideoMeasurementListener)
                MeasurementType.CORE_X_FACEBOOK_MEDIA_PLAYER_VIDEOTEST.createMeasurement();
        VideoMeasurementConfig config = new VideoMeasurementConfig();
        config.measurement = measurement;
        config.source = new VideoSource(page, "HD");
        // Sample times in ms; the last, 60000, lies far beyond the end of the 1000 ms clip.
        config.samples = new int[] {200, 400, 600, 60000};
        AtomicBoolean finished = new AtomicBoolean();
        measurement.addCompletionCallback(() -> finished.set(true));
        new MeasurementRunnable(config).run();
        // Each turn runs 100 ms of main-looper time and sleeps 10 ms of real time for work on
        // other threads, so up to 300 turns cover 30 s of player time.
        for (int i = 0; i < 300 && !finished.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(finished.get());
        return (VideoMeasurementResult) measurement.getResult();
    }

    @Test
    public void playsTheSourceOfThePageAndStoresTheResult() throws Exception {
        VideoMeasurementResult result = run(server.pageUrl());
        ContentValues row = result.toContentValues(new ContentValues());
        String url = row.getAsString("VT_RESOURCE_USED");
        assertTrue(url, url.startsWith("http://localhost:") && url.endsWith("/video/clip.mp4?quality=hd"));
        assertEquals(1000, (long) row.getAsLong("VT_RESOURCE_DURATION"));
        assertTrue(row.getAsLong("VT_INITIALISATION_TIME") >= 100);
        assertTrue(row.getAsLong("VT_TIME_TO_FIRST_FRAME") >= 0);
        assertTrue(row.getAsLong("VT_TEST_DURATION") >= 1100);
        // A clean play must log no VIDEO_ERROR event.
        assertFalse(row.getAsString("VT_EVENTS").contains("VIDEO_ERROR"));

        MeasurementDatabase.getInstance().store(Collections.singletonList(result));
        // The stored row is read back by its resource column and must hold the same URL as the
        // result.
        try (Cursor stored = MeasurementDatabase.database.query("core_x_netflix_media_player_videotest",
                new String[] {"VT_RESOURCE_USED"}, null, null, null, null, null)) {
            assertTrue(stored.moveToFirst());
            assertEquals(url, stored.getString(0));
        }
    }

    @Test
    public void endsWithAnErrorWithoutSourceOrOnPlayerError() throws Exception {
        // Swapping the page path for one that names no source leaves the resource empty and makes
        // the events start with an error.
        ContentValues noSource = run(server.pageUrl().replace("/video/page", "/video/none"))
                .toContentValues(new ContentValues());
        assertEquals("", noSource.getAsString("VT_RESOURCE_USED"));
        assertTrue(noSource.getAsString("VT_EVENTS").startsWith("VIDEO_ERROR:"));

        // The error is scheduled 300 ms into the 1000 ms clip, so the events must end with a start
        // and then an error, and the test must last under 1000 ms.
        clip.scheduleErrorAtOffset(300, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ContentValues playerError = run(server.pageUrl()).toContentValues(new ContentValues());
        assertTrue(playerError.getAsString("VT_EVENTS").matches(".*VIDEO_STARTED:\\d+;VIDEO_ERROR:\\d+;"));
        assertTrue(playerError.getAsLong("VT_TEST_DURATION") < 1000);
    }
}
