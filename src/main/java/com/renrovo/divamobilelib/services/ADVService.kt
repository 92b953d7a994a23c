/*
 * Runs a chain of preroll and midroll ads through an ADVIMAService and turns its events into state
 * flags, streams and analytics calls. init() stores the collection URL. start() builds a cursor
 * from that URL, subscribes to advIMAService.event and calls playAdvOrEndPreroll. That method
 * either loads the cursor's current template or, when none are left, ends the ad phase and emits
 * prerollComplete. In the foreground, Error and preroll Complete events advance the cursor and
 * loop back into it. background() and foreground() pause, tear down, resume or restart the ads
 * manager, and stop() resets the phase, cursor and init params.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import android.os.Handler
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import app.logging2.Logger
import kotlin.properties.Delegates

/**
 * Needs the Context only for its main looper in dispose; every analytics call goes through
 * analyticsDispatcher, mostly pairing per-ad data from collectSingleData with phase data from
 * collectData.
 */
class ADVService(private val context: Context, private val analyticsDispatcher: AnalyticsDispatcher) : DivaService() {
    // region private var declaration
    val advIMAService = ADVIMAService(context)
    /**
     * Null before start() and after stop(); while null, collectData returns an empty map and
     * playAdvOrEndPreroll treats nothing as left.
     */
    private var adTemplateCursor: AdTemplateCursor? = null
    /**
     * Set by background() and cleared by foreground(). While set, Error and Complete events do not
     * advance the cursor, and SingleStart or AdBuffering force a pause.
     */
    private var background = false
    // endregion

    // region public var declaration
    var initParams: InitParams? = null
    var adPhaseType: AdPhase = AdPhase.preroll
        set(value) {
            field = value
            // Mirrors the phase into advIMAService so both objects always hold the same value
            // after any assignment here.
            advIMAService.adPhaseType = value
        }
    var isVideoSwitch = false
    val onAdvsStart = Stream<Any?>()
    val onMidStart = Stream<Any?>()
    /**
     * Counts SingleComplete events since the last start(); its value is what prerollComplete
     * carries.
     */
    var adsCompleted: Int = 0
    val prerollComplete = Stream<Int>()
    val isAdPhaseChange = Stream<Boolean>()
    var isAdPhase by Delegates.observable(false, this.isAdPhaseChange)
    val isAdLoadingChange = Stream<Boolean>()
    var isAdLoading by Delegates.observable(false, this.isAdLoadingChange)
    val adIsPlayingChange = Stream<Boolean>()
    var adIsPlaying by Delegates.observable(false, this.adIsPlayingChange)
    val adIsPausedChange = Stream<Boolean>()
    var adIsPaused by Delegates.observable(false, this.adIsPausedChange)
    val adIsTapped = Stream<Boolean>()
    val adIsInSingleChange = Stream<Boolean>()
    var isInSingle by Delegates.observable(false, this.adIsInSingleChange)
    /**
     * Reads and writes straight through to advIMAService's progress provider; this class keeps no
     * copy.
     */
    var contentProgress: VideoProgressUpdate
        get() = advIMAService.contentProgressProvider.videoProgress
        set(value) {
            advIMAService.contentProgressProvider.videoProgress = value
        }
    /**
     * False when advIMAService has no current ad.
     */
    val isSkippable: Boolean
        get() = advIMAService.adCurrent?.isSkippable == true
    val isSkipStateChange = Stream<Boolean>()
    var isSkipState by Delegates.observable(false, this.isSkipStateChange)
    val isSkipSingleChange = Stream<Boolean>()
    var isSkipSingle by Delegates.observable(false, this.isSkipSingleChange)
    // endregion

    // region helper fun declaration
    private fun collectSingleData(ad: Ad?): HashMap<String, Any> = hashMapOf(
            "ad_duration" to (ad?.duration ?: 0),
            "ad_title" to (if (ad == null) "" else ad.title)
    )

