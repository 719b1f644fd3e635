/*
 * Closes a stream, ignoring null and IOException; unchecked exceptions from close still reach the
 * caller.
 */
package com.dz.adviser.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }
}
