// Stand-in for Firebase's FirebaseInstanceIdService (Firebase is not on these machines): a plain Service
// started by the com.google.firebase.INSTANCE_ID_EVENT action; no token is ever issued, so nothing arrives.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
