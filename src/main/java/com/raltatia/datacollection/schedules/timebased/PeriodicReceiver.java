/*
 * Drives the PERIODIC event by three means keyed by instruction id: one-shot RTC_WAKEUP alarms
 * that re-arm themselves, Timers kept in a map for cancelling, and fixed-delay tasks on a
 * single-thread executor. Every path ends in onReceive, which starts the PERIODIC routine; only
 * alarm intents carry an interval, so only they schedule a successor.
 */
package com.raltatia.datacollection.schedules.timebased;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.PeriodicInstruction;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Target of periodic alarms, timers and scheduled tasks: raises PERIODIC and, for an alarm, sets
 * the next one an interval later.
 */
public class PeriodicReceiver extends BroadcastReceiver implements Monitor {
    static final String EXTRA_ID = "id";
    static final String EXTRA_INTERVAL = "interval";
    private static final PeriodicReceiver instance = new PeriodicReceiver();
    private static final Map<String, Timer> timers = new ConcurrentHashMap<>();
    /**
     * At most one task per id, since scheduleTask cancels the old one first.
     */
    private static final Map<String, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();
    /**
     * One thread, so scheduled tasks never run at the same time.
     */
    private static final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);

    public final Clock clock = System::currentTimeMillis;

    public static PeriodicReceiver getInstance() {
        return instance;
    }

    public static Intent createIntent(String id) {
        // Using the id as action keeps one PendingIntent per instruction, since extras do not
        // count in matching.
        return new Intent(App.context, PeriodicReceiver.class).setAction(id).putExtra(EXTRA_ID, id);
    }

    public static PendingIntent createPendingIntent(String id) {
        return pendingIntent(createIntent(id));
    }

    static PendingIntent pendingIntent(Intent intent) {
        return PendingIntent.getBroadcast(App.context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setAlarm(PeriodicInstruction instruction, long utcMillis) {
        setAlarm(instruction.id, instruction.interval, utcMillis);
    }

    static void setAlarm(String id, long interval, long utcMillis) {
        AlarmManager alarmManager = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // AlarmManager.set fires once; onReceive sets the next alarm each time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, utcMillis,
                    pendingIntent(createIntent(id).putExtra(EXTRA_INTERVAL, interval)));
        }
    }

    public static void putTimer(String id, Timer timer) {
        timers.put(id, timer);
    }

    public static void cancelTimer(String id) {
        Timer timer = timers.remove(id);
        if (timer != null) {
            timer.cancel();
        }
    }

    public static void scheduleTask(final PeriodicInstruction instruction) {
        cancelTask(instruction);
        final Intent intent = createIntent(instruction.id);
        // Fixed delay counts from the end of one run to the start of the next; the first run comes
        // after delay ms.
        tasks.put(instruction.id, executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // This intent has no interval extra, so the call never sets an alarm.
                instance.onReceive(App.context, intent);
            }
        }, instruction.delay, instruction.interval, TimeUnit.MILLISECONDS));
    }

    public static void cancelTask(PeriodicInstruction instruction) {
        ScheduledFuture<?> task = tasks.remove(instruction.id);
        if (task != null) {
            // false lets a run already in progress finish.
            task.cancel(false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long interval = intent.getLongExtra(EXTRA_INTERVAL, 0L);
        // A zero or absent interval means no successor.
        if (interval > 0L) {
            String id = intent.getStringExtra(EXTRA_ID);
            // E.g. now 1,000,000 and interval 60,000 give 1,060,000, stored first and then armed.
            long next = clock.now() + interval;
            ScheduleTimeStore.setScheduledTime(id, next);
            setAlarm(id, interval, next);
        }
        RoutineService.start(ScheduleEvent.PERIODIC);
    }

    /**
     * Periodic schedules run through their instructions; there is nothing to watch.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
