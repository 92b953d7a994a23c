/*
 * Logging contract with debug, verbose, warn and error levels; each level has overloads taking an
 * optional tag and, except verbose, an optional throwable cause.
 */
package axis.log;

public interface Logger {
    void debug(String message);

    void debug(String tag, String message);

    void debug(String tag, String message, Throwable throwable);

    void verbose(String message);

    void verbose(String tag, String message);

    void warn(String tag, String message);

    void warn(String message);

    void warn(String message, Throwable cause);

    void warn(String tag, String message, Throwable cause);

    void error(String message);

    void error(String message, Throwable cause);

    void error(String tag, String message);

    void error(String tag, String message, Throwable cause);
}
