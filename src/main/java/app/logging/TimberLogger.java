/*
 * Adapts the LogSink interface to Timber, mapping each log level to the matching Timber call.
 */
package app.logging;

import timber.log.Timber;

/**
 * Logger that forwards to Timber. Every method ignores the tag argument.
 */
public class TimberLogger implements LogSink {
    
    @Override
    public void debug(String tag, String message) {
        Timber.d(message);
    }
    
    @Override
    public void debug(String tag, String message, Throwable t) {
        Timber.d(t, message);
    }
    
    @Override
    public void verbose(String tag, String message) {
        Timber.v(message);
    }
    
    @Override
    public void warn(String tag, String message) {
        Timber.w(message);
    }
    
    @Override
    public void error(String tag, String message) {
        Timber.e(message);
    }
    
    @Override
    public void error(String tag, String message, Throwable t) {
        Timber.e(t, message);
    }
    
    @Override
    public void setDebugLogging(boolean enabled) {
        // Each call with true plants another DebugTree, and Timber sends every message to all
        // planted trees. A call with false does nothing, so it cannot remove a tree planted
        // earlier; with no tree planted, Timber drops the messages.
        if (enabled) {
            Timber.plant(new Timber.DebugTree());
        }
    }
    
    @Override
    public void warn(String tag, String message, Throwable t) {
        Timber.w(t, message);
    }
    
    @Override
    public void verbose(String tag, String message, Throwable t) {
        Timber.v(t, message);
    }
    
}
