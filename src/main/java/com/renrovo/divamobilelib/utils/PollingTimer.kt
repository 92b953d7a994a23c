/*
 * Repeats a tick on the main thread while running. start posts the runnable after a delay, and
 * each run emits onTick and posts itself again one interval later. stop clears the flag and
 * removes any pending post. schedule stores a new interval before restarting, e.g. schedule(500,
 * true) ticks at once and then every 500 ms. dispose stops the timer and releases the signal.
 */
package com.renrovo.divamobilelib.utils

import android.os.Handler
import android.os.Looper
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Signal

/**
 * Emits onTick on the main looper every interval milliseconds while it runs.
 */
class PollingTimer(interval: Number) : Disposable {
    private var interval = interval.toLong()
    val onTick = Signal()
    val tick: Signal get() = onTick
    var isRunning = false
        private set
    private val handler = Handler(Looper.getMainLooper())
    private val runnable = object : Runnable {
        override fun run() {
            // A run already taken off the queue when stop is called ends here, without a tick or a
            // repost.
            if (!isRunning) return
            onTick.emit()
            handler.postDelayed(this, this@PollingTimer.interval)
        }
    }

    /** The first tick comes after delayMillis (one interval by default), then every interval. */
    fun start(delayMillis: Long = interval) {
        stop()
        isRunning = true
        handler.postDelayed(runnable, delayMillis)
    }

    fun schedule(interval: Long, immediate: Boolean) {
        this.interval = interval
        start(if (immediate) 0L else interval)
    }

    fun start(interval: Long, immediate: Boolean) = schedule(interval, immediate)

    fun stop() {
        isRunning = false
        handler.removeCallbacks(runnable)
    }

    override fun dispose() {
        stop()
        onTick.dispose()
    }
}
