/*
 * Gives heuristic device checks. isEmulator reads the build product and ANDROID_ID. isRooted calls
 * isEmulator first, then looks for test-keys build tags, a Superuser.apk file, and an su binary in
 * each listed directory.
 */
package app.ui4

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.io.File

object DeviceChecks {
    private val PATHS =
            arrayOf(
                    "/sbin/",
                    "/system/bin/",
                    "/system/xbin/",
                    "/data/local/xbin/",
                    "/data/local/bin/",
                    "/system/sd/xbin/",
                    "/system/bin/failsafe/",
                    "/data/local/")

    fun isEmulator(context: Context): Boolean {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val product = Build.PRODUCT
        // A device counts as an emulator when the product is "sdk" or "google_sdk", or when no
        // ANDROID_ID is available.
        return ("sdk" == product
                || "google_sdk" == product
                || androidId == null)
    }

    fun isRooted(context: Context): Boolean {
        val isEmulator = isEmulator(context)
        val buildTags = Build.TAGS
        if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
            return true
        }

        // This file check returns true even on an emulator, unlike the other two checks.
        if (File("/system/app/Superuser.apk").exists()) {
            return true
        }

        var su_exists = false
        // Every path is probed without stopping early, and each probe appends "su" to the
        // directory, for example "/system/xbin/su".
        PATHS.forEach {
            path ->
                if (File(path + "su").exists()) {
                    su_exists = true
                }
        }
        // Finding su counts as rooted only when the device is not an emulator.
        return !isEmulator && su_exists
    }
}
