/*
 * Keeps an MRSS video list in step with the current video metadata. receiveVideoMetadata picks the
 * first multistream list that has a feed URL. startPolling then downloads and parses that feed,
 * and repeats the download on a shared timer when the list sets a polling interval. Parsed,
 * localized items are published on the main thread through videoListModel, whose setter emits
 * videoListModelChange only when the content changes. The string resolver must come from the
 * secondary constructor; without it, metadata is ignored and nothing is downloaded.
 */
package com.renrovo.divamobilelib.services.providers

import app.mrss.MRSSModel
import app.xml.VideoItemParser
import app.xml.XmlUtils
import com.renrovo.divacorelib.models.VideoListBehaviour
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.services.DivaService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PollingTimer
import okhttp3.Call
import kotlin.properties.Delegates

class MultistreamService() : DivaService() {

    private var stringResolverService : StringResolverService? = null
    private var timerPolling: PollingTimer? = null
    private var videoMetadata: VideoMetadataClean? = null
    private var videoListXmlCall: Call? = null

    companion object {
        fun multistreamEnabled(f: VideoMetadataClean?): Boolean {
            return true
        }

        /**
         * Chooses the first list whose behaviour is multistream switch or multiview and whose feed
         * URL is non-empty; null metadata, no lists or no match give null.
         */
        fun videoListFrom(f: VideoMetadataClean?): VideoListClean? {
            return f?.videoLists?.firstOrNull {
                (it.behaviour == VideoListBehaviour.multistreamSwitch || it.behaviour == VideoListBehaviour.multistreamMultiview) && it.feedUrl.isNotEmpty()
            }
        }
    }



    /**
     * Compares lists by element equality, so a re-download with equal items emits nothing.
     */
    var videoListModel: List<MRSSModel> by Delegates.observable(emptyList()) { _, old, new ->
        if (old != new) {
            videoListModelChange.emit(this.videoListModel)
        }
    }

    var videoListModelChange: Stream<List<MRSSModel>> = Stream()

    constructor(stringResolverService: StringResolverService) : this() {
        this.stringResolverService = stringResolverService
        // One timer is reused across startPolling calls; stopPolling removes only this service's
        // tick subscription and stops the timer.
        timerPolling = PollingTimer(1000)
    }

    override fun dispose() {
        timerPolling?.dispose()
        videoListModelChange.dispose()
        videoListXmlCall?.cancel()
        videoListXmlCall = null
        super.dispose()
    }

    /**
     * Ids match ignoring case. An unknown or null id yields the last item, and the last item
     * yields null: with ids a, b, c, next(b) is c, next(c) is null and next(x) is c.
     */
    fun next(id: String?): MRSSModel? {
        val currentIndex = videoListModel.indexOfFirst { it.idText.equals(id, ignoreCase = true) }
        if (currentIndex < 0) {
            return videoListModel.lastOrNull()
        }

        return videoListModel.getOrNull(currentIndex + 1)
    }

    /**
     * Unlike next, an unknown id yields null, and previous of the first item is also null because
     * index -1 is out of range.
     */
    fun previous(id: String?): MRSSModel? {
        val currentIndex = videoListModel.indexOfFirst { it.idText.equals(id, ignoreCase = true) }
        if (currentIndex < 0) {
            return null
        }

        val target = this.videoListModel.getOrNull(currentIndex - 1) ?: return null
        return target
    }

    fun receiveVideoMetadata(previous: VideoMetadataClean?, new: VideoMetadataClean) {
        // Returns before storing the metadata, so without a resolver the service keeps no metadata
        // and never polls.
        if (stringResolverService == null) {
            return
        }

        // Metadata with no qualifying list is stored, polling stops and the published list is cleared.
        videoMetadata = new
        val videoListClean = videoListFrom(new)
        if (videoListClean == null) {
            stopPolling()
            // Cancels any download in flight, so a late response cannot republish the old list
            // after it is cleared.
            videoListXmlCall?.cancel()
            videoListModel = emptyList()
            return
        }

        if (!multistreamEnabled(new)) {
            stopPolling()
            videoListModel = emptyList()

            return
        }

        // Polling restarts when the video id changes ignoring case, which includes the first
        // metadata after a null previous, or when the lists differ in count or feed URLs.
        // Otherwise the running poll continues.
        if (
            !new.videoId.equals(previous?.videoId, ignoreCase = true) ||
            (!multistreamEnabled(previous) && multistreamEnabled(new)) ||
            checkVideoLists(previous, new)
        ) {
            startPolling()
        }
    }

