package app.logging;

import app.logger.Logger;

import un.a_2;

/**
 * Logger that forwards to a_2. Every method ignores the tag argument.
 */
public class TimberLogger implements Logger {
    
    @Override
    public void d(String tag, String message) {
        a_2.a(message);
    }
    
    @Override
    public void d(String tag, String message, Throwable t) {
        a_2.i(t, message);
    }
    
    @Override
    public void i(String tag, String message) {
        a_2.e(message);
    }
    
    @Override
    public void w(String tag, String message) {
        a_2.h(message);
    }
    
    @Override
    public void e(String tag, String message) {
        a_2.c(message);
    }
    
    @Override
    public void e(String tag, String message, Throwable t) {
        a_2.d(t, message);
    }
    
    @Override
    public void setDebugEnabled(boolean enabled) {
        // Only true has an effect; passing false leaves the current state unchanged.
        if (enabled) {
            a_2.g(new a_2.b_2());
        }
    }
    
    @Override
    public void reportThrowable(String tag, String message, Throwable t) {
        a_2.b(t, message);
    }
    
    @Override
    public void logThrowable(String tag, String message, Throwable t) {
        a_2.f(t, message);
    }
    
}
