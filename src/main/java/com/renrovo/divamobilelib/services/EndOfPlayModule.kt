/*
 * Drives the end-of-play layer that appears when fullscreen playback nears its end.
 * visibilityManagement compares the remaining time with two thresholds: the first fetches the
 * related video list feeds ahead of time, the second shows the layer. downloadVideoLists downloads
 * and parses those RSS feeds in parallel on IO coroutines and stores the ordered triples in
 * videoListModel, whose observer emits them. evaluateCountdown runs a per-second autoplay
 * countdown through progressListener; interruptCountdown ends it for the session. Only
 * resetSession, called when the video id changes, clears that state so a new countdown can start.
 */
package com.renrovo.divamobilelib.services

import app.clean.AdType
import app.mrss.MRSSModel
import app.xml.VideoItemParser
import app.xml.XmlUtils
import com.renrovo.divacorelib.models.DvrType
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.models.VideoListBehaviour
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import com.renrovo.divamobilelib.ui.TimelineItemType
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.PollingTimer
import java.util.Locale
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Call
import org.w3c.dom.Document

class EndOfPlayModule(val modulesProvider: PlayerServiceHub) : DivaService() {
    internal var videoMetadata: VideoMetadataClean? = null
    /**
     * In visibilityManagement, once less than this many milliseconds remain (but the layer is not
     * yet shown), the related lists are fetched a single time.
     */
    private val LIMIT_STARTING_DOWNLOAD = 10_000L // 10 seconds
    /**
     * Remaining-time threshold in milliseconds below which visibilityManagement may show the
     * layer, provided playback has stopped.
     */
    private val LIMIT_SHOW_LAYER = 1_000L // 1 second
    var hasReachedEoPChange: Stream<Boolean> = Stream()
    var visibilityChange: Stream<Boolean> = Stream()
    var videoListModelChange: Stream<List<Triple<TimelineItemType, VideoListClean, List<MRSSModel>>>?> = Stream()
    /**
     * Set by receiveVideoMetadata when the video lists or the image differ from the previous
     * metadata.
     */
    var isChanged: Boolean = false
    /**
     * Makes the prefetch in visibilityManagement happen only once; it is cleared again when the
     * layer becomes visible.
     */
    internal var downloadedBeforeShow = false
    var progressListener: EoPCountDownListener? = null

    private val timerPolling = PollingTimer(1000)

    private var downloadingSemaphore = false
    private var lastDownloadedUrl: String? = null
    private var videoListXmlCall: Call? = null
    /**
     * Set when evaluateCountdown starts a countdown and cleared only by interruptCountdown, so a
     * countdown that ends on its own still blocks a new one.
     */
    private var countdownJob: Job? = null
    /**
     * Once true, evaluateCountdown starts no new countdown until resetSession.
     */
    var autoPlayOver: Boolean = false
    /**
     * Last countdown second reported to the listener, or -1 when no countdown has run in this
     * session.
     */
    var autoPlayReachedProgress: Int = -1

    private var endOfPlayAvailable: Boolean = false
    var hasReachedEoP: Boolean by Delegates.observable(false){_, old, new ->
        if (old!=new)
            hasReachedEoPChange.emit(new)
    }
    /**
     * Does nothing unless the value actually changes. Hiding clears the list model and tracks the
     * close. Showing turns off zoom, re-arms the prefetch flag, marks EoP as reached and sends the
     * video-end and open analytics. The visibility stream emits after all of that.
     */
    var isVisible: Boolean by Delegates.observable(false){_, old, new ->
        if (old!=new) {
            updateChromecast(new)

            // Tracking with new value state
            if (!new) {
                cleanData()
                modulesProvider.analyticsDispatcher.trackEndOfPlayClose()
            }
            if (new) {
                modulesProvider.uiService.zoomMode.active = false
                downloadedBeforeShow = false
                hasReachedEoP = true
                modulesProvider.mediaAnalyticsService.videoEnd()
                modulesProvider.analyticsDispatcher.trackEndOfPlayOpen()
            }

            // Emit change
            visibilityChange.emit(new)
        }
    }

    // triples: TimelineItemType type, VideoListClean videoList, List<MRSSModel>? items
    var videoListModel: List<Triple<TimelineItemType, VideoListClean, List<MRSSModel>>>? by Delegates.observable(null){_, old, new ->
        if (old!=new)
            // By the time the observer runs the property already holds the new value, so this
            // emits the new list.
            videoListModelChange.emit(videoListModel)
    }

