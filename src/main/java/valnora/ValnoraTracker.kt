/*
 * Translates player events into per-player analytics sessions. Each playerId maps to one
 * ValnoraPlugin, created on LoadVideo, or on Resume using the last stored player. Most other
 * actions are forwarded to that session or its adapter and are ignored when no session exists for
 * the id. The last player, the last selected metadata and source, and the ended flag are single
 * fields shared by every playerId, so one player's events can change how another's are handled.
 * Pause and Play both stop the session and remove it from the map.
 */
package valnora

import youbora.AdsAdapter
import android.content.Context
import android.util.Log
import app.analytics.AnalyticsListener
import app.analytics.MediaAnalyticsConfiguration
import app.analytics.PlayerEvent
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean
import com.google.android.exoplayer2.ExoPlayer
import youbora.YouboraLog
import player.video.VideoPlayerFragment
import player.video.ValnoraPlugin
import player.video.ValnoraVideoPlugin

class ValnoraTracker(private val context: Context, mediaAnalyticsConfiguration: MediaAnalyticsConfiguration) : AnalyticsListener {

    private var configuration: MediaAnalyticsConfiguration? = null
    private var player: ExoPlayer? = null
    private var videoMetadata: VideoMetadataClean? = null
    private var videoSource: VideoSourceClean? = null
    /**
     * Keyed by playerId and holding at most one plugin per id; an entry is removed only by
     * stopSession.
     */
    private val sessions: HashMap<String, ValnoraPlugin> = HashMap()
    private var ended = false

