/*
 * Resyncs the seek bar with the player whenever the core state flow emits: each pair of states
 * schedules, on the main handler, a seekToTime call 100 ms later using the player's time at that
 * moment.
 */
package com.renrovo.divamobilelib.ui

import com.renrovo.divacorelib.api.common.ApiState
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import kotlinx.coroutines.flow.FlowCollector

internal class SeekCollector(private val view: ControlBarSeekView, private val service: MediaPlayerService) : FlowCollector<Pair<ApiState, ApiState>> {
    override suspend fun emit(update: Pair<ApiState, ApiState>) {
        this.onSeekUpdate(update)
    }

    private suspend fun onSeekUpdate(update: Pair<ApiState, ApiState>) {
        // The pair's contents are never read; only the emission triggers the resync.
        val SAFE_TIME_WINDOW = 100

        BackgroundDispatcher.mainHandler.postDelayed({
            view.seekToTime(service.currentTime)
        }, SAFE_TIME_WINDOW.toLong())
    }
}
