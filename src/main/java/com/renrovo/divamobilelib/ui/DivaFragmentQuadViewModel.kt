/*
 * Holds a multi-video screen's settings as one immutable State and replaces it with copy on each
 * change, assigning it through the imported observable extension bound to stateChanges. loadParams
 * builds the per-video configurations. onCleared disposes every tracked Disposable, resets state
 * and runs the leak check.
 */
package com.renrovo.divamobilelib.ui

import androidx.lifecycle.ViewModel
import com.renrovo.divamobilelib.BitratePreferences
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.events.StreamLeakTracker
import com.renrovo.divamobilelib.extensions.observable
import app.chapters.DivaConfiguration
import app.chapters.DivaConfigurationMultivideo
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import kotlin.properties.Delegates

class DivaFragmentQuadViewModel : ViewModel() {

    data class State(
        val invocations: List<DivaConfiguration> = emptyList(),
        val modulesProviders: List<PlayerServiceHub> = emptyList(),
        val selectedIndex: Int = 0,
        val zoomedIndex: Int = -1
    )

    var events: List<Disposable> = emptyList()
    val stateChanges = Stream<State>()
    var state: State by Delegates.observable(State(), stateChanges)

    init {
        /**
         * The stream is tracked too, so onCleared disposes it with everything else in events.
         */
        events = events + stateChanges
    }

    fun loadParams(divaParamsMultivideo: DivaConfigurationMultivideo) {
        val invocations = mutableListOf<DivaConfiguration>()

        for (id in divaParamsMultivideo.videoIds) {

            // Without caller preferences a zero-filled default is used, and the copy below then
            // forces a 500 kbps start and reuse of the last bitrate.
            val options = divaParamsMultivideo.bitratePreferences ?: BitratePreferences(0, 0, 0, false)

            divaParamsMultivideo.createSingleVideoConfiguration(id,
                options.copy(startingBitrateKbps = 500, useLastBitrateUsedAsStartingBitrate = true))
                ?.let {
                    invocations.add(it)
                }
        }

        state = state.copy(invocations = invocations)
    }

    override fun onCleared() {
        events.forEach { it.dispose() }
        events = emptyList()

        state = State()

        StreamLeakTracker.checkLeaks()
    }

}
