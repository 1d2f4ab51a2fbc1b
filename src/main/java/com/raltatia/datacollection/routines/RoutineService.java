package com.raltatia.datacollection.routines;

import android.content.Intent;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;

/**
 * Hands a raised schedule event to the routines of this app: a broadcast inside the package,
 * carrying the event's name.
 */
public class RoutineService {
    public static final String ACTION_TRIGGER = "com.raltatia.datacollection.action.TRIGGER";
    public static final String EXTRA_EVENT = "event";

    public static void start(ScheduleEvent event) {
        Intent intent = new Intent(ACTION_TRIGGER)
                .setPackage(App.context.getPackageName())
                .putExtra(EXTRA_EVENT, event.name());
        App.context.sendBroadcast(intent);
    }
}
