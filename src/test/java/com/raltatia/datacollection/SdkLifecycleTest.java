package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.auth.ApiClient;
import com.raltatia.datacollection.auth.ApiKey;
import com.raltatia.datacollection.auth.ApiKeyException;
import com.raltatia.datacollection.auth.ClientNotFoundException;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.schedules.monitors.LacksRecentLocationMonitor;
import com.raltatia.datacollection.schedules.monitors.ScreenOnMonitor;
import com.raltatia.datacollection.schedules.timebased.PeriodicReceiver;
import com.raltatia.datacollection.settings.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.collector.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class SdkLifecycleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        freshProcess(app);
    }

    /**
     * The SDK as a new process with a saved test client would have it.
     */
    public static void freshProcess(Application app) {
        App.init(app);
        // Each test has a new application: routines armed by an earlier one's start are dropped.
        RoutineService.disarm();
        ClientConfig client = new ClientConfig("test-hmac", "test-client", "test-secret", "test-code");
        client.sentryUrl = "";
        ApiClient.saveClient(client);
    }

    private boolean registered(Class<? extends BroadcastReceiver> receiver) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> receiver.isInstance(wrapper.broadcastReceiver));
    }

    private ShadowAlarmManager.ScheduledAlarm periodicAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        return alarms.getScheduledAlarms().stream()
                .filter(alarm -> PeriodicReceiver.class.getName().equals(
                        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().orElse(null);
    }

    /**
     * Delivers the broadcast, then waits for the routine that it raises to store a row in the table.
     */
    private long rowsAfter(Intent broadcast, String table, long before) throws InterruptedException {
        app.sendBroadcast(broadcast);
        for (int wait = 0; wait < 100; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            long rows = rows(table);
            if (rows > before) {
                return rows;
            }
            Thread.sleep(50);
        }
        return before;
    }

    private static long rows(String table) {
        try (Cursor cursor = MeasurementDatabase.getInstance().getDatabase().rawQuery("select count(*) from " + table, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private static <T> T offMainThread(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void theAppsStartArmsTheRoutines() {
        app.onCreate();
        assertTrue(RoutineService.isArmed());
        assertTrue(periodicAlarm() != null);
        assertTrue(registered(ScreenOnMonitor.class));
    }

    @Test
    public void aCrashAfterTheStartIsPostedToTheClientsCrashUrl() throws Exception {
        CollectorServer collector = CollectorServer.start();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            collector.countBytes("/crash");
            AtomicReference<Throwable> handedOn = new AtomicReference<>();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.set(throwable));
            // The catcher is set up once a process, at its first app start: this start sets it up over the test's handler.
            Field initialised = CrashCatcher.class.getDeclaredField("initialised");
            initialised.setAccessible(true);
            initialised.set(null, false);
            app.onCreate();
            // The reporter reads the client saved at the time of the crash.
            ClientConfig client = new ClientConfig("test-hmac", "test-client", "test-secret", "test-code");
            client.sentryUrl = "https://data-api-prod.collector.example/crash";
            ApiClient.saveClient(client);

            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("test crash");
            });
            crashing.start();
            crashing.join();
            assertTrue(collector.bytesCounted("/crash") > 0);
            assertTrue(handedOn.get() instanceof IllegalStateException);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            collector.stop();
        }
    }

    @Test
    public void aKeyThatDoesNotDecodeArmsNothing() {
        try {
            DataCollection.init(app, new ApiKey("AAAAAAAAAAAAAAAAAAAAAAAAAAAA"), true);
            fail();
        } catch (ApiKeyException | ClientNotFoundException e) {
            assertTrue(e instanceof ApiKeyException);
        }
        assertFalse(RoutineService.isArmed());
    }

    @Test
    public void stopDisarmsAndStartArmsAgain() throws Exception {
        DataCollection.startCollection(app);
        long firstRun = periodicAlarm().triggerAtTime;
        DataCollection.stopCollection(app);
        assertFalse(RoutineService.isArmed());
        assertEquals(null, periodicAlarm());
        assertFalse(registered(ScreenOnMonitor.class));
        assertFalse(PreferencesHelper.getPreferences().getBoolean(DataCollection.PREF_COLLECTION_ENABLED, true));

        DataCollection.startCollection(app);
        assertTrue(registered(ScreenOnMonitor.class));
        // The periodic routine goes on from the slot it had.
        assertEquals(firstRun, periodicAlarm().triggerAtTime);
        assertTrue(PreferencesHelper.getPreferences().getBoolean(DataCollection.PREF_COLLECTION_ENABLED, false));
    }

    @Test
    public void shutdownAndBootRunTheirRoutines() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        DataCollection.startCollection(app);
        long before = rows("battery");
        long afterShutdown = rowsAfter(new Intent(Intent.ACTION_SHUTDOWN), "battery", before);
        assertTrue(afterShutdown > before);
        assertTrue(rowsAfter(new Intent(Intent.ACTION_BOOT_COMPLETED), "battery", afterShutdown) > afterShutdown);
    }

    @Test
    public void anEndedCallStoresItsDirection() throws Exception {
        DataCollection.startCollection(app);
        // The phone's state goes with each broadcast: the end-of-call probe reads it.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        long before = rows("call_parameters");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(rowsAfter(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE), "call_parameters", before) > before);
        try (Cursor cursor = MeasurementDatabase.getInstance().getDatabase()
                .rawQuery("select CALL_DIRECTION from call_parameters order by _id desc limit 1", null)) {
            cursor.moveToFirst();
            assertEquals("IN", cursor.getString(0));
        }
    }

    @Test
    public void theLacksRecentLocationEventStartsAndStopsItsMonitor() {
        ScheduleEvent.LACKS_RECENT_LOCATION.start();
        assertTrue(registered(LacksRecentLocationMonitor.class));
        ScheduleEvent.LACKS_RECENT_LOCATION.stop();
        assertFalse(registered(LacksRecentLocationMonitor.class));
    }

    @Test
    public void theOneShotEventStopsLikeItStarts() {
        ScheduleEvent.ONE_SHOT.start();
        ScheduleEvent.ONE_SHOT.stop();
    }

    @Test
    public void aClientWithNoCrashUrlIsSaved() {
        ClientConfig client = new ClientConfig("other-hmac", "other-client", "other-secret", "other-code");
        ApiClient.saveClient(client);
        assertEquals("other-client", ApiClient.getInstance().getClientId());
    }

    @Test
    public void oneTickAfterABusyMinuteIsOneEvent() throws Exception {
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        offMainThread(() -> ScheduleManager.isActive(ScheduleEvent.INTENSIVE_DATA_TRANSFER_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ShadowTrafficStats.setTotalRxBytes(50 * 1024 * 1024);
        // Both monitors probe on the same tick, a few ms apart.
        assertTrue(offMainThread(() -> ScheduleManager.isActive(ScheduleEvent.INTENSIVE_DATA_TRANSFER_ON)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3));
        assertFalse(offMainThread(() -> ScheduleManager.isActive(ScheduleEvent.INTENSIVE_DATA_TRANSFER_OFF)));
    }
}
