/*
 * Forwards player events to Conviva video analytics, keeping one ConvivaSessionState per player
 * id. A LoadVideo for an untracked id, or any Resume, configures a state and starts a session by
 * initialising the SDK, building a video analytics object and reporting that playback was
 * requested. Most later events look the state up by player id and report playback state, metrics,
 * content info, errors and ad breaks, skipping ids not in the map. Play and Replay report STOPPED
 * and close the session, removing the entry; Play also keeps the state so a later Resume can copy
 * from it. A lifecycle observer reports the app going to background and foreground while any
 * player is tracked.
 */
package com.renrovo.divaconvivaplugin

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.analytics.AnalyticsListener
import app.analytics.MediaAnalyticsConfiguration
import app.analytics.PlayerEvent
import conviva.session.ConvivaSessionState
import com.conviva.sdk.ConvivaAnalytics
import com.conviva.sdk.ConvivaSdkConstants.AdPlayer
import com.conviva.sdk.ConvivaSdkConstants.AdType
import com.conviva.sdk.ConvivaSdkConstants.ErrorSeverity
import com.conviva.sdk.ConvivaSdkConstants.PlayerState
import java.util.HashMap

/**
 * The context is passed to every session start; the observer added to the lifecycle owner in init
 * is never removed by this class.
 */
class DivaConvivaMediaAnalytics(private val context: Context, lifecycleOwner: LifecycleOwner, mediaAnalyticsConfiguration: MediaAnalyticsConfiguration) : AnalyticsListener {

    companion object

    /**
     * Holds the session state of each tracked player id; entries are added by LoadVideo and Resume
     * and removed only by closeSession once its reporting calls succeed.
     */
    private val pluginsByPlayerId = HashMap<String, ConvivaSessionState>()
    /**
     * Set from the constructor through onConfiguration before anything else runs, so onEvent's
     * early return on null does not trigger after construction.
     */
    private var mediaAnalyticsConfiguration: MediaAnalyticsConfiguration? = null

    /**
     * Assigned only in the Play branch, before the session is closed, and never cleared here, so
     * each later Resume for any player copies from the most recently stopped state.
     */
    private var lastStoppedPlugin: ConvivaSessionState? = null

    /**
     * ON_RESUME calls ConvivaAnalytics.reportAppForegrounded() only after ON_PAUSE has set this flag.
     */
    private var paused = false

