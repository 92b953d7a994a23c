/*
 * Runs callback on the main handler every periodMillis, with the first run one period after
 * construction. stop cancels the Timer and clears callback. Exceptions thrown by callback are
 * swallowed.
 */
package com.renrovo.divamobilelib.utils

import java.util.Timer
import kotlin.concurrent.timerTask

class IntervalTimer(val periodMillis: Long, var callback: Runnable?) {
    var timer: Timer? = null

    init {
        schedule()
    }

    private fun schedule() {
        timer = Timer().apply {
            scheduleAtFixedRate(timerTask {
                BackgroundDispatcher.mainHandler.post {
                    // Ticks posted before stop can still reach the main thread, and this check
                    // turns them into no-ops.
                    callback ?: return@post
                    try {
                        callback?.run()
                    } catch (e: Exception) {
                        // nothing to do here
                    }
                }
            }, periodMillis, periodMillis)
        }
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    fun stop() {
        cancelTimer()
        callback = null
        timer = null
    }
}
