/*
 * Tests report sending: rows posted by ReportScheduler to a local collector server, the attempts
 * logged in the sending table, and UploadPolicy's window rules. setUp resets static state so every
 * test starts alike. It nulls the sending database handles, zeroes the policy and daily job clocks
 * and seeds STANDARD and DAILY success records. It also registers a client and key with the
 * collector, saves them locally and queues three wifi_scan rows. Tests set network and charger
 * state with device, call sendIfDue on a worker thread, and check what the collector received,
 * which rows remain and which attempts were logged.
 */
package com.raltatia.datacollection.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.raltatia.datacollection.App;
import com.raltatia.datacollection.ClientConfig;
import com.raltatia.datacollection.auth.ApiClient;
import com.raltatia.datacollection.auth.ClientCredentials;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.BaseMeasurement;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import standin.collector.CollectorServer;

/**
 * The SDK's reports, sent by ReportScheduler.sendIfDue on a worker thread, as its periodic caller
 * runs it (or by the PERIODIC routine itself), to the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSchedulerTest {
    /**
     * One hour in milliseconds; the window tests give all their times as multiples of it.
     */
    private static final long HOUR = 3600000;
    private Application app;
    private CollectorServer collector;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        App.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // Nulling the static database and instance fields makes SendingDatabase open fresh handles
        // instead of reusing those left by an earlier test.
        for (String name : new String[] {"database", "instance"}) {
            setStatic(SendingDatabase.class, name, null);
        }
        // The process starts: the last standard pass went 13 h ago, the daily report just now.
        UploadPolicy.lastCheckTime = 0;
        UploadPolicy.lastSendTime = 0;
        setStatic(DailyJobScheduler.class, "lastCheckTime", 0L);
        DailyJobScheduler.lastSendTime = 0;
        sent(Uploader.UploadMode.STANDARD, 13 * HOUR);
        sent(Uploader.UploadMode.DAILY, 0);
        // Clearing the send queue drops anything queued by an earlier test in the same process.
        ReportScheduler.SendState.queue = null;
        collector = CollectorServer.start();
        // The collector accepts only this client id with this key; saving the same id locally
        // makes posts sign as a client it knows.
        collector.addClient("test-client", "test-signing-key");
        saveClient("test-client");
        // Nulling the database before initialize makes MeasurementDatabase open it anew for this
        // test.
        MeasurementDatabase.database = null;
        MeasurementDatabase.initialize();
        // Three rows with TIME 1000, 2000 and 3000 and SSIDs net1000 to net3000 form the queue
        // that each test expects to see either sent or kept.
        for (long time = 1000; time <= 3000; time += 1000) {
            ContentValues row = new ContentValues();
            row.put("TIME", time);
            row.put("WFS_SSID", "net" + time);
            MeasurementDatabase.database.insert("wifi_scan", null, row);
        }
    }

    @After
    public void tearDown() {
        collector.stop();
        MeasurementDatabase.getInstance().close(); // the next test opens its own
    }

    /**
     * Writes a static field whatever its access level; passing null clears it.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Logs a successful attempt of the schedule, ago ms ago. */
    private static void sent(Uploader.UploadMode schedule, long ago) {
        SendingDatabase.SendingRecord record = new SendingDatabase.SendingRecord();
        record.schedule = schedule;
        record.tableName = "seed";
        // The timestamp is set ago ms before now, so later checks see the schedule's last success
        // that long ago.
        record.timestamp = System.currentTimeMillis() - ago;
        // Response 200 marks the attempt a success, and the table name "seed" lets attempts()
        // leave these records out.
        record.addResponseCode(200).save();
    }

    private static void saveClient(String clientId) {
        ClientConfig config = new ClientConfig("test-signing-key", clientId, "test-secret", "test-code");
        config.sentryUrl = "";
        ApiClient.saveClient(config);
    }

    /**
     * Sets the active network to a connected Wi-Fi or mobile network and sends a sticky battery
     * broadcast, plugged into AC or not. Code that reads either state later then sees the chosen
     * one.
     */
    private void device(boolean wifi, boolean power) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, power ? BatteryManager.BATTERY_PLUGGED_AC : 0));
    }

    /** Runs sendIfDue off the main thread, as its periodic caller does; returns the threads it left running. */
    private static Thread[] sendIfDue() throws InterruptedException {
        // Threads started during the pass join this group, so after the worker ends the group
        // still lists any that are left running.
        ThreadGroup pass = new ThreadGroup("sendIfDue");
        Thread worker = new Thread(pass, ReportScheduler::sendIfDue);
        worker.start();
        // Joining makes the call synchronous for the test, but work handed to another thread may
        // still be running when it returns.
        worker.join();
        Thread[] running = new Thread[pass.activeCount()];
        pass.enumerate(running);
        return running;
    }

    private static long waitingRows() {
        return DatabaseUtils.queryNumEntries(MeasurementDatabase.getInstance().getDatabase(), "wifi_scan");
    }

    /** The attempts the code logged, as "TABLE_NAME RESPONSE_CODES;" each. */
    private static String attempts(Uploader.UploadMode schedule) {
        StringBuilder attempts = new StringBuilder();
        // The ifnull keeps attempts whose TABLE_NAME is null, as the daily report's are, and such
        // a name is appended as "null".
        try (Cursor cursor = SendingDatabase.getInstance().getDatabase().rawQuery("select TABLE_NAME, RESPONSE_CODES"
                + " from sending where SCHEDULE = ? and ifnull(TABLE_NAME, '') != 'seed'", new String[] {schedule.name()})) {
            while (cursor.moveToNext()) {
                attempts.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append(';');
            }
        }
        return attempts.toString();
    }

    @Test
    public void storedRowsReachTheBackendAndLeaveTheQueue() throws Exception {
        device(true, true);
        RoutineService.arm();
        RoutineService.start(ScheduleEvent.PERIODIC);
        // The routine runs asynchronously, so this polls up to 200 times at 50 ms, 10 s in all. It
        // stops once a STANDARD attempt is logged and no send is in progress.
        for (int i = 0; i < 200 && (attempts(Uploader.UploadMode.STANDARD).isEmpty() || ReportScheduler.SendState.sending); i++) {
            Thread.sleep(50);
        }
        List<JsonObject> received = collector.received("wifiscan");
        assertEquals(1, received.size());
        assertEquals(3, received.get(0).getAsJsonArray("reports").size());
        // The first report is net3000, the row with the highest TIME.
        assertEquals("net3000", received.get(0).getAsJsonArray("reports").get(0).getAsJsonObject().get("WFS_SSID").getAsString());
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, received.get(0).getAsJsonObject("installation").get("NETWORK_TYPE").getAsInt());
        // Rows that reached the collector leave the queue, and one attempt is logged for wifi_scan
        // with code 200.
        assertEquals(0, waitingRows());
        assertEquals("wifi_scan [200];", attempts(Uploader.UploadMode.STANDARD));
    }

    @Test
    public void refusedPostLeavesRowsQueuedAndIsLogged() throws Exception {
        // Overwrites the saved client with one the collector does not know, so the post is refused
        // with 401 and the rows stay queued.
        saveClient("unknown-client");
        device(true, true);
        sendIfDue();
        assertTrue(collector.received("wifiscan").isEmpty());
        assertEquals(3, waitingRows());
        assertEquals("wifi_scan [401];", attempts(Uploader.UploadMode.STANDARD));
    }

    @Test
    public void runtimeErrorInAPassDoesNotStopLaterPasses() throws Exception {
        // Renaming TIME makes the first pass fail with a runtime error; the second pass, after the
        // rename is undone, must still send.
        MeasurementDatabase.database.execSQL("alter table wifi_scan rename column TIME to T");
        device(true, true);
        sendIfDue();
        MeasurementDatabase.database.execSQL("alter table wifi_scan rename column T to TIME");
        MeasurementDatabase.database.close(); // its statements keep the old column names
        // Zeroing the last send time again lets the second call meet the same due check as the
        // first.
        UploadPolicy.lastSendTime = 0;
        sendIfDue();
        assertEquals(0, waitingRows());
    }

    @Test
    public void dailyReportIsSentInItsWindow() throws Exception {
        device(true, true);
        // The daily record from setUp, made just now, is replaced by one 48 hours old, so the
        // daily report is due.
        SendingDatabase.getInstance().getDatabase().delete("sending", "SCHEDULE = 'DAILY'", null);
        sent(Uploader.UploadMode.DAILY, 48 * HOUR);
        sendIfDue();
        // The daily report goes out on its own thread, so this polls up to 100 times at 50 ms for
        // its logged attempt.
        for (int i = 0; i < 100 && attempts(Uploader.UploadMode.DAILY).isEmpty(); i++) {
            Thread.sleep(50);
        }
        JsonObject daily = collector.received("daily").get(0);
        assertEquals("CONNECTED", daily.getAsJsonArray("reports").get(0).getAsJsonObject().get("CONNECTION_STATE").getAsString());
        assertTrue(daily.getAsJsonObject("installation").get("PM_READ_PHONE_STATE").getAsBoolean());
        assertEquals("null [200];", attempts(Uploader.UploadMode.DAILY));
    }

    @Test
    public void closedWindowSendsNothing() throws Exception {
        // Wi-Fi is off with power on, 13 hours after the last standard pass and just after the
        // last daily report, so neither schedule should send.
        device(false, true);
        for (Thread running : sendIfDue()) {
            running.join(10000); // a daily report, were it due, goes out on a thread of its own
        }
        assertTrue(collector.received("wifiscan").isEmpty());
        assertEquals(3, waitingRows());
        assertEquals("", attempts(Uploader.UploadMode.STANDARD));
        assertTrue(collector.received("daily").isEmpty());
    }

    @Test
    public void speedRowsGoToTheBackendWithTheirCsvCopy() throws Exception {
        ContentValues row = new ContentValues();
        row.put("TIME", 5000L);
        row.put("SP_UL_SPEED", 2000.5);
        MeasurementDatabase.database.insert("core_x_speed", null, row);
        // Granting external storage writes and marking the storage mounted lets the CSV copy be
        // written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        device(true, true);
        sendIfDue();
        JsonObject speed = collector.received("speed").get(0).getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals(2000.5, speed.get("SP_UL_SPEED").getAsDouble(), 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(MeasurementDatabase.getInstance().getDatabase(), "core_x_speed"));
        // The copy is the only file in that directory and is named after the table. Its header
        // starts with _id, name and TIME, and its one data row with 1, null and 5000.
        File[] files = new File(Environment.getExternalStorageDirectory(), "RouteFinder").listFiles();
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertTrue(files[0].getName().startsWith("core_x_speed_"));
        assertTrue(lines.get(0).startsWith("\"_id\",\"name\",\"TIME\","));
        assertTrue(lines.get(1).startsWith("\"1\",\"null\",\"5000\","));
        assertEquals(2, lines.size());
    }

    @Test
    public void windowWaitsTwelveHoursThenNeedsWifiAndPowerAndOpensAtSeventyTwo() {
        UploadPolicy policy = UploadPolicy.getInstance();
        long now = System.currentTimeMillis();
        device(true, true);
        // isWindowOpen takes the last send time, a minimum wait and a maximum wait. At 11 h the
        // window is closed; at 13 h it is open with Wi-Fi and power but closed without power. Past
        // 72 h it is open even without Wi-Fi or power.
        assertFalse(policy.isWindowOpen(now - 11 * HOUR, 12 * HOUR, 72 * HOUR));
        assertTrue(policy.isWindowOpen(now - 13 * HOUR, 12 * HOUR, 72 * HOUR));
        device(true, false);
        assertFalse(policy.isWindowOpen(now - 13 * HOUR, 12 * HOUR, 72 * HOUR));
        device(false, false);
        assertTrue(policy.isWindowOpen(now - 73 * HOUR, 12 * HOUR, 72 * HOUR));
    }

    @Test
    public void aShortWindowDropsPowerHalfwayThrough() {
        UploadPolicy policy = UploadPolicy.getInstance();
        long now = System.currentTimeMillis();
        device(true, false);
        // For a window from 4 h to 5 h without power, 4 h 1 min stays closed and 4 h 40 min, past
        // the midpoint at 4 h 30 min, is open.
        assertFalse(policy.isWindowOpen(now - 4 * HOUR - 60000, 4 * HOUR, 5 * HOUR));
        assertTrue(policy.isWindowOpen(now - 4 * HOUR - 40 * 60000, 4 * HOUR, 5 * HOUR));
    }

    @Test
    public void aLateWindowDropsPowerForThatCheckOnly() {
        device(true, false);
        // 50 h after the last send, without power, the window is open. A check with the last send
        // 37 h later, so 13 h ago, is closed again, showing the earlier open result left nothing
        // behind.
        long lastSend = System.currentTimeMillis() - 50 * HOUR;
        assertTrue(UploadPolicy.getInstance().isWindowOpen(lastSend, 12 * HOUR, 72 * HOUR));
        assertFalse(UploadPolicy.getInstance().isWindowOpen(lastSend + 37 * HOUR, 12 * HOUR, 72 * HOUR));
    }

    @Test
    public void anUploadSignsWithItsOwnCallersCredentials() throws Exception {
        device(true, true);
        // The first instance is made with ApiClient's credentials; the second call passes other
        // credentials that the collector does not know.
        Uploader uploader = Uploader.getInstance(ApiClient.getInstance());
        Uploader.getInstance(new ClientCredentials() {
            public String getClientId() { return "other-client"; }
            public String getClientSecret() { return "other-secret"; }
            public String getHmac() { return "other-key"; }
        });
        BaseMeasurement scan = (BaseMeasurement) MeasurementType.CORE_X_WIFISCAN.createMeasurement();
        // The upload runs off the main thread, as sendIfDue does. All rows leaving the queue shows
        // the first instance still signed as test-client and not with the other credentials.
        Thread upload = new Thread(() -> uploader.upload(MeasurementType.CORE_X_WIFISCAN, scan,
                scan.getValueSource(), Uploader.UploadMode.STANDARD));
        upload.start();
        upload.join();
        assertEquals(0, waitingRows());
    }
}
