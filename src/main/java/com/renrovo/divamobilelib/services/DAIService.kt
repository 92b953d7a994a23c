/*
 * Runs Google IMA dynamic ad insertion for live video sources. run tears down any earlier loader
 * and stream manager, builds a new loader around the DAIPlayer and the container view, and
 * requests a live stream. The stream URL the player later reports reaches the caller's callback as
 * a copy of the source, and non-live sources pass straight through. Ad events and errors flow
 * through shared listeners into analytics calls and the adActive flag. Player time and pause state
 * set from outside are forwarded to the player, the workaround and pause/resume tracking.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import android.view.ViewGroup
import app.logging2.Logger
import com.renrovo.divacorelib.models.DaiType
import com.renrovo.divacorelib.models.VideoSourceClean
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.Locale
import kotlin.properties.Delegates

class DAIService(
        val context: Context,
        val resolver: StringResolverService,
        val analyticsDispatcher: AnalyticsDispatcher,
        var daiImaAdTagParameters: MutableMap<String, String> = HashMap()
) : DivaService() {

    val imadaiWorkaround = IMADAIWorkaround()
    var containerView: ViewGroup? = null
    private var loader: AdsLoader? = null
    private var manager: StreamManager? = null
    private var adErrorListener: AdErrorEvent.AdErrorListener? = null

    /**
     * Each new progress value is pushed to the DAI player and, as a double, to the workaround,
     * which reads it again when an ad break starts.
     */
    var videoProgress: VideoProgressUpdate by Delegates.observable(VideoProgressUpdate.VIDEO_TIME_NOT_READY) {
        _, _, value ->
        videoStreamPlayer.videoProgress = value
        imadaiWorkaround.receivePlayerTime(value.currentTime.toDouble())
    }

    val adActiveChange = Stream<Boolean>()
    /**
     * cancel and the ad break listeners switch this flag, and pause tracking and manual-stop
     * tracking fire only while it is true.
     */
    var adActive by Delegates.observable(false, adActiveChange)

    val mSdkFactory: ImaSdkFactory = ImaSdkFactory.getInstance()
    val mImaSettings: ImaSdkSettings = mSdkFactory.createImaSdkSettings()

    /**
     * The ad UI language is taken from the device locale once, at construction.
     */
    init {
        mImaSettings.language = Locale.getDefault().language
    }

    /**
     * cancel runs first so that an active break is tracked as a manual stop and the listeners are
     * detached before the loader is completed and released.
     */
    override fun dispose() {
        cancel()
        imadaiWorkaround.dispose()
        containerView = null
        adActiveChange.dispose()
        loader?.contentComplete()
        videoStreamPlayer.dispose()
        loader?.release()
        super.dispose()
    }

    val videoStreamPlayer = DAIPlayer()

    /**
     * Keeps the stream manager, attaches the shared event and error listeners, and publishes the
     * stream ID as a resolver parameter; an empty ID is published as null.
     */
    private val adsLoaderListener: AdsLoader.AdsLoadedListener = object : AdsLoader.AdsLoadedListener {
        override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent?) {
            adsManagerLoadedEvent?.streamManager?.let {
                manager = it
                manager?.addAdEventListener(adEventListener)
                manager?.addAdErrorListener(adErrorListener)
                val streamId = manager?.streamId
                        ?.let { x -> if (x.isEmpty()) null else x }
                resolver.addParam("dai.streamID", streamId)
                Logger.debug("Stream created with id: $streamId")
            }
        }
    }

    val adsLoader: AdsLoader?
        get() = loader

    /**
     * Non-live sources get cb at once with no error. Live sources get cb later, either with the
     * IMA error or with a copy of new that carries the stream URL from the player.
     */
    fun run(old: VideoSourceClean?, new: VideoSourceClean, cb: (adError: AdError?, old: VideoSourceClean?, new: VideoSourceClean) -> Unit) {
        if (new.daiType != DaiType.googleLive) {
            Logger.debug("Skipping DAI")
            cb(null, old, new)
            return
        }
        Logger.debug("Performing DAI")
        // Detaches the shared listeners from the old loader and manager before they are destroyed
        // and released, so the old objects stop calling into them.
        cancel()
        manager?.destroy()
        manager = null
        loader?.release()
        val container = mSdkFactory.createStreamDisplayContainer()
        container.setVideoStreamPlayer(videoStreamPlayer)
        container.setAdContainer(containerView)
        loader = mSdkFactory.createAdsLoader(context, mImaSettings, container)
        loader?.addAdsLoadedListener(adsLoaderListener)
        // Each run makes a new error listener that captures this run's old, new and cb. It tracks
        // the failure, cancels (which also detaches this listener), then passes the error to the
        // caller.
        adErrorListener = object : AdErrorEvent.AdErrorListener {
            override fun onAdError(adErrorEvent: AdErrorEvent?) {
                analyticsDispatcher.trackAdSingleFail(collectData(), collectSingleData(manager?.currentAd))
                cancel()
                Logger.debug("DAI $adErrorEvent")
                cb(adErrorEvent?.error, old, new)
            }
        }
        loader?.addAdErrorListener(adErrorListener)
        // Drops any subscription left from an earlier run, so only this run's handler receives the
        // URL.
        videoStreamPlayer.urlEvent.unsubscribeOwner(this)
        // The first stream URL delivered by the player replaces the source URI
        videoStreamPlayer.urlEvent.subscribe(this) {
            // Unsubscribing first makes the handler fire once; later URLs from the player do not
            // call cb again.
            videoStreamPlayer.urlEvent.unsubscribeOwner(this)
            val c = new.copy(it)
            cb(null, old, c)
        }.also {
            addDisposable(it)
        }
        // The early return means only googleLive reaches this point, so the else branch is not
        // taken.
        when (new.daiType) {
            DaiType.googleLive -> {
                val url = resolver.resolve(new.uri)
                // The resolved value is passed as the live stream asset key, with no API key.
                val request = mSdkFactory.createLiveStreamRequest(url, null)
                // The tag parameters are read when the request is built, so later changes to the
                // map affect only later run calls.
                request.setAdTagParameters(daiImaAdTagParameters)
                loader?.requestStream(request)
            }
            else -> {}
        }
    }

    /**
     * A manual stop is tracked only while an ad break is active. Nulling adErrorListener means the
     * next run must create a new one; the loader and manager themselves are left for dispose or
     * the next run to release.
     */
    fun cancel() {
        if (adActive)
            analyticsDispatcher.trackAdManualStop(collectData())
        adActive = false
        loader?.removeAdsLoadedListener(adsLoaderListener)
        loader?.removeAdErrorListener(adErrorListener)
        manager?.removeAdEventListener(adEventListener)
        manager?.removeAdErrorListener(adErrorListener)
        videoStreamPlayer.urlEvent.unsubscribeOwner(this)
        resolver.removeParam("dai.streamID")
        adErrorListener = null
    }

    /**
     * Every event carries ad_type "mid", and each call builds a fresh map.
     */
    fun collectData(): HashMap<String, Any> {
        val d = hashMapOf<String, Any>()
        d.put("ad_type", "mid")
        return d
    }

    /**
     * When there is no ad, duration 0 and an empty title are reported.
     */
    private fun collectSingleData(ad: Ad?): HashMap<String, Any> {
        val d = hashMapOf<String, Any>()
        val duration = ad?.duration ?: 0
        val title = if (ad == null) "" else ad.title
        d.put("ad_duration", duration)
        d.put("ad_title", title)
        return d
    }

    /**
     * Maps IMA ad events to analytics calls. Break start and break end also switch adActive, and
     * break start passes the current player time and ad to the workaround.
     */
    private val adEventListener = object : AdEvent.AdEventListener {
        override fun onAdEvent(adEvent: AdEvent?) {
            adEvent ?: return
            Logger.debug(adEvent.type)
            when (adEvent.type) {
                AdEvent.AdEventType.AD_BREAK_STARTED -> {
                    analyticsDispatcher.trackAdStart(collectData())
                    adActive = true
                    manager?.currentAd?.let {
                        imadaiWorkaround.start(videoProgress.currentTime.toDouble(), it)
                    }
                }
                AdEvent.AdEventType.STARTED -> {
                    analyticsDispatcher.trackAdSingleStart(collectSingleData(adEvent.ad), collectData())
                }
                AdEvent.AdEventType.COMPLETED -> {
                    analyticsDispatcher.trackAdSingleStop(collectSingleData(adEvent.ad), collectData())
                }
                // A skipped ad is tracked as both a skip and a stop.
                AdEvent.AdEventType.SKIPPED -> {
                    analyticsDispatcher.trackAdSingleSkip(collectSingleData(adEvent.ad), collectData())
                    analyticsDispatcher.trackAdSingleStop(collectSingleData(adEvent.ad), collectData())
                }
                AdEvent.AdEventType.CLICKED -> {
                    analyticsDispatcher.trackAdSingleClick(collectSingleData(adEvent.ad), collectData())
                }
                AdEvent.AdEventType.AD_BREAK_ENDED -> {
                    analyticsDispatcher.trackAdStop(collectData())
                    adActive = false
                }
                else -> {}
            }
        }
    }
    /**
     * Pause or resume of the current ad is tracked only on a real change while a break is active
     * and a stream manager exists; for example, setting true twice tracks one pause.
     */
    var mediaPlayerStatePaused by Delegates.observable(false) { prop, oldValue, newValue ->
        if (oldValue != newValue && adActive) {
            manager?.let {
                if (newValue) {
                    Logger.debug("Ad single pause")
                    analyticsDispatcher.trackAdSinglePause(collectSingleData(it.currentAd), collectData())
                } else {
                    Logger.debug("Ad single resume")
                    analyticsDispatcher.trackAdSingleResume(collectSingleData(it.currentAd), collectData())
                }
            }
        }
    }
}
