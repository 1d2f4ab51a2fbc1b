// Stand-in for Firebase Cloud Messaging's RemoteMessage (Firebase is not on these machines): the extras of the
// message that a caller delivered to FirebaseMessagingService.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    final Bundle bundle;

    RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
