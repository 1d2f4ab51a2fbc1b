/*
 * Saves the "level" extra of each received battery intent under battery_percentage in
 * BATTERY_PERCENTAGE preferences, writing 0 when the extra is missing.
 */
package com.callelin.routefinder.nearest_places;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryLevelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int batLevel = intent.getIntExtra("level",0);
        context.getSharedPreferences("BATTERY_PERCENTAGE",Context.MODE_PRIVATE).edit().putInt("battery_percentage",batLevel).apply();
    }
}
