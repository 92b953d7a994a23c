/*
 * Bridges MediaPlayerService events to PlayerListener callbacks, and turns PlayerCommand objects
 * into MediaPlayerService calls. The init block subscribes to the player's time, state,
 * user-command, duration, streaming-type and safe-to-draw streams. Each event passes through an
 * update method into an execute method, which notifies the locally registered listeners first and
 * then the optional ObservableList passed in. Registering a listener replays the current player
 * values to every listener. Time ticks are deduplicated through the last-seen time and rate
 * fields; dispose resets the time field, broadcasts State.NULL and then drops all local listeners.
 */
package com.renrovo.divamobilelib.services

import app.clean.AdType
import app.player.PlaybackTime
import app.player.PlayerCommand
import app.player.PlayerListener
import app.player.SeekTarget
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.utils.ObservableList
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import java.util.Date

class PlayerApiService(
    private val playerCallback: ObservableList<PlayerListener>?,
    private val mediaPlayerService: MediaPlayerService
) :
    DivaService() {

    /**
     * Listeners added through registerListener; each one appears at most once, because
     * registerListener removes an existing entry before adding it again.
     */
    private val callbackListenerList: MutableList<PlayerListener> = mutableListOf()

    /**
     * Last time value taken from videoTimeUpdated; -1 is the start value and the value that
     * dispose restores.
     */
    private var lastVideoUpdateTime: Long = -1
    /**
     * Last playback rate sent from the tick handler; starting at -1 makes the first handled tick
     * report the current rate, e.g. 1.0 differs from -1.
     */
    private var lastVideoUpdateRate: Float = -1f

    init {
        addDisposable(
            mediaPlayerService.videoTimeUpdated().subscribeInternal { timer ->

                if (mediaPlayerService.safeToDraw && timer != lastVideoUpdateTime) {
                    // Ticks that arrive while nothing is drawable, or that repeat the previous
                    // time, are dropped; only a new time updates the position and leads to a rate
                    // check.
                    lastVideoUpdateTime = timer
                    updatePlayerPosition(mediaPlayerService.currentTime, mediaPlayerService.currentTimeAbsolute())

                    // Inside the subscriptions, rate changes are detected only here, on position
                    // ticks, so a rate change is reported no sooner than the next new tick while
                    // drawing.
                    if (mediaPlayerService.getExoPlayerPlaybackRate() != lastVideoUpdateRate) {
                        lastVideoUpdateRate = mediaPlayerService.getExoPlayerPlaybackRate()
                        updatePlayerPlaybackRate(mediaPlayerService.getExoPlayerPlaybackRate())
                    }
                }
            })

        // The state stream carries a pair, and only its second element is forwarded as the new
        // State.
        addDisposable(mediaPlayerService.stateChanged.subscribeInternal { updatePlayerState(it.second) })
        addDisposable(mediaPlayerService.userCommandRequested.subscribeInternal { updateUserStateRequested(it) })
        // Duration is sent both as the raw value and as a Date converted by the media service.
        addDisposable(
            mediaPlayerService.durationChange.subscribeInternal { updatePlayerDuration(it, mediaPlayerService.timeToAbsolute(it)) })
        // Listeners get true only for AdType.LIVE_SYNC; every other streaming type reports false.
        addDisposable(mediaPlayerService.streamingTypeChanged.subscribeInternal { updateUserLiveStatus(it == AdType.LIVE_SYNC) })
        addDisposable(mediaPlayerService.safeToDrawChanged.subscribeInternal(true) { updateVideoShown(it) })
    }

    /**
     * Duration goes out as a PlaybackTime through onSeek, to local listeners first and then to the
     * shared playerCallback list if one is present.
     */
    private fun executePlayerDurationPositionCallback(params: PlaybackTime) {
        callbackListenerList.forEach { item ->

            item.onSeek(params)
        }

        playerCallback?.forEachItem {
            it.onSeek(params)
        }
    }

    /**
     * Playback rate reaches listeners through onVolumeChanged.
     */
    private fun executePlayerPlaybackRateCallback(params: Float) {
        callbackListenerList.forEach { item ->

            item.onVolumeChanged(params)
        }
        playerCallback?.forEachItem {
            it.onVolumeChanged(params)
        }
    }

    /**
     * Current position goes out through onSeekCompleted.
     */
    private fun executePlayerPositionCallback(params: PlaybackTime) {
        callbackListenerList.forEach { item ->

            item.onSeekCompleted(params)
        }
        playerCallback?.forEachItem {
            it.onSeekCompleted(params)
        }
    }

    private fun executePlayerStateCallback(params: State) {
        callbackListenerList.forEach { item ->

            item.onStateChanged(params)
        }
        playerCallback?.forEachItem {
            it.onStateChanged(params)
        }
    }

    /**
     * The live flag goes out through onMutedChanged.
     */
    private fun executeUserLiveStatusCallback(params: Boolean) {
        callbackListenerList.forEach { item ->

            item.onMutedChanged(params)
        }
        playerCallback?.forEachItem {
            it.onMutedChanged(params)
        }
    }

    /**
     * User seek targets pass through unchanged to onSeekRequested.
     */
    private fun executeUserStateRequestedCallback(params: SeekTarget) {
        callbackListenerList.forEach { item ->

            item.onSeekRequested(params)
        }
        playerCallback?.forEachItem {
            it.onSeekRequested(params)
        }
    }

    /**
     * Drawability is reported through onPlayingChanged.
     */
    private fun executeVideoShownChangeCallback(params: Boolean) {
        callbackListenerList.forEach { item ->
            item.onPlayingChanged(params)
        }
        playerCallback?.forEachItem {
            it.onPlayingChanged(params)
        }
    }

    /**
     * Pushes a snapshot of every value read from mediaPlayerService and bypasses the dedup fields,
     * so all listeners, not only a newly added one, receive each value again.
     */
    private fun refreshValues() {
        updatePlayerPosition(mediaPlayerService.currentTime, mediaPlayerService.currentTimeAbsolute())
        updatePlayerPlaybackRate(mediaPlayerService.getExoPlayerPlaybackRate())
        updatePlayerState(mediaPlayerService.state)
        updateUserLiveStatus(mediaPlayerService.streamingType == AdType.LIVE_SYNC)
        updatePlayerDuration(
            mediaPlayerService.duration,
            mediaPlayerService.timeToAbsolute(mediaPlayerService.duration)
        )
        updateVideoShown(mediaPlayerService.safeToDraw)
    }

    private fun updatePlayerDuration(param: Long, paramAbsolute: Date) {

        executePlayerDurationPositionCallback(PlaybackTime(param, paramAbsolute))
    }

    private fun updatePlayerPlaybackRate(param: Float) {
        executePlayerPlaybackRateCallback(param)
    }

    private fun updatePlayerPosition(param: Long, paramAbsolute: Date) {
        executePlayerPositionCallback(PlaybackTime(param, paramAbsolute))
    }

    private fun updatePlayerState(param: State) {
        executePlayerStateCallback(param)
    }

    private fun updateUserLiveStatus(param: Boolean) {
        executeUserLiveStatusCallback(param)
    }

    private fun updateUserStateRequested(param: SeekTarget) {
        executeUserStateRequestedCallback(param)
    }

    private fun updateVideoShown(param: Boolean) {
        executeVideoShownChangeCallback(param)
    }

    override fun dispose() {
        lastVideoUpdateTime = -1
        // State.NULL is broadcast before listeners are removed, so local listeners still receive
        // it.
        updatePlayerState(State.NULL)
        // Iterate over a copy, since unregisterListener removes from the list
        callbackListenerList.toList().forEach {
            unregisterListener(it)
        }
        super.dispose()
    }

    /**
     * Adding an existing listener moves it to the end of the notification order instead of
     * duplicating it.
     */
    fun registerListener(listener: PlayerListener) {
        if (callbackListenerList.contains(listener))
            callbackListenerList.remove(listener)

        callbackListenerList.add(listener)

        refreshValues()
    }

    fun sendPlayerCommand(command: PlayerCommand) {
        when (command) {
            is PlayerCommand.Play -> {
                // Interactive commands use the user request methods, while non-interactive ones
                // call play, pause or seek directly.
                if (command.interactive) {
                    mediaPlayerService.userPlayRequest()
                } else {
                    mediaPlayerService.play()
                }
            }
            is PlayerCommand.Pause -> {
                if (command.interactive) {
                    mediaPlayerService.userPauseRequest()
                } else {
                    mediaPlayerService.pause()
                }
            }
            is PlayerCommand.Mute -> mediaPlayerService.mute(command.value)
            is PlayerCommand.Seek -> {
                if (command.interactive) {
                    mediaPlayerService.userSeekRequest(command.value)
                } else {
                    mediaPlayerService.seekTo(command.value)
                }
            }
            is PlayerCommand.SeekAbsolute -> {
                if (command.interactive) {
                    mediaPlayerService.userSeekRequest(command.value)
                } else {
                    // Non-interactive absolute seeks pass null as the second argument of
                    // seekToDate.
                    mediaPlayerService.seekToDate(command.value, null)
                }
            }
            is PlayerCommand.PlaybackRate -> {
                val value = command.value
                // Rates below 0.1 are raised to 0.1, e.g. 0.05 becomes 0.1 while 0.5 passes
                // unchanged.
                mediaPlayerService.setExoPlayerPlaybackRate(if (value < .1) .1f else value)
                // Outside PLAYING the rate is reported here directly; lastVideoUpdateRate is not
                // updated here, so the tick handler can report the same rate again later.
                if (mediaPlayerService.state != State.PLAYING)
                    executePlayerPlaybackRateCallback(if (value < .1) .1f else value)
            }
            is PlayerCommand.Volume -> {
                val value = command.value
                // Volumes outside 0 to 1 are ignored without error, e.g. 1.5 leaves the current
                // volume unchanged.
                if (value in 0f..1f) {
                    mediaPlayerService.currentPlayer.volume = command.value
                }
            }
            is PlayerCommand.VideoSwitch -> {
            }
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    fun unregisterListener(listener: PlayerListener) {
        if (callbackListenerList.contains(listener))
            callbackListenerList.remove(listener)
    }
}
