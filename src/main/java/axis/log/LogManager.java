/*
 * Holds one process-wide AndroidLogger; setDefaultLogger must be called before getDefaultLogger,
 * and it also sets the logger's debug flag so debug calls work.
 */
package axis.log;

public final class LogManager {

    private static AndroidLogger defaultLogger;

    public static void setDefaultLogger(AndroidLogger logger, boolean debugLogging) {
        defaultLogger = logger;
        logger.setDebugLogging(debugLogging);
    }

    public static Logger getDefaultLogger() {
        if (defaultLogger == null) {
            throw new IllegalStateException("No default log instance specified");
        }
        return defaultLogger;
    }
}
