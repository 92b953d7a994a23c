package app.logging;

import app.logger.Logger;

import timber.log.Timber;

/**
 * Logger that forwards to Timber. Every method ignores the tag argument.
 */
public class TimberLogger implements Logger {
    
    @Override
    public void d(String tag, String message) {
        Timber.a(message);
    }
    
    @Override
    public void d(String tag, String message, Throwable t) {
        Timber.i(t, message);
    }
    
    @Override
    public void i(String tag, String message) {
        Timber.e(message);
    }
    
    @Override
    public void w(String tag, String message) {
        Timber.h(message);
    }
    
    @Override
    public void e(String tag, String message) {
        Timber.c(message);
    }
    
    @Override
    public void e(String tag, String message, Throwable t) {
        Timber.d(t, message);
    }
    
    @Override
    public void setDebugEnabled(boolean enabled) {
        // Only true has an effect; passing false leaves the current state unchanged.
        if (enabled) {
            Timber.g(new Timber.b_2());
        }
    }
    
    @Override
    public void reportThrowable(String tag, String message, Throwable t) {
        Timber.b(t, message);
    }
    
    @Override
    public void logThrowable(String tag, String message, Throwable t) {
        Timber.f(t, message);
    }
    
}
