/*
 * On each received broadcast, posts a new LocationRecorder built with the receiving context to run
 * on the main thread's looper.
 */
package com.callelin.routefinder.location_history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class MyBroadcastForAlamManager extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        new Handler(Looper.getMainLooper()).post(new LocationRecorder(context));
    }
}