    init {
        // Rotating the device stops any running countdown, which also blocks further autoplay for
        // this video.
        addDisposable(modulesProvider.activityService.onOrientationChanged.subscribeInternal {
            interruptCountdown()
        })

        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal {
            // Compares the old and new metadata by videoId, so moving from no metadata to some
            // metadata also counts as a video change.
            if (it.first?.videoId != it.second?.videoId) {

                // changing video, interrupt countdown and reset session
                interruptCountdown()
                resetSession()
            }
        })
    }

    /**
     * Each list's feedUrl is resolved, downloaded and parsed in its own async block. A list whose
     * download or parse fails gets an empty result, and later drops out of the model.
     */
    private fun downloadVideoLists(videoLists: List<VideoListClean>) {
        val videoListsInfo =
            videoLists.map { videoList -> Pair(videoList, modulesProvider.stringResolverService.resolve(videoList.feedUrl)) }.toList()
        if (videoListsInfo.isEmpty())
            return

        CoroutineScope(Dispatchers.IO).launch {
            val resultDeferred = videoListsInfo.map {
                async {
                    val downloaded = NetworkClient.getSync(it.second)     //Douwnload XML
                    if (downloaded == null)    //Check download
                        return@async(Pair(it.first, emptyList<MRSSModel>()))

                    var doc: Document? = null
                    try {
                        doc = XmlUtils.parseXml(downloaded) //Parse xml
                    } catch (error: Exception) {
                    }
                    if (doc == null) //Check parsing
                        return@async(Pair(it.first, emptyList<MRSSModel>()))

                    val nodes = XmlUtils.findNodes(doc, "rss", "channel", "item")    //Get xml nodes
                    val models = ArrayList<MRSSModel>()
                    var removedCurrent: MRSSModel? = null
                    for (k in nodes) {
                        val parsed = VideoItemParser(modulesProvider.stringResolverService, k).parse()
                        if (parsed != null) {
                            // Every parsed item is localized to the culture that the string
                            // resolver returns for {d.culture}.
                            models.add(parsed.localize(modulesProvider.stringResolverService.resolve("{d.culture}")))
                            // The item whose id equals the current video id (ignoring case) is
                            // removed, so the layer does not offer the video that just ended. If
                            // several items match, only the last one is removed.
                            if (parsed.idText.lowercase(Locale.getDefault()) == videoMetadata?.videoId?.lowercase(Locale.getDefault())) {
                                removedCurrent = parsed
                            }
                        }
                    }
                    if (removedCurrent != null)
                        models.removeAt(models.indexOf(removedCurrent))
                    return@async(Pair(it.first, models))
                }
            }

            CoroutineScope(Dispatchers.IO).launch {
                // Waits until every feed has finished before the model is built, so lists are
                // assigned together and in input order.
                val results = resultDeferred.awaitAll()

                // check there is at least 1 recommended video list with switch behaviour
                val recommendedFound = videoLists.firstOrNull { it.isRecommended && it.behaviour == VideoListBehaviour.switch_ } != null
                var switchFirstAssigned = false

                val newVideoListModel = videoLists.mapNotNull {
                    when (it.behaviour) {
                        VideoListBehaviour.switch_ -> {
                            // Only switch lists survive. If some switch list is recommended, the
                            // first recommended one becomes RECOMMENDED; otherwise the first
                            // switch list does. Example: [A switch, B switch recommended, C modal]
                            // gives A GENERIC, B RECOMMENDED, and C is dropped. If the chosen list
                            // has no items it is dropped, and no other list is promoted.
                            val type = if ((recommendedFound && !switchFirstAssigned && it.isRecommended) || (!recommendedFound && !switchFirstAssigned)) {
                                switchFirstAssigned = true
                                TimelineItemType.RECOMMENDED
                            } else {
                                TimelineItemType.GENERIC
                            }

                            // Results pair each list with its items, so the lookup is by equality
                            // with the same VideoListClean object.
                            val items = results.first { r -> r.first == it }.second
                            if (items.isEmpty()) null else Triple(type, it, items)
                        }
                        else -> null
                    }
                }.sortedWith { a, b ->
                    when {
                        // At most one entry is RECOMMENDED, so this comparator only moves it to
                        // the front. sortedWith is stable, so GENERIC entries keep feed order.
                        a.first == TimelineItemType.RECOMMENDED -> -1
                        b.first == TimelineItemType.RECOMMENDED -> 1
                        else -> 0
                    }
                }

                // This assignment runs on an IO thread, so the change stream emits from that
                // thread.
                videoListModel = newVideoListModel
            }
        }
    }

    private fun pollingStart(delayMillis: Long) {
        timerPolling.stop()
        timerPolling.start(delayMillis)
        addDisposable(timerPolling.onTick.subscribeInternal {
            videoMetadata?.videoLists?.let {
                downloadVideoLists(it)
            }
        })
    }

    /**
     * Clears the per-video countdown and EoP flags. It runs when the video id changes.
     */
    private fun resetSession() {
        autoPlayReachedProgress = -1
        hasReachedEoP = false
        autoPlayOver = false
    }

    /**
     * Returns whether the caller should show the custom countdown progress bar. Example: 7500 ms
     * remaining gives a countdown of 7; the max and value are set to 7, then each loop pass waits
     * one second before reporting 7, 6, …, 0. Reaching 0 therefore takes about eight seconds.
     */
    fun evaluateCountdown(remainingTimeMillis: Long, videoId: String?, videoList: VideoListClean?): Boolean {
        var needCustomProgressBar = false
        if (videoId == modulesProvider.uiService.currentVideoId) {
            // same video as the current one: nothing to do
        } else if (remainingTimeMillis > 0 && !autoPlayOver && countdownJob == null) {
            // init countdown
            needCustomProgressBar = true
            val countdown = (remainingTimeMillis / 1000).toInt()
            progressListener?.onMaxChanged(countdown)
            progressListener?.onValueChanged(countdown)
            autoPlayReachedProgress = countdown
            countdownJob = CoroutineScope(Dispatchers.Main).launch {
                for (progress in countdown downTo 0) {
                    // Cancellation is also noticed by delay, which throws, so a cancelled job
                    // stops at the latest on its next wait.
                    if (!isActive)
                        break

                    delay(1000L)
                    progressListener?.onValueChanged(progress)
                    autoPlayReachedProgress = progress

                    if (progress == 0) {
                        // Marks autoplay done so that later calls in this session only take the
                        // redisplay branch.
                        autoPlayOver = true

                        // send analytics upon auto-video-switch requesting
                        if (isActive) {
                            progressListener?.onCountDownOver(true)
                            if (videoList != null && videoId != null)
                                modulesProvider.analyticsDispatcher.trackEndOfPlayAutoVideoPlay(videoId, videoList.behaviour.value, videoList.id)
                        }
                    }
                }
            }
        } else if (remainingTimeMillis > 0) {
            // session already started during countdown
            val countdown = (remainingTimeMillis / 1000).toInt()
            progressListener?.onMaxChanged(countdown)
            progressListener?.onValueChanged(autoPlayReachedProgress)
            needCustomProgressBar = true
        }

        return needCustomProgressBar
    }

    /**
     * Only a true status is forwarded to the Chromecast player, with the current image; false does
     * nothing.
     */
    internal fun updateChromecast(status: Boolean) {
        if (status) {
            modulesProvider.mediaPlayerService.chromecastPlayer.updateEopStatus(true, videoMetadata?.image)
        }
    }

    fun cleanData() {
        videoListModel = null
    }

    /**
     * The flags are reset before the streams are disposed, so their observers can still run
     * (clearing data and tracking the close if the layer was showing) while the streams are live.
     */
    override fun dispose() {
        interruptCountdown()
        hasReachedEoP = false
        isVisible = false
        videoListXmlCall?.cancel()
        videoListXmlCall = null
        visibilityChange.dispose()
        videoListModelChange.dispose()
        timerPolling.stop()
        timerPolling.dispose()
        super.dispose()
    }

    /**
     * Tells the listener that the countdown did not complete (false) and sets autoPlayOver, so
     * autoplay stays off until resetSession.
     */
    fun interruptCountdown() {
        // only call this if we need to stop a countdown probably running
        if (countdownJob != null) {
            progressListener?.onCountDownOver(false)
            autoPlayOver = true // interrupt countdown forever in current session
            countdownJob?.cancel()
            countdownJob = null
        }
    }

    fun isEnabled() = endOfPlayAvailable && modulesProvider.uiService.playerSize != PlayerScreenMode.MODALVIDEO

    /**
     * Because RECOMMENDED is sorted to the front, this returns that list's items when such a list
     * exists.
     */
    fun next(): List<MRSSModel>? = videoListModel?.firstOrNull()?.third

    fun readEoPVideoLists() {
        this.videoMetadata?.videoLists?.let {
            downloadVideoLists(it)
        }
    }

    fun receiveVideoMetadata(videoMetadata: VideoMetadataClean) {
        // reset flag in case of video change in same session
        val oldVideoLists = this.videoMetadata?.videoLists
        // A change in video lists counts only if earlier lists existed. For the first metadata,
        // isChanged depends only on whether the image differs from null.
        val areListsChanged = oldVideoLists != null && oldVideoLists != videoMetadata.videoLists
        isChanged =  if (areListsChanged) true else this.videoMetadata?.image != videoMetadata.image
        // The reached-EoP flag survives a metadata refresh of the same video but is cleared for a
        // different one.
        hasReachedEoP = if (this.videoMetadata?.videoId == videoMetadata.videoId) hasReachedEoP  else false
        this.videoMetadata = videoMetadata
        endOfPlayAvailable = videoMetadata.dvrType != DvrType.none
        // if EoP is visible and the video lists or image changed, read the related video lists immediately
        if (isVisible && isChanged) {
            readEoPVideoLists()
        }
    }

    fun requestReplay() {
        modulesProvider.analyticsDispatcher.trackEndOfPlayManualReplay()
        interruptCountdown()
        modulesProvider.uiService.replayEndOfPlayRequest()
    }

    /**
     * Modal lists open the item in the modal player, and only outside an ad phase and while an
     * activity exists. All other behaviours ask the UI to switch, as a multistream or video-list
     * switch.
     */
    fun requestVideoSwitch(it: MRSSModel, videoList: VideoListClean, isMultistream: Boolean = false) {
        // manual switch
        if (videoList.behaviour == VideoListBehaviour.modal) {
            if (!modulesProvider.advService.isAdPhase)
                modulesProvider.activityService.activity
                    ?.let { activity -> modulesProvider.modalVideoService.open(it.idText, modulesProvider, activity) }
        } else {
            if (isMultistream)
                modulesProvider.uiService.videoSwitchRequest(VideoSwitchType.Multistream(it.idText))
            else
                modulesProvider.uiService.videoSwitchRequest(VideoSwitchType.VideoList(it.idText))
        }
    }

    fun stop() {
        isVisible = false
    }

    fun visibilityManagement(
        state: State,
        position: Long,
        duration: Long,
        playerSize: PlayerScreenMode,
        isControlsPanelShown: Boolean,
        ad: AdType?,
        isSeekbarScrubbing: Boolean,
        isInitAfterError: Boolean,
    ) {
        // Acts only when fullscreen, controls are hidden, ad is not null, the user is not
        // scrubbing and the player is not re-initialising after an error; otherwise isVisible is
        // left as it is. Example: duration 60000 and position 59500 leave 500 ms, so the layer
        // shows if playback has stopped. At position 52000, 8000 ms remain, so the lists are
        // prefetched once and the layer is hidden.
        if (playerSize == PlayerScreenMode.FULLSCREEN && !isControlsPanelShown && ad != null && !isSeekbarScrubbing && !isInitAfterError) {
            // show caso 1
            if (duration > 0 && duration - position < LIMIT_SHOW_LAYER && position != 0L && state != State.BUFFERING && state != State.PLAYING && !modulesProvider.mediaPlayerService.isPlaying()) {
                isVisible = true
            } else if (duration > 0 && duration - position < LIMIT_STARTING_DOWNLOAD) {
                if (!downloadedBeforeShow) {
                    downloadedBeforeShow = true
                    readEoPVideoLists()
                }
                isVisible = false
            } else {
                isVisible = false
            }
        }
    }

    /**
     * Builds a replay item from the current metadata, using empty strings when metadata, title or
     * the resolved image are missing.
     */
    val watchAgain: MRSSModel
        get() = MRSSModel(
            id = videoMetadata?.videoId ?: "",
            title = videoMetadata?.title ?: "",
            videoThumbnail = modulesProvider.stringResolverService.resolve(videoMetadata?.image) ?: ""
        )
}
