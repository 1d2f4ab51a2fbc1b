/*
 * Receives Firebase Cloud Messaging messages. onMessageReceived only passes each message to the
 * base class and acts on none itself.
 */
package com.callelin.routefinder.firebasemessaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            super.onMessageReceived(remoteMessage);
        }


        }
