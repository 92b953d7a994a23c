/*
 * Runs a function on a single background thread after a delay, first cancelling any run still
 * pending. If more than delayMs has passed since the last run started, the new run is scheduled at
 * once.
 */
package com.renrovo.divamobilelib.utils

import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class DelayedTaskRunner {

    val executor = Executors.newScheduledThreadPool(1)
    /**
     * Holds only the latest scheduled run. cancel(false) stops it only if it has not started yet;
     * a run already in progress finishes.
     */
    var pendingTask : ScheduledFuture<*>? = null
    @Volatile
    var lastRunTime = Date(0L)

    fun scheduleTask(delayMs : Long, function : () -> Unit) {
        pendingTask?.cancel(false)
        val runTask = Runnable {
            // Stamped before the function runs, so the gap is measured from run start. A run that
            // throws still counts as having run.
            lastRunTime = Date()
            function()
        }
        val millsFromLastRun = Date().time - lastRunTime.time
        // With delayMs 500, a last run 800 ms ago gives delay 0. A last run 200 ms ago gives the
        // full 500, not the remaining 300. Because lastRunTime starts at the epoch, the first call
        // runs at once.
        val taskDelay = if(millsFromLastRun > delayMs)
            0L
        else
            delayMs
        pendingTask = executor.schedule(runTask, taskDelay, TimeUnit.MILLISECONDS)
    }

}
