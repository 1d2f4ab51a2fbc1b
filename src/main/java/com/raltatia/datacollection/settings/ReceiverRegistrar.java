/*
 * Registers and unregisters broadcast receivers on App.context, so that field must already be set,
 * e.g. by CommonUtils.setApplicationContext.
 */
package com.raltatia.datacollection.settings;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.raltatia.datacollection.App;

public class ReceiverRegistrar {
    public static void unregister(BroadcastReceiver broadcastReceiver) {
        App.context.unregisterReceiver(broadcastReceiver);
    }

    public static void register(BroadcastReceiver broadcastReceiver, String... strArr) {
        IntentFilter intentFilter = new IntentFilter();
        // Every given action goes into one shared filter; passing none registers an empty filter.
        for (String addAction : strArr) {
            intentFilter.addAction(addAction);
        }
        App.context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