    fun collectData(): HashMap<String, Any> {
        // With a cursor present the map has one key, e.g. during a midroll it is {"ad_type":
        // "mid"}; the when covers both AdPhase values, so it needs no else branch.
        if (this.adTemplateCursor == null) return hashMapOf()
        return hashMapOf(
                "ad_type" to when (adPhaseType) {
                    AdPhase.preroll -> "pre"
                    AdPhase.midroll -> "mid"
                }
        )
    }

    private fun playAdvOrEndPreroll() {
        // A null cursor counts as zero left, so it ends the phase the same way as an exhausted
        // cursor.
        if ((adTemplateCursor?.left ?: 0) <= 0) {
            //no more ads to load
            adIsPlaying = false
            if(isAdPhase)
                // Exceptions from the stop tracking are swallowed so the phase still ends and
                // prerollComplete is still emitted.
                try {
                    trackAdStop()
                } catch (exception: Exception) {
                }
            isAdPhase = false
            prerollComplete.emit(this.adsCompleted)
            // Switches to midroll only if the cursor held at least one template, e.g. left 0 and
            // total 1 gives midroll; a null cursor keeps the current phase.
            if ((adTemplateCursor?.total ?: 0) > 0) {
                adPhaseType = AdPhase.midroll
            }
            return
        }
        isAdPhase = true
        isAdLoading = true
        // Sets both flags before loading, so listeners see the ad as loading until SingleStart
        // clears isAdLoading.
        adTemplateCursor?.let{ advIMAService.load(it.current) }
    }

    /**
     * An empty URL gives a cursor over an empty list; the key and name strings are fixed, and both
     * numeric arguments are zero.
     */
    fun createTemplateCursor(adCollectionUrl: String): AdTemplateCursor {
        val list = arrayListOf<String>()
        if (adCollectionUrl.isNotEmpty())
            list.plusAssign(adCollectionUrl)
        return AdTemplateCursor("AdKey",
                "AdName",
                0,
                0,
                list)
    }
    // endregion

    // region override fun declaration
    override fun dispose() {
        // Teardown is posted to the main looper, so it runs on the main thread after this call
        // returns. The subscription is removed before advIMAService and the streams are disposed.
        Handler(context.mainLooper).post {
            super.dispose()
            advIMAService.event.unsubscribeOwner(this@ADVService)
            advIMAService.dispose()
            listOf<Disposable>(
                    advIMAService.event,
                    onAdvsStart,
                    onMidStart,
                    prerollComplete,
                    adIsPlayingChange,
                    adIsPausedChange,
                    isAdLoadingChange,
                    isAdPhaseChange,
                    adIsInSingleChange,
                    isSkipSingleChange,
                    isSkipStateChange,
                    adIsTapped
            ).forEach {
                it.dispose()
            }
        }
    }
    // endregion

    // region public fun declaration
    fun init(adCollectionUrl: String) {
        this.initParams = InitParams(adCollectionUrl)
    }

    fun updateSkipMode(
            currentChromecastConnectionState: ChromecastConnectionState,
            isAdv: Boolean,
            isRemoteControl: Boolean,
            isMediaIsPlaying: Boolean,
            hasPlayingShiftedBetweenBars: Boolean
            ) {
        // Skip mode is on if any one condition holds, e.g. only isRemoteControl true gives true;
        // it is off only when every flag is false and the cast state is DISCONNECTED.
        val isSkipModeActive = listOf(
                currentChromecastConnectionState != ChromecastConnectionState.DISCONNECTED,
                isAdv,
                isRemoteControl,
                isMediaIsPlaying,
                hasPlayingShiftedBetweenBars
        ).contains(true)
        advIMAService.skipMode = isSkipModeActive
    }

