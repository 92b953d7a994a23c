/*
 * Global stack of requested orientations shared by every caller. push saves the activity's current
 * request and sets a new one; pop restores the latest saved value, or does nothing when empty. It
 * does not record which activity pushed, so a pop applies to whatever activity is passed.
 */
package com.renrovo.divamobilelib.utils

import android.app.Activity
import app.logging2.Logger

object OrientationStack {
    var orientationHistory = listOf<Int>()

    fun pushOrientation(activity: Activity, orientation: Int) {
        orientationHistory += activity.requestedOrientation
        activity.requestedOrientation = orientation
        Logger.debug(orientation)
    }

    fun popOrientation(activity: Activity) {
        val orientationToSet = orientationHistory.lastOrNull() ?: return
        activity.requestedOrientation = orientationToSet
        orientationHistory = orientationHistory.subList(0, orientationHistory.size - 1)
        Logger.debug(activity.requestedOrientation)
    }
}
