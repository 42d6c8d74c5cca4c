/*
 * A helper that closes streams in finally blocks without raising a second exception.
 */
package com.dallalin.bookreader.core.reader.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * Closes a stream that may be null, ignoring a failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null stream is skipped, so a caller may pass one that never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
