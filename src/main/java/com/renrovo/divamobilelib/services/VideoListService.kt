/*
 * Fetches the feed at the video list's URL, parses each rss/channel/item node into models and
 * publishes the list. pollingStart fetches once, then refetches on each timer tick when the
 * polling interval is positive. pollingStop cancels the pending request and drops the tick
 * subscription. Parsed lists are assigned on the main handler, where the observable property emits
 * changes.
 */
package com.renrovo.divamobilelib.services

import app.mrss.MRSSModel
import app.xml.VideoItemParser
import app.xml.XmlUtils
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.events.Signal
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PollingTimer
import okhttp3.Call
import kotlin.properties.Delegates

class VideoListService (val stringResolverService: StringResolverService, val videoList: VideoListClean) {

    private val timerPolling = PollingTimer(1000)
    val pollEvent = Signal()
    var pendingRefresh: Boolean = false

    /**
     * Emits only when the new list differs by equality, so an identical poll result raises no
     * change event.
     */
    var videoListModel: List<MRSSModel> by Delegates.observable(emptyList()) { _, old, new ->
        if (old != new)
            videoListModelChange.emit(videoListModel)
    }
    var videoListModelChange = Stream<List<MRSSModel>>()

    private var videoListXmlCall: Call? = null

    private fun download(url: String?){
        if (url == null)
            return

        videoListXmlCall = NetworkClient.getAsyncOnThread(stringResolverService.resolve(url), { _, response, body->
            if (videoListXmlCall?.isCanceled() == true)
                return@getAsyncOnThread

            videoListXmlCall = null
            // Fires for every completed, uncanceled request before the status and parse checks, so
            // it marks a poll attempt rather than new data.
            pollEvent.emit()

            if (body == null)
                return@getAsyncOnThread

            if (!NetworkClient.isSuccessful(response))
                return@getAsyncOnThread

            // Malformed XML returns early and leaves the current list untouched.
            val doc = try { XmlUtils.parseXml(body) } catch (e: Exception) { null } ?: return@getAsyncOnThread

            val items = XmlUtils.findNodes(doc, "rss", "channel", "item")

            val posts: ArrayList<MRSSModel> = arrayListOf()
            for (item in items){
                VideoItemParser(stringResolverService, item).parse()?.let {
                    posts.add(it)
                }
            }

            // hand the parsed models over through the dispatcher
            BackgroundDispatcher.mainHandler.post {
                // Set even when the list is unchanged.
                pendingRefresh = true
                videoListModel = posts
            }
        }, false)
    }

    fun dispose(){
        pollingStop()
        timerPolling.dispose()
        videoListModelChange.dispose()
        videoListXmlCall?.cancel()
        videoListXmlCall = null
    }

    fun pollingStart(){
        // Stopping first removes an earlier tick subscription, so repeated starts don't stack
        // downloads per tick.
        pollingStop()
        download(videoList.feedUrl)

        var interval = videoList.pollingInterval.toLong()

        // A zero or negative interval means one fetch with no timer; 250 is raised to 1000.
        if (interval <= 0)
            return

        if (interval < 1000)
            interval = 1000

        timerPolling.tick?.subscribeOnMainThread(this){
            download(videoList.feedUrl)
        }
        timerPolling.start(interval, false)
    }

    fun pollingStop(){
        videoListXmlCall?.cancel()
        timerPolling.tick?.unsubscribeOwner(this)
        if (timerPolling.isRunning)
            timerPolling.stop()
    }

    companion object
}