    fun resume() {
        if (!multistreamEnabled(videoMetadata)) {
            return
        }
    }

    /**
     * Returns true when there were no previous lists, the counts differ, or a current feed URL is
     * missing from the previous lists. Previous [A,B] against current [A,C] gives true, while
     * [A,B] against [B,A] gives false because order is ignored.
     */
    private fun checkVideoLists(previous: VideoMetadataClean?, current: VideoMetadataClean): Boolean {
        val previousVideoLists = previous?.videoLists
        val currentVideoLists = current.videoLists
        if (
            previousVideoLists == null ||
            previousVideoLists.size != currentVideoLists.size
        ) {
            return true
        }

        return currentVideoLists.any { videoList ->
            !previousVideoLists.any { it.feedUrl == videoList.feedUrl }
        }
    }

    private fun download(url: String?) {
        if (url == null) {
            return
        }

        val stringResolverService = stringResolverService ?: return

        val u = stringResolverService.resolve(url)

        // The callback checks whichever call is stored when it runs, so a newer download that
        // replaced this one decides whether the cancellation check passes.
        videoListXmlCall = NetworkClient.getAsyncOnThread(u, { _, response, body ->
            if (videoListXmlCall?.isCanceled() == true) {
                return@getAsyncOnThread
            }

            if (body == null) {
                return@getAsyncOnThread
            }

            if (!NetworkClient.isSuccessful(response)) {
                return@getAsyncOnThread
            }

            // A malformed body counts as a failure: the parse exception is swallowed and the list
            // already published stays unchanged.
            val xmlDocument = try {
                XmlUtils.parseXml(body)
            } catch (ex: Exception) {
                null
            }
            if (xmlDocument == null) {
                return@getAsyncOnThread
            }
            // Reads only item nodes under rss/channel and localizes each to the resolved culture;
            // items whose parse or localization gives null are dropped.
            val xmlItemList = XmlUtils.findNodes(xmlDocument, "rss", "channel", "item")

            val localVideoListModel = arrayListOf<MRSSModel>()
            for (videoNode in xmlItemList) {
                val videoItemParser = VideoItemParser(stringResolverService, videoNode)
                val videoModel = videoItemParser.parse()
                val localizedVideoModel = videoModel?.localize(stringResolverService.resolve("{d.culture}"))

                if (localizedVideoModel != null) {
                    localVideoListModel.add(localizedVideoModel)
                }
            }

            // Assigns on the main handler so videoListModelChange listeners get the update there,
            // even when every item was dropped and the list is empty.
            BackgroundDispatcher.mainHandler.post {
                this.videoListModel = localVideoListModel
            }
        }, false)
    }

    fun startPolling() {
        // Removes the earlier tick subscription first, so repeated calls do not stack several
        // download handlers on the shared timer.
        stopPolling()

        val videoList = videoListFrom(videoMetadata) ?: return

        download(videoList.feedUrl)
        // A missing or non-positive interval means the feed is fetched once and no timer is
        // scheduled.
        val pollingInterval = videoListFrom(videoMetadata)?.pollingInterval?.toLong() ?: 0L
        if (pollingInterval > 0) {
            timerPolling?.onTick?.subscribeOnMainThread(this) {
                download(videoList.feedUrl)
            }

            timerPolling?.schedule(pollingInterval, false)
        }
    }

    fun stopPolling() {
        timerPolling?.onTick?.unsubscribeOwner(this)
        if (timerPolling?.isRunning == true) {
            timerPolling?.stop()
        }
    }
}
