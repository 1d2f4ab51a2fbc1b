/*
 * Compares the caller's Looper with the main Looper; a worker thread without a Looper gets null,
 * so it counts as off the main thread.
 */
package com.raltatia.datacollection.settings;

import android.os.Looper;

public class ThreadUtils {
    /**
     * Whether the caller runs off the main thread, as the SDK's thread traces report it.
     */
    public static boolean checkNotMainThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
