/*
 * Plays a URL through a DivaSimpleExoPlayer and turns the player's callbacks into observable
 * state, time, duration, error, bitrate, framerate, caption-track and metadata streams. openUrl
 * stores the URL and format, builds a data source factory and a format-specific media source,
 * applies bitrate limits and prepares the player. drmCallbackInit can then add a Widevine license
 * callback and rebuild and re-prepare the same source. A polling timer runs only while the player
 * is READY and pushes duration and position. Media source load events reach this instance through
 * the MediaSourceEventListenerBase fan-out, and dispose releases the timer, streams, player and
 * MediaDrm.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import diva.error.DivaException
import diva.error.DivaFatalException
import diva.error.NetworkError
import diva.error.SourceException
import com.renrovo.divacorelib.models.AudioSelectionMethod
import com.renrovo.divacorelib.models.ClosedCaptionSelectionMethod
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.player.BitrateAdaptiveTrackSelection
import com.renrovo.divacorelib.player.DrmManifestParser
import com.renrovo.divacorelib.player.HttpMediaDrmCallback
import com.renrovo.divacorelib.player.ManifestParseListener
import com.renrovo.divacorelib.player.PlaybackFlags
import com.renrovo.divacorelib.player.audioTrack
import com.renrovo.divacorelib.player.ccTrack
import com.renrovo.divacorelib.player.setAudioTrack
import com.renrovo.divacorelib.player.setCcTrack
import com.renrovo.divacorelib.player.setMaxBitrate
import com.renrovo.divacorelib.player.setMinBitrate
import com.renrovo.divacorelib.player.setStartingBitrate
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.utils.DownloadCacheHelper
import com.renrovo.divamobilelib.utils.PollingTimer
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import app.clean.StreamFormat
import java.io.IOException
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import kotlin.properties.Delegates
import app.logging2.Logger
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
class BasicExoPlayer(val context: Context, adsLoader: ImaAdsLoader? = null) : BasicPlayer, Player.Listener, ManifestParseListener, MetadataOutput,
    MediaSourceEventListener {

    /**
     * Every assignment is logged, but a pair is emitted only on a real change. For example,
     * BUFFERING then PLAYING emits Pair(BUFFERING, PLAYING), while setting PLAYING again only
     * logs. The value is written by onPlayerStateChanged.
     */
    override var state: State by Delegates.observable(State.NULL) { _, old, new ->
        Logger.debug("$old => $new")
        if (old != new) stateChanged.emit(Pair(old, new))
    }
    override val stateChanged = Stream<Pair<State, State>>()

    /**
     * Fed by the polling tick, so it emits only while the timer runs and the position actually
     * moves; a paused player with a fixed position emits nothing.
     */
    override var currentTime: Long by Delegates.observable(0L) { _, old, new ->
        if (old != new) currentTimeChanged.emit(new)
    }
    override val currentTimeChanged = Stream<Long>()

    override var duration: Long by Delegates.observable(0L) { _, old, new ->
        if (old != new) durationChanged.emit(new)
    }
    override val durationChanged = Stream<Long>()

    /**
     * Cleared by openUrl and on each READY state. The error callbacks set it only while it is
     * null, so the first error is kept until then; clearing a set error emits null.
     */
    override var error: DivaException? by Delegates.observable<DivaException?>(null) { _, old, new ->
        if (old != new) errorChanged.emit(new)
    }
    override val errorChanged = Stream<DivaException?>()

    /**
     * Written only by onLoadCompleted and reset to null by dispose.
     */
    override var videoBitrate: Long? = null
        private set
    override var audioBitrate: Long? = null
        private set

    /**
     * Read only inside openUrl, so changes apply to the next openUrl; values of -1 or below are
     * skipped.
     */
    override var minBitrateKbps: Int? = null
    override var startingBitrateKbps: Int? = null
    override var maxBitrateKbps: Int? = null

    /**
     * play() proceeds only when this is exactly false, so both true and null block it.
     */
    override var isBackground: Boolean? = false

    /**
     * Mirrored into a property reached through the PlaybackFlags type rather than the
     * trackSelector instance.
     */
    override var audioTrackSelectionMethod: AudioSelectionMethod = AudioSelectionMethod.title
        set(value) {
            field = value
            PlaybackFlags.AudioTrackSelectionMethod = value
        }

    /**
     * Reads the selection from the selector's parameters, giving "" when none is set. The setter
     * rebuilds the parameters only when the value differs, so assigning the current track changes
     * nothing.
     */
    override var audioTrack: String
        get() {
            return trackSelector.getParameters().audioTrack ?: ""
        }
        set(value) {
            if (value != trackSelector.getParameters().audioTrack) {
                trackSelector.setParameters(trackSelector.getParameters().setAudioTrack(value))
            }
        }

    override var volume: Float
        get() {
            return player.volume
        }
        set(value) {
            player.setVolume(value)
        }

    val player: DivaSimpleExoPlayer

    /**
     * Replaced on each onTracksChanged; a list equal to the old one emits nothing.
     */
    override var ccTracks: List<TextTrack> by Delegates.observable(listOf()) { _, old, new ->
        if (old != new) ccTracksChange.emit(new)
    }
    override val ccTracksChange = Stream<List<TextTrack>>()

    /**
     * Works like audioTrack, using the caption entry of the selector's parameters.
     */
    override var ccTrackSelected: String
        get() {
            return trackSelector.getParameters().ccTrack ?: ""
        }
        set(value) {
            if (value != trackSelector.getParameters().ccTrack) {
                trackSelector.setParameters(trackSelector.getParameters().setCcTrack(value))
            }
        }

    override var framerate: Float? = null
        private set
    override val framerateChanged = Stream<Float>()

    override val videoBitrateChanged = Stream<Long?>()
    override val audioBitrateChanged = Stream<Long?>()

    /**
     * Also passed to TextTrack.fromExoFormats when ccTracks is rebuilt, so a change applies from
     * the next track change.
     */
    override var ccTrackSelectionMethod: ClosedCaptionSelectionMethod = ClosedCaptionSelectionMethod.title
        set(value) {
            field = value
            PlaybackFlags.CCTrackSelectionMethod = value
        }

    var adCollectionUrl: String? = null
    var adPlaybackContainer: ViewGroup? = null

    /**
     * Emitted for player metadata and for every track format carrying metadata in onTracksChanged.
     */
    val metadataEvent = Stream<Metadata>()

    /**
     * Built in openUrl and nulled by dispose; getMediaSource returns null without it.
     */
    private var dataSourceFactory: DataSource.Factory? = null
    private var imaAdsLoader: ImaAdsLoader? = null
    private var storeError: DivaException? = null

    /**
     * Kept by openUrl so drmCallbackInit can rebuild the same source; drmCallbackInit reads format
     * with !!, so calling it before openUrl throws.
     */
    private var format: StreamFormat? = null
    private var url: String? = null
    private var mediaSource: MediaSource? = null

    private val mainLooper = Looper.getMainLooper()
    /**
     * Media source events are posted through this handler, so the load callbacks run on the main
     * thread.
     */
    private val mainHandler  = Handler(mainLooper)

    /**
     * Shared by the adaptive track selection factory and the Smooth Streaming data source factory.
     */
    private val BANDWIDTH_METER = DefaultBandwidthMeter.Builder(context).build()

    private val pollingTimer = PollingTimer(250)

    /**
     * Set by drmCallbackInit, cleared by resetDRM, and read lazily whenever a DRM session manager
     * is built.
     */
    private var drmCallback: HttpMediaDrmCallback? = null
    private var mediaDrm: FrameworkMediaDrm? = null

    var trackSelector: PlaybackFlags
    val mediaSourceEventListener: MediaSourceEventListenerBase = MediaSourceEventListenerBase()
    val manifestParsed = Stream<String?>()

    /**
     * Creating or configuring the Widevine MediaDrm may fail on a device; failures are only
     * logged. When creation fails, mediaDrm stays null and the session manager builder keeps its
     * default provider.
     */
    init {
        try {
            mediaDrm = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID)
            try {
                mediaDrm!!.setPropertyString("securityLevel", "L3")
            } catch (e: Exception) {
                Logger.error("Failed to set media drm security level to L3")
            }
        }catch (e: Exception) {
            Logger.error(e)
        }

        val factory: DefaultRenderersFactory = DefaultRenderersFactory(context)
        // Extension decoders are allowed, with the library preferring the built-in decoders.
        factory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        // The selector must exist before the player is built, because the player is given it.
        trackSelector = PlaybackFlags(BitrateAdaptiveTrackSelection.BitrateAdaptiveFactory(BANDWIDTH_METER))
        player = DivaSimpleExoPlayer(context, factory, trackSelector, this, this)

        // Negative values, such as an unknown duration, are reported as 0. The duration goes
        // first: the time's observers check it against the duration (the trim-out end).
        pollingTimer.onTick.subscribe(this) {
            duration = if (player.duration >= 0) player.duration else 0
            currentTime = if (player.currentPosition >= 0) player.currentPosition else 0
        }

        // Registers this instance with the fan-out, so load events from every source built by
        // getMediaSource reach onLoadCompleted and onLoadError.
        mediaSourceEventListener.addListener(this)
    }

    /**
     * Wrapping the HTTP factory lets non-HTTP URIs such as files or content URIs load too, with
     * transfers reported to the bandwidth meter.
     */
    private fun buildDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter): DataSource.Factory? {
        return DefaultDataSourceFactory(context, bandwidthMeter, buildHttpDataSourceFactory())
    }

    private fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
        return DefaultHttpDataSource.Factory()
            .setUserAgent(Util.getUserAgent(context, context.getString(R.string.diva_app_name)))
    }

    /**
     * Needs adCollectionUrl and imaAdsLoader to be set; the !! operators throw otherwise. The ad
     * UI is shown in the given view.
     */
    private fun createAdsMediaSource(contentMediaSource: MediaSource, playerView: ViewGroup, dataSourceFactory: DataSource.Factory): AdsMediaSource? {
        return AdsMediaSource(
            contentMediaSource,
            DataSpec(Uri.parse(adCollectionUrl)),
            adCollectionUrl!!,
            DefaultMediaSourceFactory(dataSourceFactory),
            imaAdsLoader!!
        ) { playerView }
    }

    /**
     * Builds a new DefaultDrmSessionManager on every call. If dataSourceFactory is unset, a fresh
     * HTTP factory is used; if no callback is given, an HttpMediaDrmCallback with a null license
     * URL is used.
     */
    private fun getDrmSessionProvider(callback: MediaDrmCallback?) : DrmSessionManager {
        val ds = dataSourceFactory ?: buildHttpDataSourceFactory()
        val mdc = callback ?: HttpMediaDrmCallback(null, ds)

        // Sessions run on the Widevine instance forced to L3 in init, when it could be created.
        val dsmp = DefaultDrmSessionManager.Builder()
            .apply { mediaDrm?.let { setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, ExoMediaDrm.AppManagedProvider(it)) } }
            .build(mdc)

        return dsmp
    }

    /**
     * Used only to make player state names readable in the debug log.
     */
    private fun getExoStateString(state: Int): String {
        return when (state) {
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_READY -> "STATE_READY"
            Player.STATE_ENDED -> "STATE_ENDED"
            else -> "STATE_UNKNOWN"
        }
    }

    /**
     * Returns null when openUrl has not built a data source factory or when building throws. The
     * provider lambda runs only when the source asks for a DRM manager, so it picks up whatever
     * drmCallback holds at that moment.
     */
    private fun getMediaSource(uri: Uri, format: StreamFormat): MediaSource? {
        val ds = dataSourceFactory ?: return null

        val sessionProvider = DrmSessionManagerProvider { getDrmSessionProvider(drmCallback) }

        try {
            var mediaSource: MediaSource
            when (format) {
                StreamFormat.HLS, StreamFormat.HLS_V3 -> mediaSource = HlsMediaSource.Factory(DefaultHlsDataSourceFactory(ds))
                    .setAllowChunklessPreparation(false)
                    .setDrmSessionManagerProvider(sessionProvider)
                    .createMediaSource(MediaItem.fromUri(uri))

                StreamFormat.DASH ->
                    mediaSource = DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(ds),
                    ds)
                        .setFallbackTargetLiveOffsetMs(30000)
                        .setManifestParser(DrmManifestParser(this))
                        .setDrmSessionManagerProvider(sessionProvider)
                        .createMediaSource(MediaItem.fromUri(uri))

                StreamFormat.IIS ->
                    mediaSource = SsMediaSource.Factory(
                        DefaultSsChunkSource.Factory(ds),
                        buildDataSourceFactory(BANDWIDTH_METER))
                        .setDrmSessionManagerProvider(sessionProvider)
                        .createMediaSource(MediaItem.fromUri(uri))

                StreamFormat.DOWNLOAD -> {
                    val downloadCache = DownloadCacheHelper.getCache(context)

                    val cacheDs = CacheDataSource.Factory()
                        .setCache(downloadCache)
                        .setUpstreamDataSourceFactory(ds)
                        .setCacheWriteDataSinkFactory(null)

                    // Looks up the stored download request for the current URL.
                    val request = DownloadCacheHelper.loadRequest(context, url)

                    val downloadMediaSource = request?.let {
                        val mediaItem = it.toMediaItem()
                        // The cast holds because getDrmSessionProvider always builds a
                        // DefaultDrmSessionManager. Playback mode with the request's data as the
                        // key set id lets the session use the stored license.
                        val drmSessionManager = sessionProvider.get(mediaItem) as DefaultDrmSessionManager
                        drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, it.data)
                        DownloadHelper.createMediaSource(
                            it, cacheDs,
                            drmSessionManager
                        )
                    }
                    // Without a stored request, the URL is played as progressive media through the
                    // cache.
                    mediaSource = downloadMediaSource
                        ?: ProgressiveMediaSource.Factory(cacheDs).createMediaSource(MediaItem.fromUri(uri))

                }
                // Every remaining format is treated as a single progressive file read with the
                // default extractors.
                StreamFormat.CHROMECAST,
                StreamFormat.MP4,
                StreamFormat.UNSUPPORTED ->
                    mediaSource = ProgressiveMediaSource.Factory(ds, DefaultExtractorsFactory())
                        .setDrmSessionManagerProvider(sessionProvider)
                        .createMediaSource(MediaItem.fromUri(uri))
            }
            mediaSource?.addEventListener(mainHandler, mediaSourceEventListener)
            return mediaSource
        } catch (e: Exception) {
            Logger.error(e)
            return null
        }
    }

    override fun pause() = player.pause()

    /**
     * Has no effect while isBackground is true or null.
     */
    override fun play() {
        if (isBackground == false) player.play()
    }

    override fun seekTo(ms: Long) {
        // Ignored until openUrl or drmCallbackInit has produced a media source, and after stop or
        // dispose.
        if (mediaSource == null) return
        player.seekTo(ms)
    }

    override fun seekToLive() {
        if (mediaSource == null) return
        // The default position is the live edge for live streams. Play-when-ready is set directly,
        // bypassing the isBackground check in play().
        player.seekToDefaultPosition()
        player.setPlayWhenReady(true)
    }

    override fun stop() {
        // Only drops the stored source reference, so later seeks are ignored until a new source is
        // built.
        mediaSource = null
    }

    fun resetDRM() {
        // The next drmCallbackInit will then build a new callback instead of returning early.
        drmCallback = null
    }

    /**
     * The streams are disposed before their values are nulled, so the reset emits nothing. The
     * listener is removed from the media source before the fan-out is cleared. The player is
     * released before the MediaDrm instance that its DRM sessions use.
     */
    fun dispose() {
        pollingTimer.dispose()

        videoBitrateChanged.dispose()
        audioBitrateChanged.dispose()
        framerateChanged.dispose()

        metadataEvent.dispose()

        videoBitrate = null
        audioBitrate = null
        currentVideoBitrate = null
        currentAudioBitrate = null

        framerate = null
        currentFrameRate = null

        mediaSource?.removeEventListener(mediaSourceEventListener)
        mediaSourceEventListener.dispose()

        pollingTimer.onTick.unsubscribeOwner(this)

        mediaSource = null
        dataSourceFactory = null

        player.dispose()
        mediaDrm?.release()
        mediaDrm = null

        arrayListOf(stateChanged, currentTimeChanged, durationChanged, errorChanged, manifestParsed).forEach {
            it.dispose()
        }
    }

    /**
     * Does nothing while a callback already exists. Otherwise it builds the license callback, then
     * rebuilds the media source from the URL and format kept by openUrl and prepares the player
     * again, so the new sessions use this callback.
     */
    fun drmCallbackInit(licenseUrl: String, authorization: String?, headers: Map<String, String>?) {
        if (drmCallback != null) return

        val ds = dataSourceFactory ?: buildHttpDataSourceFactory()
        drmCallback = HttpMediaDrmCallback(licenseUrl, ds)

        // Explicit headers take precedence over the authorization value
        if (!headers.isNullOrEmpty()) {
            for ((key, value) in headers) {
                drmCallback?.setKeyRequestProperty(key, value)
            }
        } else if (!authorization.isNullOrEmpty()) {
            drmCallback?.setKeyRequestProperty("Authorization", authorization)
        }

        val mediaSource = getMediaSource(Uri.parse(url), format!!)
        this.mediaSource = mediaSource
        mediaSource?.let { player.prepare(it) }
    }

    /**
     * Called by DrmManifestParser while a DASH manifest is parsed; the DRM data, or null, is
     * passed through unchanged.
     */
    override fun onManifestParsed(drmData: String?) {
        manifestParsed.emit(drmData)
    }

    /**
     * Clears any previous error first, so the error callbacks can record a new one.
     */
    override fun openUrl(url: String, format: StreamFormat) {
        Logger.debug("BasicExoPlayer -> openUrl $url")
        error = null
        this.url = url
        this.format = format

        val bandwidthMeter = BANDWIDTH_METER
        dataSourceFactory = buildDataSourceFactory(bandwidthMeter)

        mediaSource = getMediaSource(Uri.parse(url), format)

        // Limits are applied before prepare so the first track selection respects them. Kbps is
        // turned into bps; for example, maxBitrateKbps 3000 gives 3000000, and -1 leaves the limit
        // untouched.
        maxBitrateKbps?.let { if (it> -1) trackSelector.setParameters(trackSelector.getParameters().setMaxBitrate(it * 1000)) }
        minBitrateKbps?.let { if (it> -1) trackSelector.setParameters(trackSelector.getParameters().setMinBitrate(it * 1000)) }
        startingBitrateKbps?.let { if (it> -1) trackSelector.setParameters(trackSelector.getParameters().setStartingBitrate(it * 1000)) }

        mediaSource?.let { player.prepare(it) }
    }

    override fun onMetadata(metadata: Metadata) {
        metadataEvent.emit(metadata)
    }

    /**
     * Locked on this instance. The timer runs only in READY, and both READY branches clear the
     * error. IDLE, ENDED and any other value map to STOPPED.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        synchronized(this) {
            Logger.debug(getExoStateString(playbackState))
            val newState = when (playbackState) {
                Player.STATE_BUFFERING -> {
                    pollingTimer.stop()
                    State.BUFFERING
                }
                Player.STATE_READY -> {
                    pollingTimer.start()
                    if (playWhenReady) {
                        error = null
                        State.PLAYING
                    } else {
                        error = null
                        State.PAUSED
                    }
                }
                else -> {
                    pollingTimer.stop()
                    State.STOPPED
                }
            }
            state = newState
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        val msg = error.message
        print(msg)
        // The first error is kept; later player errors are ignored until the error is cleared.
        if (this.error != null) return

        if (error.cause is DrmSession.DrmSessionException) {
            // Drop the DRM callback so drmCallbackInit can create a new one
            resetDRM()
            this.error = DivaFatalException(error, NetworkError.createDrmError())
        } else {
            this.error = SourceException(error, NetworkError.createVideoError())
        }
    }

    /**
     * Last emitted values, used to emit bitrate and framerate only when they change.
     */
    private var currentVideoBitrate: Long? = null
    private var currentAudioBitrate: Long? = null
    private var currentFrameRate: Float? = null

    /**
     * Frame rate is emitted when it is positive and new. Video, default and unknown track types
     * all count as video. For example, an audio load at 128000 sets audioBitrate to 128000 and
     * emits it once, while the unchanged video bitrate emits nothing.
     */
    override fun onLoadCompleted(windowIndex: Int,
                                 mediaPeriodId: MediaSource.MediaPeriodId?,
                                 loadEventInfo: LoadEventInfo,
                                 mediaLoadData: MediaLoadData) {

        if (mediaLoadData.trackFormat == null) return

        mediaLoadData.trackFormat?.let {
            if (it.frameRate > 0 && currentFrameRate != it.frameRate) {
                currentFrameRate = mediaLoadData.trackFormat!!.frameRate
                framerateChanged.emit(it.frameRate)
            }

            if (it.bitrate> 0) {
                when (mediaLoadData.trackType) {
                    C.TRACK_TYPE_VIDEO -> videoBitrate = it.bitrate.toLong()
                    C.TRACK_TYPE_DEFAULT -> videoBitrate = it.bitrate.toLong()
                    C.TRACK_TYPE_UNKNOWN -> videoBitrate = it.bitrate.toLong()
                    C.TRACK_TYPE_AUDIO -> audioBitrate = it.bitrate.toLong()
                }

                if (currentVideoBitrate != videoBitrate) {
                    currentVideoBitrate = videoBitrate
                    videoBitrateChanged.emit(videoBitrate)
                }
                if (currentAudioBitrate != audioBitrate) {
                    currentAudioBitrate = audioBitrate
                    audioBitrateChanged.emit(audioBitrate)
                }
            }
        }

    }

    override fun onLoadError(windowIndex: Int,
                             mediaPeriodId: MediaSource.MediaPeriodId?,
                             loadEventInfo: LoadEventInfo,
                             mediaLoadData: MediaLoadData,
                             error: IOException,
                             wasCanceled: Boolean) {
        // Only HTTP failures on loads without a track format, such as manifest loads, become a
        // source error here. Failed media chunk loads are left to the player's own error path.
        if (error is HttpDataSource.HttpDataSourceException && mediaLoadData.trackFormat == null) {
            if (this.error == null) {
                this.error = SourceException(error, NetworkError.createVideoError())
            }
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        // With no groups, ccTracks keeps its previous list.
        if (tracks.groups.size <= 0) return
        val trackGroups = arrayListOf<Tracks.Group>().also {list -> (0 until tracks.groups.size).forEach { list.add(tracks.groups[it])} }
        // Flattens every format of every group into one list, passing any attached metadata to
        // onMetadata along the way.
        val formats = arrayListOf<Format>().also {formats -> trackGroups.forEach{formats.addAll(ArrayList<Format>().also { f -> (0 until it.length).forEach { trackGroup ->
            val format = it.getTrackFormat(trackGroup)
            if (format.metadata != null) {
                onMetadata(format.metadata!!)
            }

            f.add(format)
        } }) }}

        this.ccTracks = TextTrack.fromExoFormats(formats, ccTrackSelectionMethod)
    }

    override fun onCues(cueGroup: CueGroup) {
        super<Player.Listener>.onCues(cueGroup)
        // Cues are handed to the player's text output when it has one.
        player.textOutput?.onCues(cueGroup)
    }

    fun getPlaybackRate(): Float {
        return player.playbackRate
    }

    fun setPlaybackRate(value: Float) {
        player.setPlaybackRate(value)
    }

    /**
     * Passes each media source event to every registered listener, in the order they were added; a
     * listener added twice is called twice. Events not overridden here keep the interface's
     * default behaviour.
     */
    class MediaSourceEventListenerBase : MediaSourceEventListener {
        private val listeners = mutableListOf<MediaSourceEventListener>()

        fun addListener(listener: MediaSourceEventListener) {
            listeners.add(listener)
        }

        fun removeListener(listener: MediaSourceEventListener) {
            listeners.remove(listener)
        }


        internal fun dispose() {
            listeners.clear()
        }

        override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaLoadData) {
            listeners.forEach { it.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData) }
        }

        override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
            listeners.forEach { it.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData) }
        }

        override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
            listeners.forEach { it.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData) }
        }

        override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
            listeners.forEach { it.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled) }
        }

        override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
            listeners.forEach { it.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData) }
        }

        override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId, mediaLoadData: MediaLoadData) {
            listeners.forEach { it.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData) }
        }
    }

}