    fun start() {
        // Emitted even when init() was never called; in that case start() returns before any phase
        // state changes.
        this.onAdvsStart.emit(null)
        val params = initParams ?: return
        adPhaseType = AdPhase.preroll
        adsCompleted = 0
        isAdPhase = true
        isAdLoading = true
        adTemplateCursor = createTemplateCursor(params.adCollectionUrl)
        if(adTemplateCursor != null) {
            analyticsDispatcher.trackAdStart(collectData())
            // Dropping this owner's earlier subscription first keeps a repeated start() from
            // handling each event twice.
            advIMAService.event.unsubscribeOwner(this)
            advIMAService.event.subscribe(this) {
                when(it) {
                    is ADVIMAEvent.Start -> {
                        Logger.debug("ADVService Start event")
                        adIsPlaying = true
                        // A midroll re-enters the ad phase on its own Start event, since
                        // playAdvOrEndPreroll is not run to set it.
                        if (adPhaseType == AdPhase.midroll) {
                            isAdPhase = true
                            analyticsDispatcher.trackAdStart(collectData())
                            onMidStart.emit(null)
                        }
                    }
                    is ADVIMAEvent.SingleStart -> {
                        Logger.debug("ADVService Single Start event")
                        if(background) { // we need to handle the case single start is called but we are on background
                            this.pause()
                        }
                        isAdLoading = false
                        isInSingle = true
                        // A SingleStart clears any earlier pause flag, so after a background
                        // pause() here it ends up false.
                        adIsPaused = false
                        analyticsDispatcher.trackAdSingleStart(collectSingleData(it.ad), collectData())
                    }
                    is ADVIMAEvent.SingleComplete -> {
                        Logger.debug("ADVService Single Complete event")
                        isInSingle = false
                        analyticsDispatcher.trackAdSingleStop(collectSingleData(it.ad), collectData())
                        // Incremented after the stop is tracked, so the count covers finished ads
                        // only; skipped ads are not counted here.
                        adsCompleted += 1
                    }
                    is ADVIMAEvent.SingleSkip -> {
                        Logger.debug("ADVService Single Skip event")
                        isSkipSingle = true
                        analyticsDispatcher.trackAdSingleSkip(collectSingleData(it.ad), collectData())
                        // A skip is reported as both a skip and a stop for the same ad.
                        analyticsDispatcher.trackAdSingleStop(collectSingleData(it.ad), collectData())
                    }
                    is ADVIMAEvent.SingleClick -> {
                        Logger.debug("ADVService Single Click event")
                        analyticsDispatcher.trackAdSingleClick(collectSingleData(it.ad), collectData())
                    }
                    is ADVIMAEvent.Tapped -> {
                        Logger.debug("ADVService Tapped event")
                        this.adIsTapped.emit(true)
                    }
                    is ADVIMAEvent.Error -> {
                        Logger.debug("ADVService Error event")
                        if(!background) {
                            analyticsDispatcher.trackAdSingleFail(
                                collectData(),
                                collectSingleData(it.ad)
                            )
                            // A failed ad moves the cursor on, so the chain continues with the
                            // next template; in the background the cursor stays put.
                            adTemplateCursor = adTemplateCursor?.next
                            playAdvOrEndPreroll()
                        }
                        if(background)
                            Logger.debug("CHECK: We received ad error while in background. We may use this to decide to repeat the vast/vmap playback.")
                    }
                    is ADVIMAEvent.Complete -> {
                        Logger.debug("ADVService Complete event")
                        adIsPlaying = false
                        if(!background) {
                            when (adPhaseType) {
                                // Only a preroll advances the cursor; a midroll Complete ends the
                                // ad phase and reports the stop directly.
                                AdPhase.preroll -> {
                                    adTemplateCursor = adTemplateCursor?.next
                                    playAdvOrEndPreroll()
                                }
                                AdPhase.midroll -> {
                                    isAdPhase = false
                                    trackAdStop()
                                }
                            }
                        }
                        if(background)
                            Logger.debug("CHECK: we received a CONTENT RESUME event while in background")
                    }
                    is ADVIMAEvent.AllAdsComplete -> {
                        // Increments the cursor's number whatever the background state.
                        adTemplateCursor?.incrementNumber()
                    }
                    is ADVIMAEvent.SkipStateChanged -> {
                        this.isSkipState = true
                    }
                    is ADVIMAEvent.AdBuffering -> {
                        if(background) {
                            Logger.debug("ADV STATE adIsPaused from BUFFERING")
                            // pause() sets adIsPaused to true and tracks it; resetting it here
                            // makes foreground() resume this ad instead of keeping it paused.
                            this.pause()
                            adIsPaused = false
                        }
                    }
                }
            }
        }

        playAdvOrEndPreroll()
    }

