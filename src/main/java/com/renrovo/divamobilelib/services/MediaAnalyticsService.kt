/*
 * Forwards player lifecycle calls and ExoPlayer callbacks to an optional analytics callback as
 * PlayerEvent actions tagged with playerId. initialize fetches the ExoPlayer from the service hub,
 * and mediaStart then subscribes to bitrate and duration streams and attaches the player listener;
 * mediaStart, the ad-start methods and updateMetadata return early until initialize has run.
 * sessionStopped gates the playback-state handler, foreground, videoEnd and videoClosed:
 * sessionStart and watchAgainTrack clear it, videoEnd and videoClosed set it. Every event goes
 * through sendAction, which does nothing when no callback was given.
 */
package com.renrovo.divamobilelib.services

import app.analytics.AnalyticsListener
import app.analytics.PlayerEvent
import app.analytics.PlayerEvent.PlayerAction
import app.analytics.PlayerEvent.PlayerError
import app.logging2.Logger
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener as ExoAnalyticsListener
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.video.VideoSize
/**
 * With a null customMediaAnalyticsCallback, sendAction drops every event and mediaAnalyticsEnabled
 * is false, so the debug listener is never attached.
 */
class MediaAnalyticsService(
        var modulesProvider: PlayerServiceHub,
        private var customMediaAnalyticsCallback: AnalyticsListener? = null,
        val playerId: String
) : DivaService() {

    /**
     * value prefixes the failure message in sendError, e.g. DRM_ERROR with code 6001 gives
     * "video_drm_error 6001".
     */
    enum class ERROR_TYPE(val value: String) {
        PLAYBACK_ERROR("playback_error"),
        DRM_ERROR("video_drm_error"),
        SSAI_ERROR("ssai_error"),
        VIDEO_METADATA_ERROR("video_metadata_error")
    }

    private var initialized: Boolean = false
    private var videoBitRate: Long = 0
    private var framerate: Float = 0.0f
    /**
     * Last value sent by sendDuration; null until the first call, so the first duration is always
     * sent.
     */
    private var lastVideoDuration: Long? = null
    private var buffering = false
    private var isPreroll = true
    private var seeking = false
    private var adStarted = false
    /**
     * Starts true, so playback-state callbacks are ignored until sessionStart clears it.
     */
    private var sessionStopped = true
    /**
     * Computed once at construction from the constructor argument.
     */
    private var mediaAnalyticsEnabled = customMediaAnalyticsCallback != null
    val handlers = BackgroundDispatcher()
    private var player: ExoPlayer? = null

    private val exoPlayerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            Logger.debug("onPLayerStateChanged: $playbackState")

            // Without an active session every state change is dropped, including buffering.
            if (sessionStopped) return

            // 2: buffering, 3: ready, 4: ended
            when (playbackState) {
                2 -> {
                    buffering = true
                    // The buffering flag makes the next ready state send Mute exactly once.
                    sendAction(PlayerAction.Reset)
                }
                3 -> {
                    if (seeking) {
                        // Set by a seek discontinuity; the first ready state afterwards reports
                        // the current position, or 0 when player is null.
                        sendAction(player?.currentPosition?.let { PlayerAction.Ready(it) } ?: PlayerAction.Ready(0))
                        seeking = false
                    }

                    if (buffering) {
                        buffering = false
                        sendAction(PlayerAction.Mute)
                    }

                    // Reports only while actually playing: playWhenReady true sends the started
                    // event, otherwise Loading.
                    if (player?.isPlaying == true) {
                        if (player?.playWhenReady == true) {
                            sendVideoStarted()
                        } else {
                            sendAction(PlayerAction.Loading)
                        }
                    }
                }
                4 -> {
                    sendAction(PlayerAction.Pause)
                }
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            // Only report while the player is ready
            if (player?.playbackState != 3) return
            if (isPlaying) {
                sendVideoStarted()
            } else {
                sendAction(PlayerAction.Loading)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // A cause of type DrmSession.DrmSessionException is reported as a DRM error; any other cause, including null,
            // is a playback error.
            error.cause.let {
                if (it is DrmSession.DrmSessionException) {
                    sendError(error.errorCode.toString(), ERROR_TYPE.DRM_ERROR)
                } else {
                    sendError(error.errorCode.toString(), ERROR_TYPE.PLAYBACK_ERROR)
                }
            }

        }

        override fun onPositionDiscontinuity(reason: Int) {
            // 1: discontinuity caused by a seek
            if (reason == 1) {
                seeking = true
                // The seeking flag set here makes the next ready state in onPlaybackStateChanged
                // send Ready.
                sendAction(PlayerAction.Progress(player?.currentPosition ?: 0))
            }
        }
    }

    private val debugPlayerListener = object : ExoAnalyticsListener {
        override fun onVideoSizeChanged(eventTime: ExoAnalyticsListener.EventTime, videoSize: VideoSize) {
            Logger.debug("onVideoSizeChanged, callback won't be passed to plugin")
        }
    }

    override fun dispose() {
        super.dispose()
        // Uses the same flag as mediaStart, so the debug listener is removed only when it could
        // have been added.
        if (mediaAnalyticsEnabled) player?.removeAnalyticsListener(debugPlayerListener)
        player?.removeListener(exoPlayerListener)
        // Afterwards the ad, metadata and mediaStart calls return early until initialize runs
        // again.
        initialized = false
    }

    fun adEnd() {
        Logger.verbose('.')
        // adStarted is cleared even when not initialized.
        adStarted = false

        if (!initialized) return

        // isPreroll is set by the last ad-start call: after a preroll the end sends Unmute, after
        // a midroll it sends Close.
        if (isPreroll) {
            sendAction(PlayerAction.Unmute)
        } else {
            sendAction(PlayerAction.Close)
        }
    }

    fun foreground(withPreroll: Boolean = false) {
        if (sessionStopped) return
        Logger.verbose('.')
        // The preroll start is replayed only during an active session and only when withPreroll is
        // true.
        if (withPreroll) prerollStart()
    }

    fun initialize() {
        Logger.debug("initialize, customMediaAnalyticsCallback: $customMediaAnalyticsCallback")

        // Re-initializing detaches the listeners from the previous player before a new one is
        // fetched.
        if (initialized) {
            dispose()
        }
        player = modulesProvider.mediaPlayerService.basicPlayer.player.get()
        initialized = true
    }

    fun mediaStart() {
        Logger.verbose('.')
        if (!initialized) return

        // Null or non-positive bitrates are ignored; positive ones are stored and sent as
        // Duration.
        addDisposable(modulesProvider.mediaPlayerService.basicPlayer.videoBitrateChanged.subscribeInternal { videoBitrate ->
            videoBitrate?.let { value ->
                if (value > 0) {
                    videoBitRate = value
                    sendAction(PlayerAction.Duration(videoBitRate))
                }
            }
        })
        addDisposable(modulesProvider.mediaPlayerService.basicPlayer.framerateChanged.subscribeInternal {
            it?.let { value ->
                if (value > 0.0f) {
                    framerate = value
                }
            }
        })

        // Sends the current duration at once and again on each update; sendDuration suppresses
        // unchanged values.
        sendDuration(modulesProvider.mediaPlayerService.durationUntrimmed)
        addDisposable(modulesProvider.mediaPlayerService.videoDurationUpdated().subscribeInternal {
            sendDuration(modulesProvider.mediaPlayerService.durationUntrimmed)
        })
        if (mediaAnalyticsEnabled) player?.addAnalyticsListener(debugPlayerListener)
        player?.addListener(exoPlayerListener)
        // Stop is sent only after the listeners are attached.
        sendAction(PlayerAction.Stop)
    }

    fun midrollStart() {
        Logger.debug("midrollStrat")
        adStarted = true

        if (!initialized) return

        // After a midroll start, isPreroll is false, so adEnd sends Close.
        sendAction(PlayerAction.AdsRequested(modulesProvider.advService.advIMAService.adsLoader))
        isPreroll = false
    }

    fun prerollStart() {
        Logger.debug("prerollStart")
        adStarted = true

        if (!initialized) return

        sendAction(PlayerAction.AdsLoaded(modulesProvider.advService.advIMAService.adsLoader))
        isPreroll = true
    }

    fun sendAction(action: PlayerAction) {
        customMediaAnalyticsCallback?.onEvent(PlayerEvent(playerId, action))
    }

    fun sendError(errorCode: String, errorType: ERROR_TYPE) {
        Logger.verbose('.')
        sendAction(PlayerAction.Failure(PlayerError("${errorType.value} $errorCode", true)))
    }

    fun sendVideoStarted() {
        sendAction(PlayerAction.Buffering)
    }

    fun sessionStart(videoId: String) {
        Logger.debug("sessionStart, playerID: $playerId")
        // Runs when initialized or when a session is already active; an uninitialized, stopped
        // service sends nothing.
        if (initialized || !sessionStopped) {
            sessionStopped = false
            // The player is fetched from the hub again, not taken from the stored field.
            sendAction(PlayerAction.LoadVideo(videoId, modulesProvider.mediaPlayerService.basicPlayer.player.get()))
        }
    }

    fun updateMetadata(videoMetadata: VideoMetadataClean, selectedSource: VideoSourceClean) {
        Logger.verbose('.')
        if (initialized) {
            sendAction(PlayerAction.SourceSelected(videoMetadata, selectedSource))
        }
    }

    fun videoClosed() {
        // Both videoClosed and videoEnd set sessionStopped, so whichever runs first sends its
        // event and the other returns early.
        if (sessionStopped) return
        sessionStopped = true
        sendAction(PlayerAction.Play)
    }

    fun videoEnd() {
        Logger.verbose('.')
        if (sessionStopped) return
        sessionStopped = true
        sendAction(PlayerAction.Pause)
    }

    /**
     * Unlike updateMetadata, this sends even when not initialized.
     */
    fun videoLoaded(videoMetadata: VideoMetadataClean, selectedSource: VideoSourceClean) {

        sendAction(PlayerAction.SourceSelected(videoMetadata, selectedSource))
    }

    fun watchAgainTrack(clean: VideoMetadataClean?) {
        if (clean == null) return

        // Null metadata leaves the session stopped; otherwise the session reopens and Resume is
        // sent.
        sessionStopped = false
        sendAction(PlayerAction.Resume)
    }

    private fun sendDuration(duration: Long) {
        // Non-positive durations become 0, then integer division by 1000, e.g. 125500 gives 125.
        val d = if (duration > 0) duration else null
        val value = (d ?: 0L) / 1000

        // Sends only when the divided value changes: 125500 then 125900 both give 125, so the
        // second is not sent.
        lastVideoDuration?.let {
            if (value != it) {
                lastVideoDuration = value
                sendAction(PlayerAction.Seek(value))
            }
        } ?: run {
            lastVideoDuration = value
            sendAction(PlayerAction.Seek(value))
        }
    }
}
