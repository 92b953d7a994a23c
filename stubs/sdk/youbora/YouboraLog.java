/*
 * Stand-in for the Youbora (NPAW) analytics SDK's log (not served by any registry): the level
 * the player's ValnoraTracker sets, and the lines the stand-in plugin writes to logcat.
 */
package youbora;

import android.util.Log;

public final class YouboraLog {

    public enum Level { SILENT, ERROR, WARNING, NOTICE, DEBUG, VERBOSE }

    private static final String TAG = "Youbora";
    private static Level level = Level.ERROR;

    private YouboraLog() {
    }

    public static void setDebugLevel(Level debugLevel) {
        level = debugLevel;
    }

    public static Level getDebugLevel() {
        return level;
    }

    static void log(Level lineLevel, String message) {
        // A line is written when the set level is at least as verbose as the line's level.
        if (lineLevel.ordinal() <= level.ordinal() && level != Level.SILENT) {
            Log.println(lineLevel == Level.ERROR ? Log.ERROR : Log.DEBUG, TAG, message);
        }
    }
}