    fun resume() {
        // The ad is always resumed, but the resume is tracked only when it follows a pause that
        // adIsPaused recorded.
        advIMAService.resume()
        if (!adIsPaused)
            return
        adIsPaused = false
        analyticsDispatcher.trackAdSingleResume(collectSingleData(advIMAService.adCurrent), collectData())
    }

    fun trackAdManualStop() {
        if (isAdPhase)
            analyticsDispatcher.trackAdManualStop(collectData())
    }

    fun trackAdStop() = analyticsDispatcher.trackAdStop(collectData())

    fun stop(suppressComplete: Boolean = false) {
        adIsPlaying = false
        // Unless suppressed, an ongoing preroll still emits prerollComplete, so waiting listeners
        // are released by a manual stop.
        if (!suppressComplete && isAdPhase && adPhaseType == AdPhase.preroll)
            prerollComplete.emit(adsCompleted)
        if(isAdPhase)
            this.trackAdManualStop()
        isAdPhase = false
        advIMAService.destroyAdsLoader()
        advIMAService.destroyAdsManager()
        adPhaseType = AdPhase.preroll
        // Clearing the cursor and params means a later start() needs a new init().
        adTemplateCursor = null
        initParams = null
    }

    fun background(value: Boolean) {
        this.background = true
        advIMAService.removeListenerAdsLoader()
        advIMAService.background = true
        // Acts only while an ads manager exists during the ad phase.
        if (advIMAService.mAdsManager != null && isAdPhase) {
            // If the first start event had not arrived, the manager is destroyed instead of
            // paused; foreground() then reloads the current template.
            if(!advIMAService.started) {
                // background can lead to never calling ad first start event, so we need to stop it and start again at the foreground
                this.advIMAService.destroyAdsManager()
            }else{
                this.advIMAService.mAdsManager?.pause()
            }
            // A pause is tracked only for a playing single ad that the user had not already
            // paused.
            if(!adIsPaused)
                if(isInSingle){
                    analyticsDispatcher.trackAdSinglePause(collectSingleData(advIMAService.adCurrent), collectData())
                }
        }
    }

    fun foreground() {
        this.background = false
        advIMAService.background = false
        // Outside the ad phase, only the background flags are cleared.
        if (!isAdPhase)
            return
        if(!advIMAService.started) {
            // the first start event has not been called, so we need start again the ads since it was stopped at the background call
            this.playAdvOrEndPreroll()
            return
        }
        // When resume succeeds, a user pause is applied again or the resume is tracked. When it
        // fails, the current ad is reported stopped and a preroll moves on to the next template.
        if (advIMAService.resume()){
            if(adIsPaused) {
                this.pause()
            } else {
                if(isInSingle)
                    analyticsDispatcher.trackAdSingleResume(collectSingleData(advIMAService.adCurrent), collectData())
            }
        }else{
            analyticsDispatcher.trackAdSingleStop(collectSingleData(advIMAService.adCurrent), collectData())
            if (adPhaseType == AdPhase.preroll) {
                adIsPlaying = false
                adTemplateCursor = adTemplateCursor?.next
                playAdvOrEndPreroll()
            }
        }
    }

    fun trackAdPauseClick() {
        analyticsDispatcher.trackAdPauseClick(collectSingleData(advIMAService.adCurrent),
                collectData())
    }

    fun trackAdPlayClick() {
        analyticsDispatcher.trackAdPlayClick(collectSingleData(advIMAService.adCurrent),
                collectData())
    }

    fun pause(){
        // The manager is always paused, but the pause is tracked only on the change from not
        // paused, so repeated calls report once.
        advIMAService.mAdsManager?.pause()
        if (adIsPaused) return
        adIsPaused = true
        analyticsDispatcher.trackAdSinglePause(collectSingleData(advIMAService.adCurrent), collectData())
    }


    fun skip(){
        // Does nothing when no ads manager exists.
        advIMAService.mAdsManager?.skip()
    }
    // endregion
}
