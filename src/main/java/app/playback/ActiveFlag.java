/*
 * Keeps one process-wide flag that starts inactive. All three methods lock on the class, so a read
 * sees the latest write.
 */
package app.playback;

public class ActiveFlag {

    private static boolean active = false;

    public synchronized static void activate() {
        active = true;
    }

    public  static synchronized void deactivate() {
        active = false;
    }

    public static synchronized boolean isInactive() {
        return !active;
    }
}
