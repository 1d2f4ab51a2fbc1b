// Stand-in for ExoPlayer's util.Log (ExoPlayer is not served here): hands on to android.util.Log.
package com.google.android.exoplayer2.util;

public final class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