    init {
        // Verbose library logging is switched on only when a gateway URL is set; the configuration
        // is stored either way.
        if (mediaAnalyticsConfiguration.gatewayUrlValue.isNotEmpty()) {
            YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE)
        }
        // Because the constructor always stores a configuration, onEvent handles events from the
        // first call.
        onConfiguration(mediaAnalyticsConfiguration)
    }

    override fun onConfiguration(mediaAnalyticsConfiguration: MediaAnalyticsConfiguration) {
        configuration = mediaAnalyticsConfiguration
    }

    override fun onEvent(ev: PlayerEvent) {
        val action: PlayerEvent.PlayerAction = ev.action
        val playerId: String = ev.playerId
        if (configuration == null) {
            return
        }
        // Copied to a non-null local so every branch below can pass it on without further checks.
        val config: MediaAnalyticsConfiguration = configuration!!
        when (action) {
            is PlayerEvent.PlayerAction.LoadVideo -> {
                Log.d("ValnoRa Media Analytics", "Event VideoOpen, playerId: $playerId")
                // Stored even when null; later Resume events reuse the last stored player for new
                // sessions.
                player = action.player
                // On a null player, any existing session for this id is left untouched.
                if (player == null) {
                    Log.e("ValnoRa Media Analytics", "To track ValnoRa events must send player instance")
                    return
                }
                val session = getSession(playerId)
                // A repeated LoadVideo for an id that already has a session changes nothing beyond
                // the stored player; only a new session gets the content id.
                if (session == null) {
                    val videoPlayer = VideoPlayerFragment()
                    videoPlayer.configureValnoraInfo(config)
                    videoPlayer.setContentId(action.videoId)
                    val newSession = ValnoraPlugin(player!!, videoPlayer, context, config)
                    sessions[playerId] = newSession
                    newSession.start()
                }
            }
            is PlayerEvent.PlayerAction.Resume -> {
                Log.d("ValnoRa Media Analytics", "Event VideoReplay, playerId: $playerId")
                // Resume creates a session only when this id has none and some earlier LoadVideo
                // stored a player, possibly for another id.
                if (!sessions.containsKey(playerId) && player != null) {
                    val videoPlayer = VideoPlayerFragment()
                    videoPlayer.configureValnoraInfo(config)
                    if (videoMetadata != null) {
                        // Applies the most recent SourceSelected data, if it has not been cleared
                        // by stopSession.
                        videoPlayer.setContentVideoMetadata(videoMetadata!!, videoSource!!)
                    }
                    val newSession = ValnoraPlugin(player!!, videoPlayer, context, config)
                    sessions[playerId] = newSession
                    newSession.start()
                    // Unlike LoadVideo, a session created on Resume is marked ready immediately.
                    newSession.adapter?.ready()
                }
            }
            is PlayerEvent.PlayerAction.Stop -> {
                // Stop is only logged; no session state changes.
                Log.d("ValnoRa Media Analytics", "Event VideoReady, playerId: $playerId")

            }
            is PlayerEvent.PlayerAction.SourceSelected -> {
                Log.d("ValnoRa Media Analytics", "Event VideoLoaded, playerId: $playerId")
                // Stored before the session lookup, so a session that Resume creates later can
                // still receive them.
                videoMetadata = action.videoMetaData
                videoSource = action.selectedSource
                val session = getSession(playerId) ?: return
                val videoPlayer = session.options as? VideoPlayerFragment
                videoPlayer?.setContentVideoMetadata(videoMetadata!!, videoSource!!)
                // trackVideoLoaded is called only while the session is not yet active.
                if (!session.isSessionActive) {
                    val adapter: ValnoraVideoPlugin? = session.adapter as? ValnoraVideoPlugin
                    adapter?.trackVideoLoaded()
                }
            }
            is PlayerEvent.PlayerAction.Pause -> {
                Log.d("ValnoRa Media Analytics", "Event VideoEnded, playerId: $playerId")
                if (ended) {
                    return
                }
                // Set only when a session is found, and stopSession resets it straight away.
                val session = getSession(playerId) ?: return
                ended = true
                stopSession(playerId, session)
            }
            is PlayerEvent.PlayerAction.Play -> {
                Log.d("ValnoRa Media Analytics", "Event VideoClosed, playerId: $playerId")
                // Same teardown as Pause, but without the ended check.
                val session = getSession(playerId) ?: return
                stopSession(playerId, session)
            }
            is PlayerEvent.PlayerAction.Mute -> {
                Log.d("ValnoRa Media Analytics", "Event BufferingEnded, playerId: $playerId")
                // Mute calls fireStop on the adapter and Reset calls fireBufferBegin; both do
                // nothing for unknown ids.
                getSession(playerId)?.adapter?.fireStop()
            }
            is PlayerEvent.PlayerAction.Reset -> {
                Log.d("ValnoRa Media Analytics", "Event BufferingStarted, playerId: $playerId")
                getSession(playerId)?.adapter?.fireBufferBegin()
            }
            is PlayerEvent.PlayerAction.Duration -> {
                Log.d("ValnoRa Media Analytics", "Event PlaybackBitrateChanged, playerId: $playerId")
                // The action's duration value is passed unchanged as the bitrate to both the
                // adapter and the options.
                val session = getSession(playerId) ?: return
                (session.adapter as? ValnoraVideoPlugin)?.setBitrate(action.duration)
                (session.options as? VideoPlayerFragment)?.setContentBitrate(action.duration)
            }
            is PlayerEvent.PlayerAction.Loading -> {
                Log.d("ValnoRa Media Analytics", "Event PlaybackPaused, playerId: $playerId")
                getSession(playerId)?.adapter?.firePause()
            }
            is PlayerEvent.PlayerAction.Buffering -> {
                Log.d("ValnoRa Media Analytics", "Event PlaybackStarted, playerId: $playerId")
                val session = getSession(playerId) ?: return
                // On an active session this only clears ended; on an inactive one it marks the
                // adapter ready instead.
                if (session.isSessionActive || ended) {
                    ended = false
                } else {
                    session.adapter?.ready()
                }
            }
            is PlayerEvent.PlayerAction.Unmute -> {
                Log.d("ValnoRa Media Analytics", "Event PrerollEnded, playerId: $playerId")
                // Ad endings map as Unmute to PRE csai, Close to MID csai and Initialized to MID
                // ssai; the start actions below mirror them with the loader, request and manager
                // objects.
                getSession(playerId)?.endAds(AdsAdapter.AdPosition.PRE, "csai")
            }
            is PlayerEvent.PlayerAction.Close -> {
                Log.d("ValnoRa Media Analytics", "Event MidrollEnded, playerId: $playerId")
                getSession(playerId)?.endAds(AdsAdapter.AdPosition.MID, "csai")
            }
            is PlayerEvent.PlayerAction.Initialized -> {
                Log.d("ValnoRa Media Analytics", "Event SsaiEnded, playerId: $playerId")
                getSession(playerId)?.endAds(AdsAdapter.AdPosition.MID, "ssai")
            }
            is PlayerEvent.PlayerAction.AdsLoaded -> {
                Log.d("ValnoRa Media Analytics", "Event PrerollStarted, playerId: $playerId")
                getSession(playerId)?.startAds(action.adsLoader, AdsAdapter.AdPosition.PRE, "csai")
            }
            is PlayerEvent.PlayerAction.AdsRequested -> {
                Log.d("ValnoRa Media Analytics", "Event MidrollStarted, playerId: $playerId")
                getSession(playerId)?.startAds(action.adsRequest, AdsAdapter.AdPosition.MID, "csai")
            }
            is PlayerEvent.PlayerAction.AdsLoaderReady -> {
                Log.d("ValnoRa Media Analytics", "Event SsaiStarted, playerId: $playerId")
                getSession(playerId)?.startAds(action.adsManager, AdsAdapter.AdPosition.MID, "ssai")
            }
            is PlayerEvent.PlayerAction.Ready -> {
                Log.d("ValnoRa Media Analytics", "Event SeekEnded, playerId: $playerId")
                // Ready ends a seek and Progress begins one, in each case through the session's
                // adapter.
                getSession(playerId)?.adapter?.fireSeekEnd()
            }
            is PlayerEvent.PlayerAction.Progress -> {
                Log.d("ValnoRa Media Analytics", "Event SeekStarted, playerId: $playerId")
                getSession(playerId)?.adapter?.fireSeekBegin()
            }
            is PlayerEvent.PlayerAction.Failure -> {
                Log.d("ValnoRa Media Analytics", "Event VideoError, playerId: $playerId")
                // Reports a fixed code "-1" with the error's description and the category
                // "metadata".
                getSession(playerId)?.adapter?.fireError("-1", action.error.description, "metadata")
            }
            is PlayerEvent.PlayerAction.Seek -> {
                Log.d("ValnoRa Media Analytics", "Event VideoDurationChanged, playerId: $playerId, duration: " + action.position)
                val session = getSession(playerId) ?: return
                // Duration is applied only to active sessions and is scaled by 1000, so a position
                // of 42 is sent as 42000 and 42000.0.
                if (!session.isSessionActive) {
                    return
                }
                (session.adapter as? ValnoraVideoPlugin)?.setDuration(action.position * 1000)
                (session.options as? VideoPlayerFragment)?.setContentDuration(action.position.toDouble() * 1000)
            }
            else -> {}
        }
    }

    /**
     * Returns null for ids without a session, which turns most event branches into no-ops.
     */
    private fun getSession(sessionId: String): ValnoraPlugin? {
        return sessions[sessionId]
    }

    /**
     * Stops the plugin and removes its id, so a later LoadVideo or Resume can create a fresh
     * session for that id.
     */
    private fun stopSession(sessionId: String, session: ValnoraPlugin) {
        session.stop()
        // Clears the metadata but keeps videoSource; since Resume checks only the metadata, the
        // kept source is not applied to later sessions.
        videoMetadata = null
        ended = false
        sessions.remove(sessionId)
    }

}
