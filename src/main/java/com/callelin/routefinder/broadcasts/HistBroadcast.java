package com.callelin.routefinder.broadcasts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callelin.routefinder.location_history.MyBroadcastForAlamManager;

/**
 * Re-arms the location history screen's repeating alarm (after a restart) only when its switch,
 * "service_boolean", is saved true. Otherwise it does nothing.
 */
public class HistBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        boolean service_is_on =context.getSharedPreferences("LOCATION_SERVICE", Context.MODE_PRIVATE)
                .getBoolean("service_boolean", false);

        if (service_is_on) {

            // Minutes between runs, default 10: 10 * 60 * 1000 = 600000 ms. The int product
            // overflows above 35791 minutes.
            int selectedTime =context.getSharedPreferences("Location_History_Time", Context.MODE_PRIVATE)
                    .getInt("Seekbar_Value", 10);

            Intent alarmIntent = new Intent(context, MyBroadcastForAlamManager.class);
            // The same action and request code as the screen's, so its switch cancels this alarm.
            alarmIntent.setAction("com.callelin.routefinder.alarm_manager_repeating");
            PendingIntent pending_intent = PendingIntent.getBroadcast(context, 6575, alarmIntent, 0);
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
