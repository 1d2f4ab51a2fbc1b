// Part of the Google Mobile Ads stand-in: posts the stand-in ads' callbacks on the main looper, as the SDK delivers them.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class Ads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
