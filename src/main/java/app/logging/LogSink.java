package app.logging;

/**
 * Where AndroidLogger writes: one method per level, with and without a throwable.
 */
public interface LogSink {

    void debug(String tag, String message);

    void debug(String tag, String message, Throwable t);

    void verbose(String tag, String message);

    void verbose(String tag, String message, Throwable t);

    void warn(String tag, String message);

    void warn(String tag, String message, Throwable t);

    void error(String tag, String message);

    void error(String tag, String message, Throwable t);

    void setDebugLogging(boolean enabled);
}
