/*
 * Broadcast target for one-shot alarms. createIntent gives each instruction id its own action,
 * setAlarm arms an RTC_WAKEUP alarm with it and cancelAlarm drops it; when the alarm fires,
 * onReceive deletes the id's stored time from ScheduleTimeStore and starts the ONE_SHOT routine.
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
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

/**
 * Target of one-shot alarms: raises ONE_SHOT once and forgets the instruction's stored time.
 */
public class OneShotReceiver extends BroadcastReceiver implements Monitor {
    static final String EXTRA_ID = "id";
    private static final OneShotReceiver instance = new OneShotReceiver();

    public final Clock clock = System::currentTimeMillis;

    public static OneShotReceiver getInstance() {
        return instance;
    }

    public static boolean isScheduled(String id) {
        // A missing id reads as 0, so it counts as unscheduled; a stored time already past does
        // too.
        return ScheduleTimeStore.getScheduledTime(id) > instance.clock.now();
    }

    public static Intent createIntent(String id) {
        // The action is the id because PendingIntent matching ignores extras; two ids with one
        // action would share and overwrite one alarm.
        return new Intent(App.context, OneShotReceiver.class).setAction(id).putExtra(EXTRA_ID, id);
    }

    static PendingIntent pendingIntent(Intent intent) {
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing match; with request code 0 the
        // action is the only per-id distinction.
        return PendingIntent.getBroadcast(App.context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setAlarm(Intent intent, long utcMillis) {
        AlarmManager alarmManager = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, utcMillis, pendingIntent(intent));
        }
    }

    public static void cancelAlarm(Intent intent) {
        AlarmManager alarmManager = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent(intent));
        }
    }

    public static void removeScheduledTime(String id) {
        ScheduleTimeStore.removeScheduledTime(id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Removed before the routine starts, so isScheduled is already false while it runs.
        removeScheduledTime(intent.getStringExtra(EXTRA_ID));
        RoutineService.start(ScheduleEvent.ONE_SHOT);
    }

    /**
     * One-shot schedules run through their instructions; there is nothing to watch.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
