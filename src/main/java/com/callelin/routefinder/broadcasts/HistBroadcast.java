package com.callelin.routefinder.broadcasts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callelin.routefinder.service.LocationHistoryTrckerService;

/**
 * Re-arms the repeating tracker alarm only when "service_is_on" is saved true. Otherwise it does
 * nothing.
 */
public class HistBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        boolean service_is_on =context.getSharedPreferences("gps_tracker_prefs", Context.MODE_PRIVATE)
                .getBoolean("service_is_on", false);

        if (service_is_on) {

            // Minutes between runs, default 10: 10 * 60 * 1000 = 600000 ms. The int product
            // overflows above 35791 minutes.
            int selectedTime =context.getSharedPreferences("gps_tracker_prefs", Context.MODE_PRIVATE)
                    .getInt("select_time", 10);

            Intent alarmIntent = new Intent(context, LocationHistoryTrckerService.class);
            PendingIntent pending_intent = PendingIntent.getService(context, 0, alarmIntent, 0);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm != null) {
                // Cancelling the matching PendingIntent first keeps a single repeating alarm. The
                // new alarm's first run is due at once.
                alarm.cancel(pending_intent);

            }
            if (alarm != null) {
                alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis(), selectedTime * 60 * 1000, pending_intent);

            }

        }
    }
}
