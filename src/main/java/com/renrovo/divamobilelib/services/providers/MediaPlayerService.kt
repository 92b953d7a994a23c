/*
 * Wraps a local ExoPlayer-based player and a Chromecast player behind one facade, routing every
 * call to whichever one chromecastMode selects, and re-emits their time, duration, state, error
 * and caption events on its own Streams. Player times are untrimmed; the service subtracts trimIn
 * and caps at trimOut so listeners see trimmed times, and timeCodeIn converts between trimmed
 * offsets and absolute dates. load() unsubscribes from the old player, sets the mode, subscribes
 * to the new player, opens the URL and then runs initialSeek, which sets safeToDraw once the first
 * buffering ends. Shared flags such as canPlay, endByTrimOut, stateToResume and isBackground
 * decide whether play() acts at all. goingToBackground and resumedFromBackground must be called as
 * a pair, because the second reads and clears what the first stored.
 */
package com.renrovo.divamobilelib.services.providers

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import diva.error.DivaException
import app.clean.invalidUrl
import app.clean.StreamFormat
import app.clean.AdType
import app.clean.isLiveWithoutDvr
import com.renrovo.divacorelib.models.AudioSelectionMethod
import com.renrovo.divacorelib.models.ClosedCaptionSelectionMethod
import com.renrovo.divacorelib.models.DRMData
import com.renrovo.divacorelib.models.DeepLinkType
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoMetadataExtended
import com.renrovo.divacorelib.models.VideoSourceClean
import com.renrovo.divamobilelib.BitratePreferences
import com.renrovo.divamobilelib.events.Signal
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.BasicExoPlayer
import com.renrovo.divamobilelib.services.BasicPlayer
import com.renrovo.divamobilelib.services.ChromecastMetadata
import com.renrovo.divamobilelib.services.ChromecastPlayer
import com.renrovo.divamobilelib.services.DivaService
import com.renrovo.divamobilelib.services.PreferencesService
import com.renrovo.divamobilelib.services.TextTrack
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.Date
import kotlin.properties.Delegates
import app.logging2.Logger
import app.player.PlaybackTime
import app.player.SeekTarget

