/*
 * Logger that forwards messages to a LogSink at verbose, debug, warn or error level. Each public
 * method goes through a per-level private method, which packs tag, message and throwable with
 * PlaybackRequestFactory.create and passes them to logInternal along with the sink's three- and
 * two-argument methods. logInternal fixes up the tag, appends the caller location when debug
 * logging is on, and uses the three-argument form only when a throwable is present.
 * setDebugLogging must run before any debug call.
 */
package axis.log;

import android.annotation.SuppressLint;
import android.os.Build;

import app.util.Preconditions;

import app.callbacks.BiAction;
import app.callbacks.TriAction;

import app.logging.LogSink;
import app.functional.PlaybackRequestFactory;

public class AndroidLogger implements Logger {
    /**
     * Null until setDebugLogging is called; debug calls unbox it, while the other levels treat
     * null as false.
     */
    private Boolean debugLogging = null;
    private final LogSink sink;

    public AndroidLogger(LogSink logger) {
        this.sink = logger;
    }

    @SuppressLint({"RestrictedApi"})
    private void logDebug(String tag, String message, Throwable throwable) {
        Preconditions.checkNotNull(debugLogging, "please call setDebugLogging() before logging any debug message - d()");
        // Debug messages are dropped here when debug logging is off; the other levels are always
        // sent.
        if (debugLogging) {
            logInternal(PlaybackRequestFactory.create(tag, message, throwable), sink::debug, sink::debug);
        }
    }

    private void logError(String tag, String message, Throwable throwable) {
        logInternal(PlaybackRequestFactory.create(tag, message, throwable), sink::error, sink::error);
    }

    private void logVerbose(String tag, String message, Throwable throwable) {
        logInternal(PlaybackRequestFactory.create(tag, message, throwable), sink::verbose, sink::verbose);
    }

    private void logInternal(PlaybackRequestFactory<String, String, Throwable> logEntry, TriAction<String, String, Throwable> triAction, BiAction<String, String> biAction) {
        String tag = sanitizeTag(logEntry.first());
        // debugLogging can still be null when only non-debug levels have been used, hence the
        // fallback to false.
        String message = withCallerInfo(logEntry.second(), debugLogging == null ? false : debugLogging);
        if (logEntry.third() != null) {
            triAction.call(tag, message, logEntry.third());
        } else {
            biAction.call(tag, message);
        }
    }

    private void logWarn(String tag, String message, Throwable throwable) {
        logInternal(PlaybackRequestFactory.create(tag, message, throwable), sink::warn, sink::warn);
    }

    /**
     * Depth 5 is the code that called this logger: 0 getCallerLocation, 1 withCallerInfo, 2
     * logInternal, 3 the private level method, 4 the public Logger method, 5 its caller.
     */
    private String withCallerInfo(String message, boolean appendCaller) {
        return appendCaller ? message + CallerInfo.getCallerLocation(5) : message;
    }

    /**
     * Null or empty tags fall back to the default tag; Android before API 24 limits tags to 23
     * characters, so a 30-character tag there keeps only its first 23.
     */
    private String sanitizeTag(String tag) {
        if (tag == null || tag.isEmpty()) {
            return "axis.android.sdk";
        } else if (tag.length() > 23 && Build.VERSION.SDK_INT < 24) {
            return tag.substring(0, 23);
        } else {
            return tag;
        }
    }

    @Override
    public void verbose(String message) {
        logVerbose(null, message, null);
    }

    @Override
    public void debug(String tag, String message, Throwable throwable) {
        logDebug(tag, message, throwable);
    }

    @Override
    public void error(String message) {
        logError(null, message, null);
    }

    @Override
    public void debug(String tag, String message) {
        logDebug(tag, message, null);
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        logError(tag, message, throwable);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        logWarn(null, message, throwable);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logError(null, message, throwable);
    }

    @Override
    public void warn(String message) {
        logWarn(null, message, null);
    }

    @Override
    public void verbose(String tag, String message) {
        logVerbose(tag, message, null);
    }

    public void setDebugLogging(boolean flag) {
        debugLogging = flag;
        // The sink gets the same flag, so it sees the setting as this logger does.
        sink.setDebugLogging(debugLogging);
    }

    @Override
    public void debug(String message) {
        logDebug(null, message, null);
    }

    @Override
    public void warn(String tag, String message, Throwable throwable) {
        logWarn(tag, message, throwable);
    }

    @Override
    public void warn(String tag, String message) {
        logWarn(tag, message, null);
    }

    @Override
    public void error(String tag, String message) {
        logError(tag, message, null);
    }
}
