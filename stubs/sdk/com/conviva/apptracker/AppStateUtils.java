/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry); the app embeds
 * its registry (app.tracker.TrackerRegistry) and executors (telemetry). Only the members those
 * call. Trackers keep their events in memory; nothing is sent to Conviva.
 */
package com.conviva.apptracker;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public final class AppStateUtils {
    private AppStateUtils() {
    }

    /** The device is asleep when its screen is not interactive. */
    public static boolean isSleeping(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isInteractive();
    }

    /** The app is visible when its process runs in the foreground. */
    public static boolean isVisible(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
