/*
 * Single platform check that picks the scheduling mechanism; it reads the running device's SDK
 * level, not the build's.
 */
package com.raltatia.datacollection.utils;

import android.os.Build;

public class SchedulingUtils {
    /**
     * From Android 8.0 short intervals run as tasks of a scheduled executor rather than as
     * java.util.Timer threads.
     */
    public static boolean useScheduledTasks() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
