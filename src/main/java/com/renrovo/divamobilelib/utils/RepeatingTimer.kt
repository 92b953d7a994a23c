/*
 * Emits its signal at a fixed interval on the main looper. Each tick reposts itself, and start
 * cancels pending ticks first so only one chain runs.
 */
package com.renrovo.divamobilelib.utils

import android.os.Handler
import android.os.Looper
import com.renrovo.divamobilelib.events.Signal

class RepeatingTimer {
    val events = Signal()
    val handler by lazy {
        Looper.getMainLooper()?.let { Handler(it) } ?: throw Exception()
    }
    var interval = -1L

    private fun tick() {
        events.emit()
        handler.postDelayed({ tick() }, interval)
    }

    fun start(newInterval: Long) {
        // Cancel any previous ticks
        cancel()

        interval = newInterval
        handler.postDelayed({ tick() }, newInterval)
    }

    fun cancel() {
        // A null token removes every pending callback on this handler.
        handler.removeCallbacksAndMessages(null)
    }
}
