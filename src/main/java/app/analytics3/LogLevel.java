/*
 * Fixed logging verbosity levels, each carrying an integer from 0 for OFF to 3.
 */
package app.analytics3;

public enum LogLevel {
    OFF(0),
    ERROR(1),
    DEBUG(2),
    VERBOSE(3);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
