/*
 * Time helpers over epoch milliseconds from System.currentTimeMillis, plus a formatter for media
 * durations.
 */
package app.util;

import java.util.Formatter;
import java.util.Locale;

public final class TimeUtils {

    public static long secondsToMillis(int durationSec) {
        // The long literal makes the product long, so 3,000,000 seconds gives 3,000,000,000
        // instead of overflowing int.
        return durationSec * 1000L;
    }

    public static long millisToMinutes(long duration) {
        return duration / 60;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long elapsedSince(long since) {
        // This is a wall-clock difference, so it can go negative if the system clock moves back.
        return now() - since;
    }

    /**
     * @return A duration string in form "h:mm:ss" (if h > 0) or "mm:ss"
     */
    public static String formatDuration(long durationMs) {
        StringBuilder builder = new StringBuilder();
        try (Formatter formatter = new Formatter(builder, Locale.US)) {
            long totalSeconds;
            // unset time counts as zero
            if (durationMs == -9223372036854775807L) {
                durationMs = 0;
            }
            // Adding 500 rounds to the nearest second. 3,725,400 ms gives 3725 s, which formats as
            // "1:02:05", and 59,500 ms gives "01:00".
            totalSeconds = (durationMs + 500) / 1000;
            long seconds = totalSeconds % 60;
            long minutes = (totalSeconds / 60) % 60;
            long hours = totalSeconds / 3600;
            // Clears the builder so that the formatter's output is the only content returned.
            builder.setLength(0);
            return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                    : formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
    
}