class MediaPlayerService(
    context: Context,
    private val preferencesService: PreferencesService?,
    imaAdsLoader: ImaAdsLoader? = null
) : DivaService() {
    companion object {
        /**
         * Margin in milliseconds. hasEnded treats the last 500 ms as the end, and onTimeChanged
         * pauses once the trimmed time passes the duration by more than this.
         */
        val PLAYBACK_END_ERROR_MARGIN = 500
        @JvmStatic
        val LIVE_MAX_OFFSET = 40000

        /**
         * One cookie manager for the whole process, shared by every instance; the instance init
         * block installs it as the default CookieHandler.
         */
        private val DEFAULT_COOKIE_MANAGER: CookieManager = CookieManager()

        init {
            // Cookies are stored only when their domain matches the server that sent them.
            DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }

    /**
     * May be null; resumedFromBackground does nothing in that case.
     */
    private val context: Context?

    var streamingType: AdType? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Logger.verbose ("MediaPlayerService - AdType: $newValue")
            streamingTypeChanged.emit(newValue)
        }
    }
    /**
     * Emits only when streamingType actually changes, because the observable delegate compares the
     * old and new values.
     */
    @JvmField val streamingTypeChanged: Stream<AdType?> = Stream()

    // first is the previous state, second the new one
    @JvmField val stateChanged = Stream<Pair<State, State>>()

    /**
     * The user* methods and goToLiveUserRequest emit here before they act, so listeners see the
     * command before the resulting seek, play or pause events.
     */
    @JvmField val userCommandRequested = Stream<SeekTarget>()

    /**
     * load() resets this to null, and any non-null value keeps videoHasStarted from setting
     * safeToDraw.
     */
    var error: DivaException? by Delegates.observable(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            errorChanged.emit(newValue)
        }
    }
    private val errorChanged = Stream<DivaException?>()

    /**
     * The playing intent: play() sets it, and pause() clears it unless skipCanPlay is true. It
     * does not reflect the player's own state.
     */
    @JvmField var isPlaying = true
    /**
     * When false, play() does nothing. reset() sets it back to true.
     */
    private var canPlay = true
    private var currentFormat: StreamFormat? = null
    private var imaAdsLoader: ImaAdsLoader? = null
    /**
     * Set as the last step of dispose(); initialSeek checks it after seeking so it does not add a
     * subscription to a disposed service.
     */
    private var disposed = false

    /**
     * Cleared by load() and stop(), and set only by videoHasStarted after the initial seek. While
     * false, maxTimeReach cannot grow unless forced, and playing past the trim-out does not pause.
     */
    var safeToDraw: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            safeToDrawChanged.emit(newValue)
        }
    }
    @JvmField val safeToDrawChanged: Stream<Boolean> = Stream()

    /**
     * Remembered so that load() can apply the same selection to whichever player becomes current.
     */
    @get:JvmName("audioTrackValue") var audioTrack: String? = null
        private set

    private var audioTrackSelectionMethod = AudioSelectionMethod.title
    @get:JvmName("ccTrackValue") var ccTrack: String? = null
        private set
    var ccTracks: List<TextTrack> by Delegates.observable(listOf()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            Logger.debug(newValue)
            ccTracksChange.emit(newValue)
        }
    }
    @JvmField val ccTracksChange = Stream<List<TextTrack>>()
    private var ccTrackSelectionMethod = ClosedCaptionSelectionMethod.title

    @JvmField val durationChange = Stream<Long>()
    private val currentTimeChange = Stream<Long>()
    /**
     * The furthest trimmed position reached. It is capped at duration and changed through
     * setMaxTimeReach.
     */
    @JvmField var maxTimeReach: Long = 0
    private val maxTimeReachChange = Stream<Long>()
    /**
     * Set when playback runs past the trimmed end. While true, play() refuses and onStateChange
     * emits videoStopped on every state change. seekTo() and reset() clear it.
     */
    private var endByTrimOut: Boolean = false
    /**
     * trimIn and trimOut are positions in untrimmed player time. The default trimOut of
     * Long.MAX_VALUE makes duration fall back to the player duration.
     */
    private var trimIn: Long = 0
    /**
     * The absolute start of the timeline. Absolute dates are timeCodeIn plus the untrimmed offset.
     */
    private var timeCodeIn:Date = Date(0L)
    private var trimOut: Long = Long.MAX_VALUE

    private val videoPlayed = Stream<Long>()
    private val videoPaused = Stream<Long>()
    private val videoStopped = Stream<Long>()
    private val playRequest = Signal()
    private val pauseRequest = Signal()
    private val seekRequest = Stream<Long>()
    private val seekEnd = Stream<Long>()
    /**
     * While true, seekToUntrimmed and seekToAbsolute return at once, and resumedFromBackground
     * plays instead of going to live.
     */
    private var seekInhibited: Boolean = false

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Both players are built up front. Switching modes only changes which of them currentPlayer
     * returns.
     */
    @JvmField val basicPlayer = BasicExoPlayer(context, null)
    @JvmField val chromecastPlayer = ChromecastPlayer(context)

    /**
     * Read again on every access, so flipping chromecastMode redirects all later calls.
     * Subscriptions made in load() stay on the player that was current at that time.
     */
    val currentPlayer: BasicPlayer
        get() = if (chromecastMode) chromecastPlayer else basicPlayer

    private var advertisingContainer: ViewGroup? = null
    private var adCollectionUrl: String? = null
    private var adContentPending = false //ad player is working
    private var drmData: DRMData? = null

    private var isBackground = false
    /**
     * While non-null, play() refuses and streamingTypeUpdate leaves streamingType unchanged.
     * goingToBackground sets it and resumedFromBackground clears it.
     */
    @JvmField var stateToResume: State? = null //this state should not be played on resume
    /**
     * Set by goingToBackground, read and reset to null by resumedFromBackground. Both null and
     * true lead to the go-live branch on resume.
     */
    private var seekToLiveOnResume: Boolean? = null
    private var mute: Boolean = false
    private var multicamMode = false
    private var modalVideoMode = false
    /**
     * A mute the caller forces on top of the multicam and modal rules; muteUpdate combines them.
     */
    @get:JvmName("mutedForceValue") var mutedForce = false
        private set
    private var chromecastMode = false
    private var chromecastConnecting = false
    @JvmField val muteForceChange = Stream<Boolean>()
    /**
     * Set when entering modal video mode pauses playback, so leaving the mode knows to call play()
     * again.
     */
    private var resumePlaybackAfterModalVideo = false
    private var videoMetadata: VideoMetadataClean? = null

    /**
     * Owner key for the initialSeek subscriptions, so unsubscribeOwner(obj) removes only those and
     * leaves the subscriptions owned by this untouched.
     */
    private val obj = Any() // unique control object

    init {
        // use cookies when request
        if (CookieHandler.getDefault() !== DEFAULT_COOKIE_MANAGER) {
            // Any other default CookieHandler that was installed earlier is replaced.
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER)
        }

        this.context = context

        // Runs after the property initializers, so streamingTypeChanged already exists. Going from
        // null to ON_DEMAND counts as a change and emits.
        streamingType = AdType.ON_DEMAND

        // subscribe for manifest parsed in exo player....
        addDisposable(basicPlayer.manifestParsed.subscribeInternal {
            // Each parsed manifest sets up DRM on the local player; see onManifestParsed.
            onManifestParsed(it)
        })
    }

    // waits until the player leaves BUFFERING, then applies the deep link or the trim-in position
    private fun initialSeek(streamingType: AdType?, deepLink: Long?, type: DeepLinkType) {
        // Drops any initial-seek subscription left from an earlier load, so that repeated loads do
        // not stack handlers.
        stateChanged.unsubscribeOwner(obj)
        addDisposable(stateChanged.observeOnUi(obj){ tuple ->
            when(tuple.first) {
                // tuple.first is the previous state, so this fires on the transition out of
                // BUFFERING.
                State.BUFFERING -> {
                    stateChanged.unsubscribeOwner(obj)

                    // For example, a relative deep link of 5000 with trimIn 2000 and duration
                    // 60000 lies in 1..60000, so the seek goes to untrimmed 7000. A deep link of 0
                    // or one past the duration gives null and no seek. timeAbsoluteToRelative
                    // never returns 0, so an absolute link at the trim start still qualifies.
                    val relativeTime : Long? = if (deepLink != null) {
                        val relativeSeek = if (type == DeepLinkType.absolute) timeAbsoluteToRelative(deepLink) else deepLink
                        val effectiveDuration = duration
                        if (relativeSeek in 1..effectiveDuration) relativeSeek + safeTrimIn else null
                    } else if(safeTrimIn != 0L && streamingType == AdType.ON_DEMAND) 0L + safeTrimIn else null

                    // With no target the video counts as started right away.
                    if (relativeTime == null)
                        videoHasStarted()
                    else {
                        seekToUntrimmed(relativeTime)
                        // The seek may notify listeners synchronously; if the service was disposed
                        // meanwhile, no further subscription is added.
                        if(disposed)
                            return@observeOnUi

                        // The seek causes another buffering phase, and drawing is allowed only
                        // once the player leaves it.
                        addDisposable(stateChanged.subscribe(obj) { tuple2 ->
                            when(tuple2.first) {
                                State.BUFFERING -> {
                                    stateChanged.unsubscribeOwner(obj)
                                    Logger.debug("Player went out of BUFFERING again")

                                    videoHasStarted()
                                }
                                else -> {}
                            }
                        })
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Seeks at once instead of waiting for the first buffering to end. It uses the raw trimIn
     * without a range check and keys its subscription to a fresh owner, so unsubscribeOwner(obj)
     * does not remove it.
     */
    private fun initialSeekFast(streamingType: AdType?, deepLink: Long?, type: DeepLinkType) {
        val fwObj = Any()

        val relativeTime: Long? = deepLink.takeIf { it != null }
            ?.let { time ->
                val relativeSeek = if (type == DeepLinkType.absolute) timeAbsoluteToRelative(time) else time
                return@let relativeSeek + trimIn
            }
            ?: if(trimIn != 0L && streamingType == AdType.ON_DEMAND) 0L + trimIn else null
        if (relativeTime == null)
            videoHasStarted()
        else {
            currentPlayer.seekTo(relativeTime)
            stateChanged.subscribe(fwObj) { tuple2 ->
                when (tuple2.first) {
                    State.BUFFERING -> {
                        stateChanged.unsubscribeOwner(fwObj)
                        Logger.debug("Player went out of BUFFERING again")

                        videoHasStarted()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Stores the value divided by 1000 under "videoBitrate" (2_500_000 becomes 2500), which
     * receiveBitratePreferences reads back in Kbps. Null, zero and negative values are ignored.
     */
    private fun onBitrateChanged(bitrate: Long?) {
        if (bitrate != null && bitrate > 0) {
            preferencesService?.saveInt("videoBitrate", (bitrate/1000).toInt())
        }
    }

    private fun onManifestParsed(contentUrl: String?) {
        // A non-empty license URL from drmData wins. Otherwise the manifest's content URL is used,
        // and when both are missing nothing is set up.
        val url = drmData?.licenseUrl?.takeIf { it.isNotEmpty() } ?: contentUrl ?: return

        basicPlayer.drmCallbackInit(url, drmData?.token, drmData?.headers)
    }

    private fun onStateChange(oldState: State, newState: State) {
        // After a trim-out stop, every transition also reports videoStopped, on top of the
        // per-state event below.
        if (endByTrimOut) {
            videoStopped.emit(currentTime)
        }

        when (newState) {
            // Buffering produces no playback event but is still forwarded on stateChanged below.
            State.BUFFERING -> Unit
            State.PLAYING -> videoPlayed.emit(currentTime)
            State.PAUSED -> videoPaused.emit(currentTime)
            else -> videoStopped.emit(currentTime)
        }

        stateChanged.emit(Pair(oldState, newState))
    }

    /**
     * The argument is ignored; the check uses the trimmed currentTime. For example, with trimIn
     * 2000, trimOut 62000 and the player at 64600, the time is 62600, above 60000 + 500, so
     * playback pauses with endByTrimOut set. It does not pause while ad content is pending or
     * before safeToDraw.
     */
    private fun onTimeChanged(duration: Long) {
        val newTime = currentTime
        currentTimeChange.emit(newTime)
        setMaxTimeReach(newTime, false)

        if (!adContentPending && safeToDraw && newTime > this.duration + PLAYBACK_END_ERROR_MARGIN) {
            endByTrimOut = true
            pause(skipPauseRequested = false, skipCanPlay = false)
        }
    }

    /**
     * Stores the flag and applies volume 0 or 1 to the current player only.
     */
    private fun setMute(value: Boolean) {
        mute = value
        currentPlayer.volume = if (mute) 0f else 1f
    }

    private fun streamingTypeUpdate() {
        // if we are not here to recover the state, and we are not ON_DEMAND, update streamingType
        if (streamingType != AdType.ON_DEMAND && stateToResume == null) {
            // For example, duration 120000 with time 100000 gives an offset of 20000, below 40000,
            // so the stream is LIVE_SYNC. An offset of 50000, a zero duration or a negative offset
            // gives LIVE_ASYNC.
            val liveOffset = currentPlayer.duration - currentPlayer.currentTime
            Logger.verbose("Live offset $liveOffset (${currentPlayer.currentTime} - ${currentPlayer.duration})")
            streamingType = if (liveOffset < LIVE_MAX_OFFSET &&
                currentPlayer.duration != 0L &&
                liveOffset >= 0L
            )
                AdType.LIVE_SYNC
            else
                AdType.LIVE_ASYNC
        }
    }

    /**
     * Drawing stays blocked while an error is set.
     */
    private fun videoHasStarted() {
        if (error == null)  {
            Logger.debug("safe to draw")
            safeToDraw = true
        }
    }

    /**
     * Removes every subscription owned by this from the current player. Because currentPlayer
     * follows chromecastMode, this must run before the mode flag changes, as load() does.
     */
    fun currentPlayerUnsubscribe() {
        currentPlayer.currentTimeChanged.unsubscribeOwner(this)
        currentPlayer.durationChanged.unsubscribeOwner(this)
        currentPlayer.stateChanged.unsubscribeOwner(this)
        currentPlayer.errorChanged.unsubscribeOwner(this)
        currentPlayer.videoBitrateChanged.unsubscribeOwner(this)
        currentPlayer.ccTracksChange.unsubscribeOwner(this)
    }

    /**
     * Same result as timeToAbsolute(currentTime): timeCodeIn plus the untrimmed position, clamped
     * to the trim start.
     */
    fun currentTimeAbsolute(): Date {
        return Date(timeCodeIn.time + currentTime + safeTrimIn)
    }

    /**
     * Disposes the service and its streams, then stops local playback only when not casting so a
     * cast session keeps running, and finally disposes both players.
     */
    override fun dispose() {
        super.dispose()
        currentPlayerUnsubscribe()
        videoPlayed.dispose()
        videoPaused.dispose()
        videoStopped.dispose()
        streamingTypeChanged.dispose()

        currentTimeChange.dispose()
        durationChange.dispose()
        stateChanged.dispose()
        errorChanged.dispose()
        safeToDrawChanged.dispose()

        playRequest.dispose()
        pauseRequest.dispose()
        seekRequest.dispose()
        maxTimeReachChange.dispose()
        muteForceChange.dispose()

        if (!chromecastMode) {
            stop()
        }
        basicPlayer.dispose()
        chromecastPlayer.dispose()
        disposed = true
    }

    fun getAdvertisingContainer(): ViewGroup? {
        return advertisingContainer
    }

    fun getAdCollectionUrl(): String? {
        return adCollectionUrl
    }

    fun getAdContentPending(): Boolean {
        return adContentPending
    }

    val audioBitrate: Long?
        get() = currentPlayer.audioBitrate

    fun getAudioTrack(): String? {
        return audioTrack
    }

    fun getAudioTrackSelectionMethod(): AudioSelectionMethod {
        return audioTrackSelectionMethod
    }

    fun getBasicPlayer(): BasicExoPlayer {
        return basicPlayer
    }

    fun getCanPlay(): Boolean {
        return canPlay
    }

    fun getCcTrack(): String? {
        return ccTrack
    }

    fun getCcTrackSelectionMethod(): ClosedCaptionSelectionMethod {
        return ccTrackSelectionMethod
    }

    fun getCcTracksChange(): Stream<List<TextTrack>> {
        return ccTracksChange
    }

    fun getChromecastConnecting(): Boolean {
        return chromecastConnecting
    }

    fun getChromecastMode(): Boolean {
        return chromecastMode
    }

    fun getChromecastPlayer(): ChromecastPlayer {
        return chromecastPlayer
    }

    /**
     * For example, an untrimmed time of 1500 with trimIn 2000 gives -500, which is clamped to 0.
     */
    val currentTime: Long
        get() {
            // trim affects time

            return currentPlayer.currentTime.minus(safeTrimIn)
                .takeIf { result -> result >= 0L }
                ?: 0L
        }

    val currentTimeUntrimmed: Long
        get() = currentPlayer.currentTime

    val duration: Long
        get() {
            if (currentPlayer.duration < 0L)
                return 0L

            // For example, with trimIn 2000, trimOut 62000 and a player duration of 90000, the
            // duration is 60000; with a player duration of 50000 it is 48000. Negative results
            // become 0.
            return Math.min(trimOut - safeTrimIn, currentPlayer.duration - safeTrimIn).takeIf { it >= 0 } ?: 0L
        }

    val durationUntrimmed: Long
        get() = currentPlayer.duration

    fun getDurationChange(): Stream<Long> {
        return durationChange
    }

    fun getExoPlayerPlaybackRate(): Float {
        return basicPlayer.getPlaybackRate()
    }

    fun getMaxTimeReach(): Long {
        return maxTimeReach
    }

    fun getMaxTimeReachChange(): Stream<Long> {
        return maxTimeReachChange
    }

    fun getModalVideoMode(): Boolean {
        return modalVideoMode
    }

    fun getMulticamMode(): Boolean {
        return multicamMode
    }

    fun getMuteForceChange(): Stream<Boolean> {
        return muteForceChange
    }

    fun getMutedForce(): Boolean {
        return mutedForce
    }

    fun getObj(): Any {
        return obj
    }

    fun getResumePlaybackAfterModalVideo(): Boolean {
        return resumePlaybackAfterModalVideo
    }

    fun getSafeToDrawChanged(): Stream<Boolean> {
        return safeToDrawChanged
    }

    /**
     * trimIn counts only when it lies within the untrimmed duration. Before the duration is known
     * (0), any positive trimIn reads as 0.
     */
    val safeTrimIn: Long
        get() = if (trimIn > durationUntrimmed) {
            0
        } else
            trimIn

    /**
     * Returns 0 when trimOut lies beyond the untrimmed duration, which includes the default
     * Long.MAX_VALUE; skipForward treats 0 as having no trim-out.
     */
    val safeTrimOut: Long
        get() = if (trimOut > durationUntrimmed) {
            0
        } else
            trimOut

    fun getSeekEnd(): Stream<Long> {
        return seekEnd
    }

    fun getSeekInhibited(): Boolean {
        return seekInhibited
    }

    fun getSeekToLiveOnResume(): Boolean? {
        return seekToLiveOnResume
    }

    val state: State
        get() = currentPlayer.state

    fun getStateChanged(): Stream<Pair<State, State>> {
        return stateChanged
    }

    fun getStateToResume(): State? {
        return stateToResume
    }

    fun getStreamingTypeChanged(): Stream<AdType?> {
        return streamingTypeChanged
    }

    fun getUserCommandRequested(): Stream<SeekTarget> {
        return userCommandRequested
    }

    val videoBitrate: Long?
        get() = currentPlayer.videoBitrate

    /**
     * Emits seekRequest with the trimmed duration and a playRequest before asking the player for
     * its live edge. It does not check seekInhibited and does not change isPlaying.
     */
    fun goToLive() {
        // The user wants to go to end, force play!
        seekRequest.emit(duration)
        playRequest.emit()
        currentPlayer.seekToLive()
    }

    fun goToLiveUserRequest() {
        // Emits the live position with its absolute date, then Beginning, then goes live.
        userCommandRequested.emit(SeekTarget.SeekToPosition(PlaybackTime(duration, timeToAbsolute(duration))))
        userCommandRequested.emit(SeekTarget.Beginning)
        goToLive()
    }

    /**
     * videoBackgroundAllowed must not be null, because the !! operator throws on null. It records
     * the current state and whether playback was in sync with live, for resumedFromBackground.
     */
    fun goingToBackground(videoBackgroundAllowed: Boolean?, chromecastRemotePlayback: Boolean) {
        if (videoBackgroundAllowed!!)
            return

        stateToResume = state
        seekToLiveOnResume = streamingType == AdType.LIVE_SYNC

        // Never pause chromecast or when we are playing a remote cc video
        if (!chromecastMode && !chromecastRemotePlayback)
            // skipCanPlay keeps isPlaying unchanged, so the playing intent survives the background
            // pause; pauseRequest is still emitted.
            pause(skipPauseRequested = false, skipCanPlay = true)
    }

    fun hasEnded(): Boolean {
        // For example, with duration 60000 the end threshold is 59500, so a time of 59600 has
        // ended. A duration of 500 or less never counts as ended.
        val maxTime = duration - PLAYBACK_END_ERROR_MARGIN
        return currentTime > 0 && maxTime > 0 && currentTime >= maxTime
    }

    fun isBackground(): Boolean {
        return isBackground
    }

    fun isPlaying(): Boolean {
        return isPlaying
    }

    val isTrimInEnabled: Boolean
        get() = trimIn > 0

    /**
     * Order matters: the cast hand-off reads the old player's time, the unsubscribe must happen
     * while the old mode is still set, the selections must be applied before openUrl, and
     * initialSeek is called last so that it sees the new player's transitions.
     */
    @JvmOverloads
    fun load(
        videoUrl: String,
        format: StreamFormat?,
        type: AdType,
        autoPlay:Boolean = true,
        deepLinkType: DeepLinkType = DeepLinkType.relative,
        deepLink: Long? = null,
        isChromecast:Boolean = false,
        chromecastMetadata: ChromecastMetadata? = null) {

        Logger.debug("Opening $videoUrl")

        // 1) hand the current position over to chromecast
        if (chromecastConnecting) {
            // This holds only when moving from local playback to Chromecast. The cast player
            // starts at -1 for LIVE_SYNC, otherwise at the untrimmed local time.
            if (chromecastMode != isChromecast && !chromecastMode) {
                chromecastPlayer.currentTime = if (streamingType == AdType.LIVE_SYNC) {
                    -1
                } else {
                    currentPlayer.currentTime
                }
            }
        }

        // Keeps the UI from drawing until initialSeek calls videoHasStarted.
        safeToDraw = false

        // 2) setup data
        val url = videoUrl.takeIf { it.isNotEmpty() } ?: invalidUrl

        // An empty URL has already been replaced by invalidUrl above, so openUrl always receives a
        // non-empty value.
        currentFormat = format
        streamingType = type

        // 4) init observables
        currentPlayerUnsubscribe()

        // 5) init player
        chromecastMode = isChromecast

        // These subscriptions attach to the player that the chromecastMode value set just above
        // selects. Bitrate changes are handled on the UI thread and saved.
        currentPlayer.videoBitrateChanged.observeOnUi(this) { onBitrateChanged(it) }

        setMaxTimeReach(currentTime, false)
        // Each time update re-evaluates live sync and the trim-out pause, then emits the trimmed
        // time.
        currentPlayer.currentTimeChanged.subscribe(this) { value ->
            streamingTypeUpdate()
            onTimeChanged(value)

            currentTimeChange.emit(currentTime)
        }

        // Duration updates take the same path but emit the trimmed duration.
        currentPlayer.durationChanged.subscribe(this) { value ->
            streamingTypeUpdate()
            onTimeChanged(value)

            durationChange.emit(duration)
        }
        currentPlayer.stateChanged.subscribe(this) { data ->
            onStateChange(data.first, data.second)
        }
        currentPlayer.errorChanged.subscribe(this) {
            error = it
        }
        // Takes the whole list from the player rather than the event payload.
        currentPlayer.ccTracksChange.subscribe(this) {
            ccTracks = currentPlayer.ccTracks
        }
        // set initial values
        durationChange.emit(duration)
        ccTracks = currentPlayer.ccTracks
        // Clears any error from the previous load so that the new one can reach safeToDraw.
        error = null
        if (isChromecast) {
            // The local player is paused so that it does not keep playing alongside the cast
            // session.
            basicPlayer.pause()
            chromecastPlayer.chromecastMetadata = chromecastMetadata ?: ChromecastMetadata.empty()
        }

        // An empty string is sent when no track is selected.
        currentPlayer.audioTrack = audioTrack ?: ""
        currentPlayer.audioTrackSelectionMethod = audioTrackSelectionMethod
        currentPlayer.ccTrackSelected = ccTrack ?: ""
        currentPlayer.ccTrackSelectionMethod = ccTrackSelectionMethod
        // HLS is used when no format was given.
        currentPlayer.openUrl(url, currentFormat ?: StreamFormat.HLS)
        if (autoPlay)
            currentPlayer.play()
        // Applies the multicam, modal and forced mute rules to the new player.
        muteUpdate()

        // 7) set initial position (set after selection for selectedTrack)
        initialSeek(type, deepLink, deepLinkType)
    }
    fun videoDurationUpdated(): Stream<Long> {
        return durationChange
    }

    fun videoError(): Stream<DivaException?> {
        return errorChanged
    }

    fun videoModeChanged(): Stream<AdType?> {
        return streamingTypeChanged
    }

    fun videoTimeUpdated(): Stream<Long> {
        return currentTimeChange
    }

    @JvmOverloads
    fun loadWithTrim(
        url: String, format: StreamFormat?, type: AdType, start: Long, end: Long,
        autoPlay: Boolean = true,
        deepLinkType: DeepLinkType = DeepLinkType.relative,
        deepLink : Long? = null,
        isChromecast: Boolean = false,
        thumbnail: ChromecastMetadata? = null
    ) {
        // Trim is set before load, so initialSeek and the subscriptions use the new values.
        setTrim(start, end)
        load(url, format, type, autoPlay, deepLinkType, deepLink, isChromecast, thumbnail)
    }

    /**
     * Sets the volume directly without updating mute or mutedForce, so the next muteUpdate
     * overrides it.
     */
    fun mute(enable : Boolean) {
        if (enable) {
            currentPlayer.volume = 0f
        }
        else {
            currentPlayer.volume = 1f
        }
    }

    fun muteUpdate() {
        // Multicam or modal mode mutes only local playback. A forced mute applies in every mode.
        val muteCondition = (multicamMode || modalVideoMode) && !chromecastMode
        setMute(muteCondition || mutedForce)
    }

    @JvmOverloads
    fun pause(skipPauseRequested: Boolean = false, skipCanPlay: Boolean = false) {
        // skipPauseRequested suppresses the pauseRequest notification. skipCanPlay leaves
        // isPlaying unchanged and has no effect on canPlay.
        if (!skipPauseRequested)
            this.pauseRequest.emit() //if it is not a fake pause we will notify
        if (!skipCanPlay)
            isPlaying = false

        currentPlayer.pause()
    }

    fun pauseRequest () : Signal {
        return pauseRequest
    }

    fun play() {
        // If any gate fails, the call does nothing and emits no event.
        if (!endByTrimOut && canPlay && stateToResume == null && !isBackground) {
            playRequest.emit()
            isPlaying = true

            // A live stream without DVR jumps to the live edge instead of resuming at its old
            // position.
            if (videoMetadata?.isLiveWithoutDvr == true) {
                goToLive()
            } else {
                currentPlayer.play()
            }
        }
    }

    fun playRequest() : Signal {
        return playRequest
    }

    fun receiveBitratePreferences(bitratePreferences: BitratePreferences?) {
        if (bitratePreferences == null) return
        basicPlayer.maxBitrateKbps = bitratePreferences.maxBitrateKbps
        basicPlayer.minBitrateKbps = bitratePreferences.minBitrateKbps
        if (bitratePreferences.useLastBitrateUsedAsStartingBitrate == true) {
            val lastBitrate = preferencesService?.getInt("videoBitrate") ?: 0
            // A saved 2500 gives a starting bitrate of 2501. A missing or 0 saved value falls back
            // to the configured starting bitrate.
            basicPlayer.startingBitrateKbps = if (lastBitrate == 0) bitratePreferences.startingBitrateKbps else lastBitrate+1
        } else {
            basicPlayer.startingBitrateKbps = bitratePreferences.startingBitrateKbps
        }

    }

    fun receiveRecommendationState(isWorking: Boolean) {
        chromecastPlayer.receiveRecommendationState(isWorking)
    }

    fun receiveVideoMetadata(previous:VideoMetadataExtended?, current: VideoMetadataExtended, viewKeepAlive: Boolean) {
        if (viewKeepAlive) {
            // we are swapping videos, avoid signaling drawable and other wait.
            safeToDraw = false
        }

        videoMetadata = current.videoMetadata

        // DRM values are merged into the stored data; see updateDRMData.
        current.preferredVideoSource?.let { newPreferred ->
            drmData = updateDRMData(drmData, newPreferred)
        }

        current.videoMetadata?.let { with(chromecastPlayer) { receiveVideoMetadata(previous?.videoMetadata, it) } }

        setTimeCodeIn(Date(current.timeCodeInWithOffset))

        if (previous != null && viewKeepAlive) {
            // 1) if offset (start of the video differs): we try to keep the maxTimeReach sync
            val oldOffset = previous.preferredVideoSource?.offset
            val newOffset = current.preferredVideoSource?.offset

            // For example, a previous timeCodeIn plus trim-in of 1_002_000 and a current one of
            // 1_001_500 give an offset of 500, so maxTimeReach grows by 500. The update is forced
            // and clamped to duration.
            if (oldOffset != newOffset) {
                val offset =
                    (previous.timeCodeInWithOffset + previous.triminWithOffset) - (current.timeCodeInWithOffset + current.triminWithOffset)

                setMaxTimeReach(maxTimeReach + offset, true)
            }
        }
    }

    fun refreshTrim() {
        //fix bad parameters
        if (currentTimeUntrimmed < safeTrimIn) {
            seekTo(0)
        }
    }

    /**
     * Clears both gates that make play() refuse, apart from stateToResume and background.
     */
    fun reset() {
        endByTrimOut = false
        canPlay = true
    }

    fun restart(sameOperationId: Boolean = false) {
        // Seeks the player to 0, not to trim-in. With the same operation the furthest
        // position reached is kept.
        currentPlayer.seekTo(0)
        if (!sameOperationId) {
            // A forced update emits 0 on maxTimeReachChange even though the value goes down.
            setMaxTimeReach(0, true)
        }
    }

    fun resumedFromBackground(videoBackgroundAllowed: Boolean, chromecastRemotePlayback: Boolean, focusNotGranted: Boolean) {
        if (context == null)
            return

        if (videoBackgroundAllowed)
            return

        // The paused check happens before stateToResume is cleared. Clearing it is required
        // because play() refuses while it is set.
        val resumePause = stateToResume == State.PAUSED
        stateToResume = null
        // A stored true or null goes to the live edge, unless playback was paused before going to
        // the background.
        if (seekToLiveOnResume != false && !resumePause) {
            if (!seekInhibited) {
                goToLive()
            } else {
                play()
            }
            muteUpdate()
        } else {
            // force event (seekto live has already sent one)
            if (currentPlayer.currentTime != 0L) {
                // A seek 1 ms past the current untrimmed position triggers the position events.
                seekToUntrimmed(currentPlayer.currentTime + 1L)
            }
            if (resumePause) {
                // Stays paused without emitting pauseRequest and sets isPlaying to false.
                pause(skipPauseRequested = true, skipCanPlay = false)
            } else if (!chromecastMode) {
                if (!chromecastRemotePlayback && !focusNotGranted) {
                    play()
                } else {
                    // Without focus, or during remote playback, playback is paused instead.
                    pause(skipPauseRequested = false, skipCanPlay = false)
                }
            }
        }
        // Cleared so that the next background cycle starts fresh.
        seekToLiveOnResume = null
    }

    fun safeToDraw() : Stream<Boolean> {
        return safeToDrawChanged
    }
    fun seekEnd() : Stream<Long> {
        return seekEnd
    }
    fun seekEndNotify(value: Long) {
        seekEnd.emit(value)
    }
    fun seekRequest () : Stream<Long> {
        return seekRequest
    }

    /**
     * Takes a trimmed time and clamps it: -5 becomes 0, and 70000 with duration 60000 becomes
     * 59900. seekRequest gets the trimmed value and the player the untrimmed one, e.g. 59900 +
     * 2000 = 61900. endByTrimOut is cleared even when seekToUntrimmed returns early.
     */
    fun seekTo(timeUChecked: Long) {
        var timeU = timeUChecked
        if (timeU < 0) {
            timeU = 0
        }
        if (timeU >= duration) {
            timeU = Math.max(duration - 100L, 0L)
        }

        seekRequest.emit(timeU)
        timeU = timeU.plus(safeTrimIn)
        Logger.debug("Seeking to $timeU of ${currentPlayer.duration} (untrimmed values)")
        seekToUntrimmed(timeU)
        if (endByTrimOut) {
            endByTrimOut = false
        }
    }

    fun seekToAbsolute(timecodeU: Long?) {
        timecodeU ?: return

        if (videoMetadata?.isLiveWithoutDvr == true)
            return

        if (seekInhibited)
            return

        if (streamingType == AdType.ON_DEMAND) {
            // Converting to relative subtracts safeTrimIn and this adds it back, so the target is
            // the untrimmed offset from timeCodeIn.
            val adjTime = timeAbsoluteToRelative(timecodeU) + safeTrimIn
            currentPlayer.seekTo(adjTime)
        } else {
            val adjTime = timeAbsoluteToRelative(timecodeU) + safeTrimIn
            // On live streams a target at or beyond the player duration goes to the live edge.
            // seekEnd then gets the absolute timecode, on live streams only.
            if (adjTime >= currentPlayer.duration) {
                goToLive()
            } else {
                currentPlayer.seekTo(adjTime)
            }

            seekEndNotify(timecodeU)
        }
    }

    fun seekToDate(date: Date?, offset: Long?) {
        val offset = offset ?: 0L
        date ?: run {
            Logger.error("missing date")
            return
        }

        // date.time + offset is converted to trimmed time, and seekTo clamps it to the duration.
        seekTo(timeAbsoluteToRelative(date.time + offset))
    }

    fun seekToDateUserRequest(date: Date?, offsetArg: Long?) {
        val offset = offsetArg ?: 0L

        date ?: run {
            Logger.error("missing date")
            return
        }

        val newPosition = timeAbsoluteToRelative(date.time + offset)
        // The command carries the trimmed position and its absolute date before the seek happens.
        userCommandRequested.emit(SeekTarget.SeekToPosition(PlaybackTime(newPosition, Date(date.time + offset))))
        seekToDate(date, offset)
    }

    /**
     * Takes untrimmed time and does nothing when the value is null, the stream is live without
     * DVR, or seeking is inhibited. Only the live path notifies seekEnd, with the untrimmed value.
     */
    fun seekToUntrimmed(timeU: Long?) {
        timeU ?: return

        if (videoMetadata?.isLiveWithoutDvr == true)
            return

        if (seekInhibited)
            return

        if (streamingType == AdType.ON_DEMAND) {
            currentPlayer.seekTo(timeU)
        } else {
            if (timeU >= currentPlayer.duration) {
                goToLive()
            } else {
                currentPlayer.seekTo(timeU)
            }

            seekEndNotify(timeU)
        }
    }

    fun setAdCollectionUrl(adCollectionUrl: String?) {
        this.adCollectionUrl = adCollectionUrl
        // Also sent to the local player only, as is the container below.
        basicPlayer.adCollectionUrl = adCollectionUrl
    }

    fun setAdContentPending(adContentPending: Boolean) {
        this.adContentPending = adContentPending
    }

    fun setAdvertisingContainer(advertisingContainer: ViewGroup?) {
        this.advertisingContainer = advertisingContainer
        basicPlayer.adPlaybackContainer = advertisingContainer
    }

    fun setAudioTrack(audioTrack: String?) {
        this.audioTrack = audioTrack
        currentPlayer.audioTrack = this.audioTrack ?: ""
    }

    fun setAudioTrackSelectionMethod(value: AudioSelectionMethod) {
        audioTrackSelectionMethod = value
        currentPlayer.audioTrackSelectionMethod = audioTrackSelectionMethod
    }

    /**
     * The flag goes to the current player and to the service; play() refuses while it is true.
     */
    fun setBackground(background: Boolean) {
        currentPlayer.isBackground = background
        isBackground = background
    }

    fun setCanPlay(canPlay: Boolean) {
        this.canPlay = canPlay
    }

    fun setCcTrack(ccTrack: String?) {
        this.ccTrack = ccTrack
        currentPlayer.ccTrackSelected = this.ccTrack ?: ""
    }

    fun setCcTrackSelectionMethod(value: ClosedCaptionSelectionMethod) {
        ccTrackSelectionMethod = value
        currentPlayer.ccTrackSelectionMethod = ccTrackSelectionMethod
    }

    fun setChromecastConnecting(chromecastConnecting: Boolean) {
        this.chromecastConnecting = chromecastConnecting
    }

    fun setChromecastMode(chromecastMode: Boolean) {
        this.chromecastMode = chromecastMode
    }

    fun setExoPlayerPlaybackRate(playbackRate: Float) {
        basicPlayer.setPlaybackRate(playbackRate)
    }

    fun setMaxTimeReach(maxTimeReach: Long, force: Boolean) {
        // && binds tighter than ||. An unforced value is kept only when it is larger and drawing
        // has started; a forced one may also lower it. Both are capped at duration, so 65000 with
        // duration 60000 stores 60000.
        if (force || this.maxTimeReach < maxTimeReach && safeToDraw) {
            val value = if (maxTimeReach > duration) duration else maxTimeReach

            this.maxTimeReach = value
            maxTimeReachChange.emit(value)
        }
    }

    fun setMaxTimeReach(maxTimeReach: Long) {
        // Writes the raw value without the cap or an event.
        this.maxTimeReach = maxTimeReach
    }

    fun setModalVideoMode(modalVideoMode: Boolean) {
        // Repeated calls with the same value do nothing.
        if (this.modalVideoMode == modalVideoMode)
            return

        this.modalVideoMode = modalVideoMode

        muteUpdate()

        if (modalVideoMode) {
            // if we are not playing, next play should be a manual play

            if (!chromecastConnecting && streamingType != AdType.LIVE_SYNC && state == State.PLAYING) {
                resumePlaybackAfterModalVideo = true
                pause(skipPauseRequested = false, skipCanPlay = false)
            }
        } else {
            if (resumePlaybackAfterModalVideo) {
                play()
                resumePlaybackAfterModalVideo = false
            }

        }
    }

    fun setMulticamMode(multicamMode: Boolean) {
        this.multicamMode = multicamMode
        muteUpdate()
    }

    fun setMutedForce(mutedForce: Boolean) {
        val oldValue = this.mutedForce
        this.mutedForce = mutedForce

        // Emits only on a change, but always re-applies the mute.
        if (oldValue != mutedForce) {
            this.muteForceChange.emit(mutedForce)
        }
        muteUpdate()
    }

    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    fun setResumePlaybackAfterModalVideo(resumePlaybackAfterModalVideo: Boolean) {
        this.resumePlaybackAfterModalVideo = resumePlaybackAfterModalVideo
    }

    fun setSeekInhibited(seekInhibited: Boolean) {
        this.seekInhibited = seekInhibited
    }

    fun setSeekToLiveOnResume(seekToLiveOnResume: Boolean?) {
        this.seekToLiveOnResume = seekToLiveOnResume
    }

    fun setStateToResume(stateToResume: State?) {
        this.stateToResume = stateToResume
    }

    fun setTimeCodeIn(timeCodeIn:Date){
        this.timeCodeIn = timeCodeIn
    }

    /**
     * Unlike setTrimIn and setTrimOut, this emits the recomputed trimmed duration and time.
     */
    fun setTrim(trimIn: Long, trimOut: Long) {
        this.trimIn = trimIn
        this.trimOut = trimOut

        // forcing events should take care of updating the ui
        // with the new "trimmed" values
        durationChange.emit(duration)
        currentTimeChange.emit(currentTime)
    }

    fun setTrimIn(trimIn: Long) {
        this.trimIn = trimIn
    }

    fun setTrimOut(trimOut: Long) {
        this.trimOut = trimOut
    }

    fun skipBackward(backwardStep: Long) {
        // Works in untrimmed time and clamps to the raw trimIn. For example, at 5000 with a step
        // of 10000 and trimIn 2000, the seek goes to 2000.
        val newTimeline = currentPlayer.currentTime - backwardStep
        if (newTimeline - trimIn >= 0) {
            currentPlayer.seekTo(newTimeline)
        } else {
            currentPlayer.seekTo(trimIn)
        }
    }

    fun skipForward(forwardStep: Long) {
        // Clamps to trimOut when it is within the duration, otherwise to the untrimmed duration.
        // For example, at 58000 with a step of 10000 and trimOut 62000, the seek goes to 62000.
        val newTimeline = currentPlayer.currentTime + forwardStep
        if (safeTrimOut > 0) {
            if (newTimeline < safeTrimOut) {
                currentPlayer.seekTo(newTimeline)
            } else {
                currentPlayer.seekTo(trimOut)
            }
        } else if (newTimeline < durationUntrimmed) {
            currentPlayer.seekTo(newTimeline)
        } else {
            currentPlayer.seekTo(durationUntrimmed)
        }
    }

    fun stop() {
        safeToDraw = false
        // Clears drawing, emits pauseRequest and sets isPlaying to false before stopping the
        // player.
        pause(skipPauseRequested = false, skipCanPlay = false)
        currentPlayer.stop()
    }

    fun timeAbsoluteToRelative(timeAbs: Long): Long {
        // For example, with timeCodeIn 1_000_000 and trimIn 2000, the absolute time 1_002_000
        // gives 0, which becomes 1. That keeps the trim start inside initialSeek's 1..duration
        // range.
        var time = timeAbs - timeCodeIn.time - safeTrimIn
        time = if (time == 0L) 1 else time
        return time
    }

    fun timeToAbsolute(time: Long): Date {
        // Inverse of timeAbsoluteToRelative, apart from its 0 to 1 substitution.
        return Date(timeCodeIn.time + time + safeTrimIn)
    }

    fun updateDRMData(oldDrmData: DRMData?, newPreferredVideoSource: VideoSourceClean): DRMData {
        // Resets DRM when nothing is stored yet or when the stored data differs from the one
        // passed in. Passing the stored data itself, as receiveVideoMetadata does, keeps it.
        if (drmData == null || drmData != oldDrmData) {
            basicPlayer.resetDRM()
        }

        // The passed data is changed in place. Only empty fields take the source's values, so
        // later sources never replace a license URL, header map or token that is already set.
        val result = oldDrmData ?: DRMData()
        with(newPreferredVideoSource.drm) {
            if (result.licenseUrl.isEmpty()) {
                result.licenseUrl = licenseUrl
            }
            if (result.headers.isEmpty()) {
                result.headers = headers.associate { it.key to it.value }
            }

            if (result.token.isNullOrEmpty()) {
                result.token = token
            }

        }

        drmData = result
        return result
    }

    fun userPauseRequest() {
        // Emits End before pausing; userPlayRequest emits Beginning before playing.
        userCommandRequested.emit(SeekTarget.End)
        pause(skipPauseRequested = false, skipCanPlay = false)
    }

    fun userPlayRequest() {
        userCommandRequested.emit(SeekTarget.Beginning)
        play()
    }

    fun userSeekRequest(time: Long) {
        // The time is trimmed; the command also carries its absolute date.
        userCommandRequested.emit(SeekTarget.SeekToPosition(PlaybackTime(time, timeToAbsolute(time))))
        seekTo(time)
    }

    fun userSeekRequest(timecode: Date?) {
        timecode ?: run {
            Logger.error("missing date")
            return
        }

        // Logs and returns when the date is null. Otherwise it emits the trimmed position, then
        // seeks through seekToDate with no offset.
        val newPosition = timeAbsoluteToRelative(timecode.time)
        userCommandRequested.emit(SeekTarget.SeekToPosition(PlaybackTime(newPosition, timecode)))
        seekToDate(timecode, null)
    }
}
