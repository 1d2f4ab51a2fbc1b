/*
 * Checks that the app's manifest routes each Firebase action to exactly one service in its own
 * package, and that an intent started on the messaging service arrives in onMessageReceived. The
 * Receiving subclass calls the app's handler first and then keeps the message, so the test can
 * assert on what reached it.
 */
package com.callelin.routefinder.firebasemessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

    /** The app's service, recording the message that its onMessageReceived hands on. */
    public static class Receiving extends MyFirebaseMessagingService {
        /**
         * Null until onMessageReceived runs, and set only after the app's handler returns, so a
         * throw in that handler leaves it null.
         */
        RemoteMessage received;

        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            super.onMessageReceived(remoteMessage);
            received = remoteMessage;
        }
    }

    private static String serviceFor(String action) {
        Context context = RuntimeEnvironment.getApplication();
        // Resolution is limited to this package, so a library's service for the same action does
        // not count; the size check fails if no service or several services answer.
        List<ResolveInfo> found = context.getPackageManager()
                .queryIntentServices(new Intent(action).setPackage(context.getPackageName()), 0);
        assertEquals(1, found.size());
        return found.get(0).serviceInfo.name;
    }

    @Test
    public void servicesAnswerTheirActionsAndAMessageReachesOnMessageReceived() {
        assertEquals(MyFirebaseMessagingService.class.getName(), serviceFor("com.google.firebase.MESSAGING_EVENT"));
        assertEquals(MyFirebaseInstanceIDService.class.getName(), serviceFor("com.google.firebase.INSTANCE_ID_EVENT"));

        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("body", "Hello");
        Receiving service = Robolectric.buildService(Receiving.class, message).create().startCommand(0, 1).get();
        assertNotNull(service.received);
        // Passing means the service stopped itself after handling the single start with id 1.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
