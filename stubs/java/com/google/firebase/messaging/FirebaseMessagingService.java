// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Firebase is not on these machines): a plain
// Service. Nothing arrives unless a caller starts the service with the com.google.firebase.MESSAGING_EVENT
// action; then the intent's extras reach onMessageReceived as a RemoteMessage and the service stops itself,
// as the library's handler does once a message is handled.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
