/*
 * Temporarily forces an activity's requested orientation and puts the earlier request back later.
 * pushOrientation saves the current request on orientationStack and sets a new one. The sensor
 * listener, created in attach, pops it once the device is physically held in the forced
 * orientation and system auto-rotate is on. dispose or a new attach also pops.
 */
package com.renrovo.divamobilelib.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.provider.Settings
import android.view.OrientationEventListener
import com.renrovo.divamobilelib.events.Disposable
import app.logging2.Logger

class OrientationController : Disposable {

    // Pops the pushed orientation once the device is physically held in the requested one and auto-rotation is on
    private class OrientationListener(private val activity: Activity, private val controller: OrientationController) : OrientationEventListener(activity) {

        /**
         * The bounds are exclusive: for target 90 and tolerance 10, only 81 to 99 match.
         */
        private fun isWithinTolerance(orientation: Int, target: Int, tolerance: Int): Boolean {
            return (orientation > target - tolerance) && (orientation < target + tolerance)
        }

        private fun restoreOrientation(controller: OrientationController) {
            controller.popOrientation()
        }

        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            // Nothing was pushed, so there is nothing to restore and sensor events are ignored.
            if (controller.orientationStack.isEmpty()) return

            val currentOrientation = activity.requestedOrientation
            // Compares the forced request with the physical angle. Portrait checks 0 and 360
            // because readings run 0 to 359, so 355 falls in the 360 band; 180 covers upside-down.
            val shouldRestore = when (currentOrientation) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ->
                    isWithinTolerance(orientation, 90, 10) || isWithinTolerance(orientation, 270, 10)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ->
                    listOf(
                        isWithinTolerance(orientation, 0, 10),
                        isWithinTolerance(orientation, 360, 10),
                        isWithinTolerance(orientation, 180, 10)
                    ).any { x -> x }
                else -> false
            }

            if (shouldRestore) {
                // Restores only when system auto-rotate is on, so a user with rotation locked
                // keeps the forced orientation.
                if (Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1) {
                    // Posted to the main thread 500 ms later. Repeated sensor events in that
                    // window can queue several pops, and each extra pop on an empty stack does
                    // nothing.
                    BackgroundDispatcher.mainHandler.postDelayed( { this.restoreOrientation(controller) }, 500)
                }
            }
        }
    }

    private var listener: OrientationEventListener? = null
    var activity: Activity? = null
        private set

    /**
     * Earlier requested orientations, newest last. It is replaced, not mutated, on each change.
     */
    var orientationStack: List<Int> = emptyList()

    /**
     * Does nothing without an attached activity. Popping first means pushes alone keep at most one
     * entry. For example, starting from UNSPECIFIED, push LANDSCAPE gives [UNSPECIFIED]; a
     * following push PORTRAIT restores UNSPECIFIED and then saves it again.
     */
    fun pushOrientation(orientation: Int) {
        activity?.let { acitvity ->
            popOrientation()
            orientationStack = orientationStack + listOf(acitvity.requestedOrientation)
            acitvity.requestedOrientation = orientation
        }
    }

    private fun popOrientation() {
        activity?.let { activity ->
            val orientationToSet = orientationStack.lastOrNull() ?: return
            activity.requestedOrientation = orientationToSet
            orientationStack = orientationStack.subList(0, orientationStack.size - 1)
            Logger.debug(activity.requestedOrientation)
        }
    }

    /**
     * Restores the saved orientation before stopping the sensor listener, so the activity is not
     * left locked.
     */
    override fun dispose() {
        popOrientation()

        listener?.disable()
        listener = null
    }

    /**
     * Pops against the new activity, so a pending saved orientation is applied to it. Passing null
     * only disables the old listener.
     */
    fun attach(activity: Activity?) {
        this.activity = activity

        popOrientation()

        listener?.disable()
        this.activity?.let {
            listener = OrientationListener(it, this).also { listener ->
                listener.enable()
            }
        }
    }
}
