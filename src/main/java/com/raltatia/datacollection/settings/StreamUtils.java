/*
 * Null-tolerant close helper for cleanup paths; only IOException is swallowed, so a
 * RuntimeException from close still propagates.
 */
package com.raltatia.datacollection.settings;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    /**
     * Closes the stream, if there is one, and ignores a failure to close it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
