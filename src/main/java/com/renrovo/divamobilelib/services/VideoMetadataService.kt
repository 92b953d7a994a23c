/*
 * Loads metadata for a video id through a pluggable provider on a background coroutine and applies
 * the result on the main dispatcher. Both init and refresh funnel into load, which records the
 * request, cancels the previous job and launches a new one. A success goes through
 * updateVideoMetadata and a failure sets error. Assigning videoMetadata or error rebuilds the old
 * and new extended snapshots and emits on the matching stream. While canPoll is false, refresh
 * only flags a pending refresh, which the canPollChange subscription replays once canPoll is set
 * true.
 */
package com.renrovo.divamobilelib.services

import com.renrovo.divacorelib.models.PlaybackState
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoMetadataExtended
import com.renrovo.divacorelib.models.VideoSourceClean
import com.renrovo.divamobilelib.events.Stream
import diva.error.DivaException
import app.clean.cleanVideoMetadata
import app.clean.invalidSource
import metadata.VideoMetadataResult
import metadata.VideoMetadataSource
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.chapters.VideoMetadataRequestModel

class VideoMetadataService(val stringResolverService: StringResolverService) : DivaService() {

    private var lastVideoMetadataRequest: VideoMetadataRequestModel? = null
    /**
     * Written by updateVideoMetadata: true for a different video id, a changed dvrType, or when
     * needToRestartVideo says so; false when the new metadata is null.
     */
    var needToRestart = false
        private set
    private var pendingRefresh = false

    var videoMetadataProvider: VideoMetadataSource? = null
    internal val mainCoroutineContext = CoroutineScope(Dispatchers.Main)
    private val backgroundCoroutineContext = CoroutineScope(Dispatchers.Default)
    private var background = false
    var videoSourceSelector: (videoMetadata: VideoMetadataClean) -> VideoSourceClean =
        videoMetadataSourceSelectorDefault

    private var job: Job = SupervisorJob()

    internal val canPollChange = Stream<Boolean>()
    /**
     * Observable fires on every assignment, even when the value is unchanged, so init and dispose
     * emit true each time they run.
     */
    var canPoll: Boolean by Delegates.observable(true) { _, _, value ->
        canPollChange.emit(value)
    }

    var newVideoMetadataExtended = VideoMetadataExtended()
    var oldVideoMetadataExtended: VideoMetadataExtended = VideoMetadataExtended()

    val videoMetadataChange = Stream<Pair<VideoMetadataClean?, VideoMetadataClean?>>()
    /**
     * Both snapshots take their preferred source from the current videoSourceSelector, with null
     * mapping to invalidSource; the stream emits only for a non-null new value, so clearing it
     * emits nothing.
     */
    var videoMetadata: VideoMetadataClean? by Delegates.observable(null) { _, oldValue, newValue ->
        oldVideoMetadataExtended = oldVideoMetadataExtended.copy(
            videoMetadata = oldValue,
            preferredVideoSource = oldValue?.let { videoSourceSelector.invoke(it) } ?: invalidSource
        )
        newVideoMetadataExtended = newVideoMetadataExtended.copy(
            videoMetadata = newValue,
            preferredVideoSource = newValue?.let { videoSourceSelector.invoke(it) } ?: invalidSource
        )
        newValue?.let { videoMetadataChange.emit(Pair(oldValue, it)) }
    }

    val errorChange = Stream<DivaException?>()
    /**
     * Unlike videoMetadata, this emits on every assignment, including null.
     */
    var error: DivaException? by Delegates.observable(null) { _, oldValue, newValue ->
        oldVideoMetadataExtended =
            oldVideoMetadataExtended.copy(error = oldValue)
        newVideoMetadataExtended =
            newVideoMetadataExtended.copy(error = newValue)
        errorChange.emit(newValue)
    }

    init {
        // Replays only when canPoll turned true, a refresh was deferred and the last request has a
        // non-blank id; the deferred refresh's callback is not invoked here.
        canPollChange.subscribe(this) { value ->
            if (value && pendingRefresh && lastVideoMetadataRequest != null && lastVideoMetadataRequest?.videoId.isNullOrBlank()
                    .not()
            ) {
                load(
                    lastVideoMetadataRequest!!.videoId,
                    lastVideoMetadataRequest!!.playbackState.chromecastMode,
                    lastVideoMetadataRequest!!.playbackState.hdrMode
                )
            }
        }
    }

