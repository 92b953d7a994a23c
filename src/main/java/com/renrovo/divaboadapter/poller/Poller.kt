/*
 * Runs an action repeatedly at a fixed interval in a coroutine on the given scope, until stopped
 * or the scope is cancelled. startPolling launches one loop that waits first and then calls the
 * action; stopPolling clears the flag and cancels the job.
 */
package com.renrovo.divaboadapter.poller

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class Poller(private val intervalMillis: Long, private val scope: CoroutineScope, private var actionCallback: () -> Unit) {
    private var pollingJob: Job? = null
    private var polling: Boolean = false

    fun startPolling() {
        // The interval is logged in whole seconds by integer division, so 1500 ms shows as 1.
        Log.d(TAG, "Start polling after every ${intervalMillis / 1000} seconds")

        if (!polling) {
            pollingJob = scope.launch(Dispatchers.Default) {
                polling = true
                while (polling && isActive) {
                    delay(intervalMillis)
                    // Checked again after the wait, so a stop that comes during the delay skips
                    // the action.
                    if (polling && isActive) {
                        Log.d(TAG, "Calling Poller action")
                        actionCallback()
                    }
                }
            }
        }
    }

    fun stopPolling() {
        Log.d(TAG, "Stop polling")
        polling = false
        pollingJob?.cancel()
    }

    companion object {
        private const val TAG = "Poller"
    }
}
