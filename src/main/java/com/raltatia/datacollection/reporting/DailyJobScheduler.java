/*
 * Works out when the once-a-day report may be sent, keyed to a random offset kept in preferences
 * for the install. sendDailyIfDue loads the last check and send times from SendingDatabase once,
 * caches them in static fields, and asks UploadPolicy whether the window measured from the
 * offset-shifted day boundary is open. millisUntilNextRun gives a delay toward a point shifted by
 * that same offset. Both read the offset through getRandomOffset, which creates and stores it on
 * first use.
 */
package com.raltatia.datacollection.reporting;

import android.content.SharedPreferences;

import com.raltatia.datacollection.App;
import com.raltatia.datacollection.settings.CommonUtils;
import com.raltatia.datacollection.settings.PreferencesHelper;

import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class DailyJobScheduler {
    private static long lastCheckTime;
    static long lastSendTime;
    private static Integer randomOffset = 46800000;

    public static long millisUntilNextRun(long millis) {
        // Aligns to the next local midnight, using the time-zone offset in effect now.
        long timeAligned = alignToDayBoundary(millis, TimeZone.getDefault().getOffset
                (System.currentTimeMillis()));
        // Subtracts one hour, adds the random offset, then wraps once by a day. Example: 5 h to
        // midnight and an offset of -6 h give -2 h, which becomes 22 h.
        long result = (timeAligned - millis) - 3600000 + getRandomOffset();
        if (result < 0) {
            result += 86400000;
        }
        if (result > 86400000) {
            result -= 86400000;
        }
        return result;

    }


    private static long alignToDayBoundary(long ts, long offset) {
        // Rounds ts up to a multiple of 24 h since the epoch and shifts it back by offset. A day is
        // added if the result falls before ts, so it is never earlier than ts. Example: ts = 1.5
        // days and offset = 0 give 2 days.
        long r = ((long) Math.ceil(ts / 8.64E7) * 86400000) - offset;
        if (r < ts)
            r += 86400000;
        return r;
    }

    static boolean sendDailyIfDue() {
        if (CommonUtils.isNetworkUnavailable()) {
            return false;
        }
        if (lastCheckTime == 0) {
            lastCheckTime = SendingDatabase.getInstance().getLastSentTime(Uploader.UploadMode.DAILY);
        }

        if (System.currentTimeMillis() < lastCheckTime + 3600000) {
            return false;
        }
        if (lastSendTime == 0) {
            lastSendTime = SendingDatabase.getInstance().getLastPartialSuccessTime(Uploader.UploadMode.DAILY);
        }
        if (lastSendTime == 0) {
            // With no partial success on record, counts from 48 h (172800000 ms) before the
            // install time.
            lastSendTime = CommonUtils.getFirstInstallTime(App.context) - 172800000;
        } else if (lastSendTime > System.currentTimeMillis()) {
            // A stored send time in the future is reset to now, in the database as well.
            SendingDatabase.getInstance().updateSentTime(Uploader.UploadMode.DAILY);
            lastSendTime = System.currentTimeMillis();
        }
        long randomOffset = getRandomOffset();
        // Time from the last send to the next offset-shifted day boundary.
        long floor = alignToDayBoundary(lastSendTime, randomOffset) - lastSendTime;

        // The bounds are floor and floor plus 16 h (a day less 8 h). Unlike millisUntilNextRun,
        // the boundary here is UTC midnight shifted by the random offset, with no time-zone term.
        boolean canUploadNow = UploadPolicy.getInstance().isWindowOpen(lastSendTime, floor, 86400000 + floor - 28800000);
        if (canUploadNow) {
            // Holds now for 10 s. The timer then clears the field so the next call reloads it from
            // the database, and cancel ends the timer thread.
            lastSendTime = System.currentTimeMillis();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public final void run() {
                    lastSendTime = 0;
                    timer.cancel();
                }
            }, 10000);
        }
        return canUploadNow;
    }

    private static int getRandomOffset() {
        // 46800000 (13 h) marks "not set". Generated offsets run from -12 h to just under +12 h,
        // so it is never produced.
        if (randomOffset == null || randomOffset == 46800000) {
            SharedPreferences prefs = PreferencesHelper.getPreferences();
            randomOffset = prefs.getInt("pref_random_12_hour_offset", 46800000);
            if (randomOffset == 46800000) {
                Random random = new Random();
                randomOffset = random.nextInt(86400000) - 43200000;
                // commit writes synchronously, so the same offset is read back after a restart.
                prefs.edit().putInt("pref_random_12_hour_offset", randomOffset).commit();
            }
        }
        return randomOffset;
    }

}