    private fun load(videoId: String, chromecastMode: Boolean, hdrMode: Boolean) {
        val playbackState = PlaybackState(chromecastMode, hdrMode)
        // The request is stored and the pending flag cleared before the provider check, so with no
        // provider the call is dropped but still remembered for replay.
        lastVideoMetadataRequest = VideoMetadataRequestModel(videoId, playbackState)
        pendingRefresh = false

        val providerInstance = videoMetadataProvider ?: return
        val videoIdRes = stringResolverService.resolve(videoId)

        // Stops a request still in flight; result coroutines already launched on the main scope
        // are not children of job and still run.
        job.cancel()
        job = backgroundCoroutineContext.launch {
            val response = providerInstance.requestVideoMetadata(videoIdRes, videoMetadata, playbackState)
            if (response is VideoMetadataResult.Failure) {

                // Results are applied on the main dispatcher, so property observers and stream
                // emissions run there.
                mainCoroutineContext.launch {
                    error = response.toDivaException()
                }

            } else if (response is VideoMetadataResult.Success) {

                mainCoroutineContext.launch {
                    updateVideoMetadata(response.videoMetadata.cleanVideoMetadata(), playbackState)
                }

            }
        }
    }

    internal fun updateVideoMetadata(
        newVideoMetadata: VideoMetadataClean?,
        playbackState: PlaybackState
    ) {
        // The current snapshot becomes the old one before the new one is built, so
        // needToRestartVideo compares against it.
        oldVideoMetadataExtended = newVideoMetadataExtended

        if (newVideoMetadata == null) {
            newVideoMetadataExtended = newVideoMetadataExtended.copy(
                preferredVideoSource = invalidSource,
                playbackState = playbackState
            )
            needToRestart = false

            //load ko
        } else {
            newVideoMetadataExtended = newVideoMetadataExtended.copy(
                preferredVideoSource = videoSourceSelector.invoke(newVideoMetadata),
                playbackState = playbackState
            )
            error = null
            //load ok
        }
        // Example: current id "a" and new id "b" gives true; both "a" with equal dvrType defers to
        // needToRestartVideo; null metadata gives false.
        needToRestart = newVideoMetadata?.let {
            if (videoMetadata?.videoId == newVideoMetadata.videoId) {
                videoMetadata?.dvrType != newVideoMetadata.dvrType || (newVideoMetadataExtended.needToRestartVideo(
                    oldVideoMetadataExtended
                ))
            } else true
        } ?: false

        // Assigning last runs the observer, which overwrites both snapshots' metadata and
        // preferred source and emits the change.
        videoMetadata = newVideoMetadata
    }

    // Picks the first source of the metadata, or the invalid source when there is none
    internal fun videoSourceSelector(videoMetadata: VideoMetadataClean): VideoSourceClean {
        return videoMetadata.sources.firstOrNull() ?: invalidSource
    }

    fun backgroundMode(background: Boolean) {
        this.background = background
    }

    override fun dispose() {
        // canPoll is reset while pendingRefresh may still be set, so the subscription can start a
        // load; the job.cancel below stops it.
        canPoll = true
        pendingRefresh = false
        job.cancel()
        videoSourceSelector = videoMetadataSourceSelectorDefault
        canPollChange.unsubscribeOwner(this)
        videoMetadataChange.unsubscribeOwner(this)
        errorChange.unsubscribeOwner(this)
        videoMetadataChange.dispose()
        canPollChange.dispose()
        errorChange.dispose()
        // The observer still runs after the streams were disposed.
        videoMetadata = null
        videoMetadataProvider = null
        newVideoMetadataExtended.dispose()
        oldVideoMetadataExtended.dispose()
        error = null
        super.dispose()
    }

    /**
     * Setting canPoll may replay a deferred request first; the load that follows cancels that job.
     */
    fun init(videoId: String, chromecastMode: Boolean, hdrMode: Boolean) {
        canPoll = true
        load(videoId, chromecastMode, hdrMode)
    }

    fun refresh(
        videoId: String,
        chromecastMode: Boolean,
        hdrMode: Boolean,
        callback: (() -> Unit)? = null
    ) {
        // The arguments are not stored, so a later replay uses the last request seen by load, not
        // these values.
        if (!canPoll) {
            pendingRefresh = true
            return
        }
        load(videoId, chromecastMode, hdrMode)
        // Runs right after the request is launched, before any response arrives.
        callback?.invoke()
    }
}
