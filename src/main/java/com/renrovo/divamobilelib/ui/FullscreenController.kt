/*
 * Saves an activity window's flags, adds keep-screen-on and fullscreen flags, and later writes the
 * saved flags back over the low 16 flag bits; the restore only happens after enterFullscreen has
 * run.
 */
package com.renrovo.divamobilelib.ui

import android.app.Activity
import android.view.WindowManager

class FullscreenController {
    var activity: Activity? = null

    /**
     * It starts as null, so exiting without entering first does nothing.
     */
    private var savedWindowFlags: Int? = null

    fun enterFullscreen() {
        savedWindowFlags = activity?.window?.attributes?.flags
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun exitFullscreen() {
        savedWindowFlags?.let { flags ->
            activity?.window?.setFlags(flags, 0xFFFF)
        }
        savedWindowFlags = null
    }
}
