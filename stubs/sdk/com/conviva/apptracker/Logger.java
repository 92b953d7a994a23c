/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

import android.util.Log;

/** The tracker's static log: debug lines go to logcat at debug level, errors at error level. */
public final class Logger {
    private Logger() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debugError(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
