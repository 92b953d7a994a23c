/*
 * Wraps Android logging behind a static on/off switch.
 */
package app.asid;

import android.util.Log;

public class AsidLog {
    static boolean enabled = true;

    public static void logWarning(String title, String message) {
        if(enabled) {
            Log.w(title, message);
        }
    }

    public static void logError(String title, String message) {
        if(enabled) {
            Log.e(title, message);
        }
    }

    public static void logDebug(String title, String message) {
        // isVerbose returns false, so debug messages are dropped even when enabled is true.
        if(enabled && isVerbose()) {
            Log.d(title, message);
        }
    }

    private static boolean isVerbose() {
        return false;
    }
}
