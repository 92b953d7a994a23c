/*
 * Wraps the IMA SDK to request a VAST ad tag, play its ad breaks inside a given container and
 * republish SDK events on two streams. load builds a fresh loader and request; the SDK then calls
 * onAdsManagerLoaded, which registers this object on the manager and initialises it. Later
 * AdEvents reach onAdEvent, which updates started, adBreakReady and adCurrent and maps event types
 * to ADVIMAEvent values. Playback is started here only while skipMode and background are both
 * false. containerView must be set before load, because the display container takes it at that
 * point.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import android.widget.FrameLayout
import app.logging2.Logger
import com.renrovo.divamobilelib.events.Stream
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import java.util.Locale

class ADVIMAService(val context: Context) : AdsLoader.AdsLoadedListener, AdErrorListener, AdEventListener {
    /**
     * Handed to every ads request and reset at the start of each load.
     */
    val contentProgressProvider = ContentProgressProvider()
    val event = Stream<ADVIMAEvent>()
    /**
     * Receives every raw event type, AD_PROGRESS included, before the mapping to event.
     */
    val onAdvEvent = Stream<AdEventType>()
    var containerView: FrameLayout? = null
    var adsLoader: AdsLoader? = null
        private set
    var mAdsManager: AdsManager? = null
    var adCurrent: Ad? = null
    var skipMode = false
    var started = false
    /**
     * True once a break is ready but possibly not started, for example when it arrived while
     * skipMode or background was set.
     */
    var adBreakReady = false
    var background = false
    var adPhaseType: AdPhase = AdPhase.preroll
    private val mImaSettings: ImaSdkSettings
    private val mSdkFactory: ImaSdkFactory

    // An ad break can be resumed only while the ads manager still reports ad progress
    private fun resumable(service: ADVIMAService): Boolean {
        Logger.debug("progress: " + service.mAdsManager?.adProgress)
        // A null manager or null progress both yield false, so resume falls back to pausing and
        // discarding.
        return service.mAdsManager?.adProgress?.duration != null
    }

    fun destroyAdsLoader() {
        removeListenerAdsLoader()
        adsLoader?.contentComplete()
        adsLoader = null
    }

    /**
     * Also clears started and adBreakReady, so flags from the discarded manager do not carry over
     * to a later load.
     */
    fun destroyAdsManager() {
        mAdsManager?.removeAdErrorListener(this)
        mAdsManager?.removeAdEventListener(this)
        mAdsManager?.discardAdBreak()
        mAdsManager?.destroy()
        mAdsManager = null
        started = false
        adBreakReady = false
    }

    fun dispose() {
        containerView = null
        onAdvEvent.dispose()
        destroyAdsLoader()
        destroyAdsManager()
        adCurrent = null
        event.dispose()
    }

    /**
     * Resets progress and per-break state, then sends an asynchronous request whose outcome
     * arrives in onAdsManagerLoaded or onAdError.
     */
    fun load(vastPath: String) {
        contentProgressProvider.reset()
        Logger.debug("requesting vast: $vastPath")
        started = false
        adBreakReady = false
        adCurrent = null
        val container = mSdkFactory.createAdDisplayContainer()
        container.setAdContainer(containerView)
        val request = mSdkFactory.createAdsRequest()
        request.setAdTagUrl(vastPath)
        request.setContentProgressProvider(contentProgressProvider)
        // Detaches this object from any previous loader before replacing it, so the old loader no
        // longer calls back here.
        removeListenerAdsLoader()
        adsLoader = mSdkFactory.createAdsLoader(context, mImaSettings, container)
        adsLoader?.addAdErrorListener(this)
        adsLoader?.addAdsLoadedListener(this)
        adsLoader?.requestAds(request)
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        Logger.error("Ad Error: " + adErrorEvent.error.message)
        destroyAdsLoader()
        // The manager can still be null here, for example when the tag request itself fails, so
        // the error may carry a null ad.
        event.emit(ADVIMAEvent.Error(mAdsManager?.currentAd))
    }

    override fun onAdEvent(adEvent: AdEvent) {
        if (adEvent.type != AdEventType.AD_PROGRESS)
            Logger.debug("Event: " + adEvent.type + " timeoffset: " + (adEvent.ad?.adPodInfo?.timeOffset ?: "none") + " bg:" + background)
        val evType = adEvent.type
        onAdvEvent.emit(evType)
        when (evType) {
            AdEventType.AD_BREAK_READY -> {
                adBreakReady = true
                // Since auto-play is off (see init), a ready break only plays if this call is
                // made; otherwise adBreakReady stays true.
                if (!skipMode && !background)
                    mAdsManager?.start()
            }

            AdEventType.TAPPED -> event.emit(ADVIMAEvent.Tapped())
            AdEventType.SKIPPED -> {
                adCurrent = adEvent.ad
                event.emit(ADVIMAEvent.SingleSkip(adCurrent))
            }

            AdEventType.SKIPPABLE_STATE_CHANGED -> event.emit(ADVIMAEvent.SkipStateChanged(adCurrent))
            AdEventType.ALL_ADS_COMPLETED -> event.emit(ADVIMAEvent.AllAdsComplete())
            AdEventType.COMPLETED -> {
                adCurrent = adEvent.ad
                event.emit(ADVIMAEvent.SingleComplete(adCurrent))
            }

            AdEventType.STARTED -> {
                adCurrent = adEvent.ad
                event.emit(ADVIMAEvent.SingleStart(adCurrent))
            }

            AdEventType.CONTENT_PAUSE_REQUESTED -> {
                started = true
                adCurrent = adEvent.ad
                event.emit(ADVIMAEvent.Start(adCurrent))
            }

            AdEventType.CLICKED -> {
                adCurrent = adEvent.ad
                event.emit(ADVIMAEvent.SingleClick(adCurrent))
            }

            // Only the preroll phase starts on LOADED; in other phases this class starts ads only
            // through AD_BREAK_READY.
            AdEventType.LOADED -> if (!skipMode && !background && adPhaseType == AdPhase.preroll)
                mAdsManager?.start()

            // Example: a two-ad preroll gives CONTENT_PAUSE_REQUESTED (started true), STARTED and
            // COMPLETED for each ad, then this event, which clears both flags and emits Complete
            // with the last ad.
            AdEventType.CONTENT_RESUME_REQUESTED -> {
                started = false
                adBreakReady = false
                event.emit(ADVIMAEvent.Complete(adCurrent))
            }

            AdEventType.AD_BUFFERING -> event.emit(ADVIMAEvent.AdBuffering(adCurrent))
            else -> {}
        }
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        Logger.debug("ad manager loaded")
        mAdsManager = adsManagerLoadedEvent.adsManager
        mAdsManager?.addAdErrorListener(this)
        mAdsManager?.addAdEventListener(this)
        // init lets the manager load its ads; nothing plays until onAdEvent calls start.
        mAdsManager?.init()
    }

    fun removeListenerAdsLoader() {
        adsLoader?.removeAdsLoadedListener(this)
        adsLoader?.removeAdErrorListener(this)
    }

    /**
     * Returns true when the break was resumed; otherwise pauses and discards it and returns false.
     */
    fun resume(): Boolean {
        if (resumable(this)) {
            mAdsManager?.resume()
            return true
        }
        mAdsManager?.pause()
        mAdsManager?.discardAdBreak()
        return false
    }

    init {
        mImaSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
        // Ad UI text follows the device language.
        mImaSettings.language = Locale.getDefault().language
        // Ad breaks do not play on their own, which is why onAdEvent decides when to call start.
        mImaSettings.setAutoPlayAdBreaks(false)
        mSdkFactory = ImaSdkFactory.getInstance()
    }
}
