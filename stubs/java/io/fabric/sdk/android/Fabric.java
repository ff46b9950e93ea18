/*
 * Stand-in for the crash-reporting SDK's entry point, which no registry here serves. It holds only
 * what the app calls: a logger that writes to the Android log.
 */
package io.fabric.sdk.android;

import android.util.Log;

public final class Fabric {

    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }

    public static final class Logger {
        public void e(String tag, String message) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