    init {
        onConfiguration(mediaAnalyticsConfiguration)

        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
            fun connectListener() {
                // With no player tracked both callbacks return at once; a pause seen while the map
                // was empty leaves paused false, so the following resume reports nothing.
                if (pluginsByPlayerId.size == 0) return
                if (paused) {
                    ConvivaAnalytics.reportAppForegrounded()
                }
                paused = false
            }

            @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
            fun disconnectListener() {
                if (pluginsByPlayerId.size == 0) return
                paused = true
                ConvivaAnalytics.reportAppBackgrounded()
            }
        })
    }

    override fun onConfiguration(mediaAnalyticsConfiguration: MediaAnalyticsConfiguration) {
        this.mediaAnalyticsConfiguration = mediaAnalyticsConfiguration
    }


    override fun onEvent(ev: PlayerEvent) {
        val playerId = ev.playerId
        val event = ev.action
        val configuration = this.mediaAnalyticsConfiguration ?: return

        when (event) {
            is PlayerEvent.PlayerAction.LoadVideo -> {
                Log.d("CustomMediaAnalytics", "VideoOpen, playerID = $playerId")
                if (!pluginsByPlayerId.contains(playerId)) {
                    // The state is configured with the video id and configuration before the
                    // session starts, because startSession reads its settings, player info and
                    // content info; a repeated LoadVideo for a tracked id changes nothing.
                    val plugin = ConvivaSessionState()
                    plugin.configure(event.videoId, configuration)
                    startSession(configuration.customerKeyValue, plugin, context)
                    pluginsByPlayerId[playerId] = plugin
                }
            }
            //BUILD REPLAY
            is PlayerEvent.PlayerAction.Resume -> {
                Log.d("CustomMediaAnalytics", "videoReplay")
                // Reuses the tracked state or makes an empty one, copies fields from the last
                // stopped state when there is one, then starts a session and pushes the content
                // info merged with custom entries.
                val plugin = pluginsByPlayerId[playerId] ?: ConvivaSessionState()
                pluginsByPlayerId[playerId] = plugin
                plugin.let {
                    lastStoppedPlugin?.let { lastStoppedPlugin ->
                        it.copyFrom(lastStoppedPlugin)
                    }
                }
                startSession(configuration.customerKeyValue, plugin, context)
                updateMetadata(plugin)
                pluginsByPlayerId[playerId] = plugin
            }
            is PlayerEvent.PlayerAction.Loading -> {
                pluginsByPlayerId[playerId]?.let { plugin ->
                    plugin.player?.reportPlaybackMetric("Conviva.playback_state", PlayerState.PLAYING)
                    // Content info is resent only while the Conviva.isLive entry differs from
                    // PlayerState.UNKNOWN; the same check gates the two metrics reported for
                    // Duration and SetRate.
                    if (plugin.contentInfo["Conviva.isLive"] != PlayerState.UNKNOWN)
                        plugin.player?.setContentInfo(plugin.contentInfo)
                }
            }
            is PlayerEvent.PlayerAction.Pause -> {
                Log.d("CustomMediaAnalytics", "[$playerId] - PlaybackPaused")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    plugin.player?.reportPlaybackMetric("Conviva.playback_state", PlayerState.PAUSED)
                }
            }

            is PlayerEvent.PlayerAction.Buffering -> {
                Log.d("CustomMediaAnalytics", "[$playerId] - Buffering started")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    plugin.player?.reportPlaybackMetric("Conviva.playback_state", PlayerState.BUFFERING)
                }
            }

            is PlayerEvent.PlayerAction.Ready -> {
                pluginsByPlayerId[playerId]?.let { plugin ->
                    plugin.player?.reportPlaybackMetric("Conviva.playback_seek_ended", event.readyTime.toInt())
                }
            }
            is PlayerEvent.PlayerAction.Progress -> {
                pluginsByPlayerId[playerId]?.let { plugin ->
                    plugin.player?.reportPlaybackMetric("Conviva.playback_seek_started", event.time.toInt())
                }
            }
            is PlayerEvent.PlayerAction.Duration -> {
                pluginsByPlayerId[playerId]?.let { plugin ->
                    if (plugin.contentInfo["Conviva.isLive"] != PlayerState.UNKNOWN)
                        // The duration is truncated to Int and then integer-divided by 1000, so
                        // 125500.0 reports 125 and any value below 1000 reports 0.
                        plugin.player?.reportPlaybackMetric("Conviva.playback_bitrate", event.duration.toInt() / 1000)
                }
            }
            is PlayerEvent.PlayerAction.SetRate -> {
                pluginsByPlayerId[playerId]?.let { plugin ->
                    if (plugin.contentInfo["Conviva.isLive"] != PlayerState.UNKNOWN)
                        plugin.player?.reportPlaybackMetric("Conviva.playback_encoded_frame_rate", event.rate.toInt())
                }
            }
            is PlayerEvent.PlayerAction.Seek -> {
                pluginsByPlayerId[playerId]?.let { plugin ->
                    plugin.contentInfo["Conviva.duration"] = event.position.toInt()
                    plugin.player?.setContentInfo(plugin.contentInfo)
                }
            }
            is PlayerEvent.PlayerAction.SourceSelected -> {
                Log.d("CustomMediaAnalytics", "VideoLoaded, playerID = $playerId")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    plugin.updateFromMetadata(configuration, event.videoMetaData, event.selectedSource)
                    updateMetadata(plugin)
                }
            }
            is PlayerEvent.PlayerAction.Failure -> {
                Log.d("CustomMediaAnalytics", "videoError")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    try {
                        // The error's isFatal flag picks FATAL or WARNING; any exception while
                        // reporting is logged and swallowed, and the session stays open and
                        // tracked.
                        val errorSeverity =
                            if (event.error.isFatal) ErrorSeverity.FATAL else ErrorSeverity.WARNING
                        plugin.player?.reportPlaybackError(event.error.errorMessage, errorSeverity)
                        plugin.player?.reportPlaybackMetric("Conviva.playback_state", PlayerState.STOPPED)
                    } catch (e: Exception) {
                        Log.d("CustomMediaAnalytics", "Error")
                        e.printStackTrace()
                    }
                }
            }
            //BUILD STOP
            is PlayerEvent.PlayerAction.Play -> {
                pluginsByPlayerId[playerId]?.let { plugin ->
                    lastStoppedPlugin = plugin
                    plugin.player?.reportPlaybackMetric("Conviva.playback_state", PlayerState.STOPPED)
                    closeSession(playerId, plugin)
                }
            }
            is PlayerEvent.PlayerAction.Replay -> {
                pluginsByPlayerId[playerId]?.let { plugin ->
                    plugin.player?.reportPlaybackMetric("Conviva.playback_state", PlayerState.STOPPED)
                    closeSession(playerId, plugin)
                }
            }
            is PlayerEvent.PlayerAction.Stop -> {
                Log.d("CustomMediaAnalytics", "VideoReady")
            }

            //-------ADS-------
            is PlayerEvent.PlayerAction.AdsRequested -> {
                // AdsRequested and AdsLoaded start a client-side ad break and AdsLoaderReady a
                // server-side one; Unmute, Close and Initialized end the break. Each does nothing
                // for an untracked player id.
                Log.d("CustomMediaAnalytics", "adStarted")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    startAd(plugin, AdType.CLIENT_SIDE)
                }
            }
            is PlayerEvent.PlayerAction.AdsLoaderReady -> {
                Log.d("CustomMediaAnalytics", "adStarted")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    startAd(plugin, AdType.SERVER_SIDE)
                }
            }
            is PlayerEvent.PlayerAction.AdsLoaded -> {
                Log.d("CustomMediaAnalytics", "adStarted")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    startAd(plugin, AdType.CLIENT_SIDE)
                }
            }
            is PlayerEvent.PlayerAction.WaitingUserInteraction -> {
                Log.d("CustomMediaAnalytics", "waitingUserInteraction")
            }

            is PlayerEvent.PlayerAction.Mute -> {
                Log.d("CustomMediaAnalytics", "[$playerId] - Buffering ended")
            }
            //-------STOP ADS-------
            is PlayerEvent.PlayerAction.Unmute -> {
                Log.d("CustomMediaAnalytics", "adEnded")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    endAd(plugin)
                }
            }
            is PlayerEvent.PlayerAction.Close -> {
                Log.d("CustomMediaAnalytics", "adEnded")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    endAd(plugin)
                }
            }
            is PlayerEvent.PlayerAction.Initialized -> {
                Log.d("CustomMediaAnalytics", "adEnded")
                pluginsByPlayerId[playerId]?.let { plugin ->
                    endAd(plugin)
                }
            }
            else -> {}
        }
    }

    //Close Session
    fun closeSession(playerId: String, plugin: ConvivaSessionState) {
        // The entry is removed only after both calls succeed. If either throws
        // com.conviva.api.ConvivaException, the player stays tracked. Other exception types propagate to the
        // caller.
        try {
            plugin.player?.reportPlaybackEnded()
            plugin.player?.release()
            pluginsByPlayerId.remove(playerId)
        } catch (e: com.conviva.api.ConvivaException) {
            Log.d("CustomMediaAnalytics", "Error")
            e.printStackTrace()
        }
    }

    //Create Session
    private fun startSession(sessionId: String, plugin: ConvivaSessionState, context: Context) {
        // If init or building throws a ConvivaException, plugin.player keeps its earlier value,
        // null for a fresh state, and later reporting through ?. is skipped.
        try {
            Log.d("CustomMediaAnalytics", "Conviva session created")
            // The SDK is initialised on every session start, with the configuration's
            // customerKeyValue passed as the sessionId argument and the state's Conviva settings.
            ConvivaAnalytics.init(context, sessionId, plugin.convivaSettings)
            plugin.player = ConvivaAnalytics.buildVideoAnalytics(context)
            // Player info is set before content info is passed to reportPlaybackRequested.
            plugin.player?.setPlayerInfo(plugin.playerInfo)
            plugin.player?.reportPlaybackRequested(plugin.contentInfo)
        } catch (e: com.conviva.api.ConvivaException) {
            Log.d("CustomMediaAnalytics", "sessionId error")
            e.printStackTrace()
        }
    }

    //Create Ad
    private fun startAd(plugin: ConvivaSessionState, adType: AdType) {
        Log.d("CustomMediaAnalytics", "adStart: $adType")
        try {
            // Ad breaks are always reported with a separate ad player; a null player skips the
            // call, and a ConvivaException is logged and swallowed as in endAd.
            plugin.player?.reportAdBreakStarted(AdPlayer.SEPARATE, adType)
        } catch (e: com.conviva.api.ConvivaException) {
            Log.d("CustomMediaAnalytics", "error")
            e.printStackTrace()
        }
    }

    //Close Ad
    private fun endAd(plugin: ConvivaSessionState) {
        Log.d("CustomMediaAnalytics", "adEnd: ")
        try {
            plugin.player?.reportAdBreakEnded()
        } catch (e: com.conviva.api.ConvivaException) {
            Log.d("CustomMediaAnalytics", "Error")
            e.printStackTrace()
        }
    }

    //Update content info
    private fun updateMetadata(plugin: ConvivaSessionState) {
        plugin.let {
            val data = it.contentInfo
            // Custom entries are added into the contentInfo map with putAll, replacing entries
            // that share a key; an empty custom map leaves it as is before it is sent.
            if (it.customContentInfo.isNotEmpty())
                data.putAll(it.customContentInfo)
            it.player?.setContentInfo(data)
        }
    }
}
