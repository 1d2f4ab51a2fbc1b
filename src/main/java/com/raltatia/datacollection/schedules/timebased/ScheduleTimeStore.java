/*
 * Persists next-run times per instruction id in a private preferences file named schedule_times.
 */
package com.raltatia.datacollection.schedules.timebased;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltatia.datacollection.App;

/**
 * Keeps each time-based instruction's next run time (ms) across restarts; 0 means none.
 */
public class ScheduleTimeStore {
    private static final ScheduleTimeStore instance = new ScheduleTimeStore();

    public static ScheduleTimeStore getInstance() {
        return instance;
    }

    static SharedPreferences preferences() {
        return App.context.getSharedPreferences("schedule_times", Context.MODE_PRIVATE);
    }

    public static long getScheduledTime(String id) {
        // Absent ids read as 0, the value meaning none.
        return preferences().getLong(id, 0L);
    }

    public static void setScheduledTime(String id, long utcMillis) {
        // apply() updates memory at once and writes to disk in the background.
        preferences().edit().putLong(id, utcMillis).apply();
    }

    static void removeScheduledTime(String id) {
        // After removal, reads return 0 again.
        preferences().edit().remove(id).apply();
    }
}
