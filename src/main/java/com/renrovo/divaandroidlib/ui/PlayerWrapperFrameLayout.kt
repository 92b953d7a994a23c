/*
 * A frame layout that inflates the player's stacked layers (video, controls, timeline,
 * multistream, chapters, recommendations, warnings, ads, VR) and connects them to engine services.
 * initView finds the child views, and setupEngine later caches the services and subscribes to
 * live, media, lifecycle, configuration, zoom and VR events. Touches pass through
 * dispatchTouchEvent: multi-pointer input goes to a pinch detector that toggles zoom, and
 * single-pointer input goes to a fling detector that opens or closes the multistream panel
 * horizontally and the timeline vertically. refreshLayout recomputes which openers are enabled
 * each time orientation, layout or window mode changes, and cleanup undoes the subscriptions and
 * drops the references.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import androidx.core.view.GestureDetectorCompat
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.WarningView
import com.renrovo.divaandroidlib.events.EventBus
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.CastConnection
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.ConnectionState
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.OverlayController
import com.renrovo.divaandroidlib.services.PipService
import com.renrovo.divaandroidlib.services.PushEngine
import com.renrovo.divaandroidlib.services.SessionService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StatsService
import com.renrovo.divaandroidlib.services.SubtitleService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.GestureCallback
import com.renrovo.divaandroidlib.utils.ThreadUtils
import config.LayoutMode
import config.ModulesConfig
import kotlin.math.abs

class PlayerWrapperFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseDivaView(context, attrs) {

    /**
     * Child layers found by id in initView; all nullable, and most are nulled again in cleanup.
     */
    private var playerView: CustomExoplayerView? = null
    private var controlsLayer: ControlsView? = null
    private var timelineLayer: TimelineConstraintLayout? = null
    private var multistreamLayer: ControlMultistreamView? = null
    private var chaptersLayer: ControlChaptersView? = null
    private var recommendationLayer: RecommendationLayerView? = null
    private var warningView: WarningView? = null
    private var daiAdvView: DAIADVView? = null
    private var tapTarget: View? = null

    /**
     * Both detectors are built in setupEngine and fed only from dispatchTouchEvent, so gestures
     * are ignored until the engine is set up.
     */
    private var flingDetector: GestureDetectorCompat? = null
    private var scaleDetector: ScaleGestureDetector? = null

    /**
     * True when the engine's content mode is anything but NONE; multistream is offered only while
     * this is false.
     */
    private var hasChapterMetadata: Boolean? = false
    /**
     * Mirrors the isLiveFlag of the latest media; while true, vertical flings are ignored unless
     * the controls are visible or the timeline is already open.
     */
    private var hasVideoList = false

    private var settingsService: SettingsService? = null
    private var videoDataService: VideoDataService? = null
    private var pushEngine: PushEngine.PushService? = null
    private var menuService : MenuService? = null
    private var uiService: UiService? = null
    private var subtitleService: SubtitleService? = null
    private var sessionService: SessionService? = null
    private var controllerService: OverlayController? = null
    private var providerService: PlayerProvider? = null
    private var analyticsService: AnalyticsService? = null
    private var chaptersService: ChaptersService? = null
    private var connectionService: CastConnection? = null
    private var statsService: StatsService? = null
    /**
     * Supplies the handler on which TouchInhibitionDelegate schedules its automatic reset.
     */
    val touchInhibitionHandler = ThreadUtils()

    private var webLayer: CustomWebView? = null
    private var vrLayout: View? = null

    private val touchInhibitionDelegate : TouchInhibitionDelegate = TouchInhibitionDelegate(false, this)
    /**
     * Writing true starts a 500 ms window, restarted on every true write, after which the value
     * falls back to false; while true, flings are not detected and canShowControls returns false.
     */
    var touchInhibition: Boolean by touchInhibitionDelegate

    companion object {
        /**
         * Minimum fling speed, compared against the detector's velocities (pixels per second), in
         * either direction.
         */
        private const val flingThreshold = 600
    }

    private fun isChaptersOpen(): Boolean {
        return chaptersLayer?.isExpanded() == true
    }

    private fun isControlsVisible(): Boolean {
        // Controls count as visible both while animating in and once fully shown.
        return controlsLayer?.visibilityState == BaseControlsView.VisibilityState.APPEARING || controlsLayer?.visibilityState == BaseControlsView.VisibilityState.APPEARED
    }

    private fun setMultistreamOpenerOf(value: Boolean) {
        // When the opener is being disabled, an open panel is hidden first so it does not stay on
        // screen with no way to reach it.
        if (!value && isMultistreamOpen()) multistreamLayer?.hideMultistream()
        controlsLayer?.setMultistreamOpenerEnable(value)
    }

    private fun setTimelineOpenerOf(value: Boolean) {
        // Same rule as the multistream opener: an open timeline is collapsed before its opener is
        // disabled.
        if (!value && isTimelineOpen()) timelineLayer?.collapseTimeline()
        controlsLayer?.wizardView?.setTimelineEnabled(value)
    }

    private fun isAdViewShowing(): Boolean {
        // Only the last child, which draws on top, is checked, so an AdvView lower in the stack
        // does not count. With no children getChildAt returns null and the result is false.
        val topLayer = getChildAt(childCount - 1)
        return topLayer is AdvView && topLayer.visibility == View.VISIBLE
    }

    private fun isWebLayerVisible(): Boolean {
        return webLayer != null && webLayer?.visibility == View.VISIBLE
    }

    private fun isMultistreamOpen(): Boolean {
        return multistreamLayer?.isMultistreamVisible() == true
    }

    private fun isTimelineOpen(): Boolean {
        return timelineLayer?.isTimelineOpen() ?: false
    }

    private fun getOrientation(): Int {
        return resources.configuration.orientation
    }

    private fun getPlayerSize(): DisplayMode? {
        return uiService?.displayMode
    }

    fun isControlsHiddenCheck(): Boolean {
        return controllerService?.activeOverlay == null
    }

    /**
     * An active overlay makes the answer true at once. Otherwise every panel must be closed, VR
     * off, controls unlocked, no ad playing, touch not inhibited, no overlay visible and
     * picture-in-picture not open.
     */
    fun canShowControls(): Boolean {
        val currentEngine = engine ?: return false
        if (controllerService?.activeOverlay != null) {
            return true
        }
        if (!isTimelineOpen() && !isMultistreamOpen() && !isChaptersOpen()) {
            if (uiService?.isVrMode != true) {
                val ui = uiService
                if (ui != null && !ui.isControlsLocked && !currentEngine.adsService.isAdPlaying && !touchInhibition
                        && !currentEngine.overlayService.isOverlayVisible
                        && currentEngine.pipService.pipState != PipService.Pip.State.PIP_OPEN) {
                    return true
                }
            }
        }
        return false
    }

    fun onTimelineAvailabilityChanged(available: Boolean) {
        // The passed value is not used; availability is recomputed from the current state.
        setTimelineOpenerOf(isTimelineAvailable())
    }

    /**
     * Every condition must hold: a multistream module, a non-empty feed URL, a multistream flag
     * equal to "true" in any case, no modal, landscape, not embedded-windowed, not a tablet and no
     * chapter metadata. For example, a landscape phone with flag "TRUE" passes, while the same
     * setup on a tablet fails.
     */
    fun isMultistreamAvailable(): Boolean {
        val modules = settingsService?.currentSettings?.modulesConfig?.modules ?: return false
        val hasMultistreamModule = modules.any {
            it.type == ModulesConfig.ModuleType.MULTISTREAM_MULTIVIEW || it.type == ModulesConfig.ModuleType.MULTISTREAM_SWITCH
        }
        if (hasMultistreamModule) {
            val module = MultistreamProvider.findMultistreamModule(settingsService?.currentSettings?.modulesConfig)
            val feedUrl: CharSequence = module?.feedUrl ?: ""
            if (feedUrl.isNotEmpty()) {
                val multistreamFlag = videoDataService?.wrapper?.multistreamFlag
                if (multistreamFlag != null && multistreamFlag.equals("true", ignoreCase = true)) {
                    if (uiService?.isModalOpen != true && getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                            && getPlayerSize() != DisplayMode.EMBEDDED_WINDOWED
                            && !DeviceUtils.isTablet(context)
                            && hasChapterMetadata == false) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Besides returning the result, each call pushes it to uiService.setTimelineAvailable, so
     * callers notify the service as a side effect.
     */
    fun isTimelineAvailable(): Boolean {
        var available = true
        if (pushEngine?.isTimelineEnabled == true) {
            if (uiService?.isModalOpen == true || getOrientation() != Configuration.ORIENTATION_LANDSCAPE
                    || getPlayerSize() == DisplayMode.EMBEDDED_WINDOWED || DeviceUtils.isTablet(context)) {
                available = false
            }
        } else {
            available = false
        }
        uiService?.setTimelineAvailable(available)
        return available
    }

    /**
     * Immersive flags are set only for fullscreen in landscape. In every other case
     * systemUiVisibility is set to 0, which clears any other flags too. Availability is computed
     * again afterwards so an unavailable timeline is reset and an unavailable multistream
     * dismissed.
     */
    fun refreshLayout() {
        setTimelineOpenerOf(isTimelineAvailable())
        setMultistreamOpenerOf(isMultistreamAvailable())
        val fullscreen = engine?.uiService?.displayMode?.isFullscreen == true
        if (fullscreen && getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            systemUiVisibility = 0
        }
        if (!isTimelineAvailable()) {
            timelineLayer?.resetTimeline()
        }
        if (!isMultistreamAvailable()) {
            multistreamLayer?.dismissMultistream()
        }
    }

    private fun setupChaptersServiceListeners(engine: DivaEngine) {
        // A non-null chapter is selected, then playback pauses, seeks to the live edge for a live
        // chapter or to the chapter's time otherwise, and resumes. All of this is skipped while
        // providerService is null.
        uiService?.chaptersObservable?.subscribe(this) {
            if (it == null) return@subscribe
            providerService?.apply {
                chaptersService?.selectChapter(it)
                pause()
                if (it.isLive())
                    seekToLive()
                else
                    this.seekTo(it.time, 0L)
                resume()
            }
        }
    }

    /**
     * Unsubscribes everything this view registered under itself and detaches its listeners before
     * dropping each reference, then lets the base class finish. The chapters, ad, VR and
     * tap-target views are not nulled here.
     */
    override fun cleanup() {
        webLayer = null
        recommendationLayer = null
        settingsService = null
        videoDataService?.mediaObservable?.unsubscribe(this)
        pushEngine?.liveObservable?.unsubscribe(this)
        pushEngine?.pushEventObservable?.unsubscribe(this)
        pushEngine?.pushEventsObservable?.unsubscribe(this)
        uiService?.fullscreenObservable?.unsubscribe(this)
        uiService?.controlsObservable?.unsubscribe(this)
        uiService?.chaptersObservable?.unsubscribe(this)
        uiService?.timelineObservable?.unsubscribe(this)
        uiService?.seekObservable?.unsubscribe(this)
        uiService?.adObservable?.unsubscribe(this)
        uiService = null
        statsService = null
        subtitleService = null
        sessionService = null
        analyticsService = null
        connectionService = null
        pushEngine = null
        menuService = null
        flingDetector = null
        scaleDetector = null
        tapTarget?.setOnClickListener(null)
        timelineLayer?.onTimelineOnScreen = null
        timelineLayer?.onAnimationStartedListener = null
        timelineLayer = null
        multistreamLayer?.onMultistreamOnScreen = null
        multistreamLayer?.onAnimationStartedListener = null
        multistreamLayer = null
          controlsLayer?.seekBarsView?.setOnTimelineRequestListener( null)
        controlsLayer?.setOnMultistreamRequestListener(null)
         controlsLayer?.chaptersOpenerView?.setOnChaptersRequestListener( null)
        controlsLayer?.showControlsEvent?.unsubscribe(this)
        controlsLayer?.hideControlsHandler?.unsubscribe(this)
        controlsLayer = null
        warningView = null
        playerView?.setOnTapListener(null)
        playerView = null
        providerService = null
        controllerService = null
        chaptersService = null
        super.cleanup()
    }

    override fun initView(context: Context) {
        // Inflates into this layout, so the ids below resolve to its own children. The web layer
        // is looked up inside the controls layer, and the !! throws if that layer is missing.
        LayoutInflater.from(context).inflate(R.layout.player_wrapper_frame_layout, this)

        playerView = findViewById(R.id.player_view)
        controlsLayer = findViewById(R.id.controls_layer)
        timelineLayer = findViewById(R.id.timeline_layer)

        multistreamLayer = findViewById(R.id.multistream_layer)
        chaptersLayer = findViewById(R.id.chapters_layer)
        recommendationLayer = findViewById(R.id.recommendation_layer)
        warningView = findViewById(R.id.warning_view)
        daiAdvView = findViewById(R.id.daiadv_view)
        webLayer = controlsLayer!!.findViewById(R.id.web_layer)
        vrLayout = findViewById(R.id.vr_layout)
        tapTarget = findViewById(R.id.tap_target)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // A multi-pointer event feeds the pinch detector and rewrites touchInhibition. Because the
        // delegate restarts its timer on every true write, flings stay blocked for 500 ms after
        // the last multi-touch event.
        if (event.pointerCount > 1) {
            scaleDetector?.onTouchEvent(event)
            touchInhibition = false
            touchInhibition = true
        } else if (!touchInhibition) {
            flingDetector?.onTouchEvent(event)
        }
        // Every event is still handed on to the children, whichever detector saw it.
        return super.dispatchTouchEvent(event)

    }

    override fun setupEngine(divaEngine: DivaEngine) {
        // Services are cached first, so they are set even when the early returns below skip the
        // listener setup.
        settingsService = divaEngine.settingsService
        videoDataService = divaEngine.videoDataService
        pushEngine = divaEngine.pushService
        uiService = divaEngine.uiService
        subtitleService = divaEngine.subtitleService
        sessionService = divaEngine.sessionService
        controllerService = divaEngine.overlayController
        menuService = divaEngine.menuService
        providerService = divaEngine.playerProvider
        analyticsService = divaEngine.analyticsService
        chaptersService = divaEngine.chaptersService
        connectionService = divaEngine.castConnection
        statsService = divaEngine.statsService

        // This is the engine held by the base class, not the parameter; if it is null no listeners
        // are installed.
        val currentEngine = engine ?: return
        hasChapterMetadata = (divaEngine.contentService.contentMode != ContentMode.NONE)

        // All four services are needed by the gesture and event handlers below; if any is missing,
        // setup stops here.
        val pushService = pushEngine ?: return
        val media = videoDataService ?: return
        val settings = settingsService ?: return
        val ui = uiService ?: return

        pushService.liveObservable.subscribe(this) {
            onTimelineAvailabilityChanged(it)
            setTimelineOpenerOf(isTimelineAvailable())
        }

        // Seeds the timeline with the events already known before any update arrives.
        timelineLayer?.events = pushService.pushEvents

        pushService.pushEventsObservable.subscribe(this) { events ->
            timelineLayer?.events = events
            setTimelineOpenerOf(isTimelineAvailable())
        }

        pushService.pushEventObservable.subscribe(this) {
            setTimelineOpenerOf(isTimelineAvailable())
        }

        media.mediaObservable.subscribe(this) {
            // The pair holds the previous and the new media. Events are reloaded only when the id
            // changes, and a missing previous media counts as a change as long as the new id is
            // non-null.
            if (it.first?.id != it.second.id) {
                timelineLayer?.events = pushService.pushEvents
            }
        }

        // startDist holds the finger span when the pinch begins. At the end, a span change over
        // +10 px zooms in and under -10 px zooms out; for example 200 to 260 gives +60 and zooms
        // in, while changes between -10 and 10 do nothing. Zoom is allowed only in fullscreen
        // landscape with no casting, ad view, live stream, modal or open chapters.
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
            var startDist: Float = 0.toFloat()
            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                detector?.let { startDist = detector.currentSpan }
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                detector?.let {
                    val deltaScale = it.currentSpan - startDist

                    val landscape = getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                    val cast = currentEngine.isCasting
                    val fullscreen = currentEngine.uiService?.displayMode?.isFullscreen == true
                    val live = media.wrapper?.isLiveFlag ?: false
                    val warning = controlsLayer?.visibility == View.VISIBLE
                    val chaptersOpen = isChaptersOpen()
                    val modalOpen = ui.isModalOpen
                    val canOpenTimeline = fullscreen && landscape && !cast && !isAdViewShowing()
                            && !live && !modalOpen && !chaptersOpen
                    if (deltaScale > 10 && canOpenTimeline) {
                        // The chapters service is told only on an actual change of state, but the
                        // zoom flag is written either way.
                        if (currentEngine.uiService?.screenModeService?.isZoomed == false)
                            currentEngine.chaptersService?.onZoomIn()
                        currentEngine.uiService?.screenModeService?.isZoomed = true
                    }
                    if (deltaScale < -10 && canOpenTimeline) {
                        if (currentEngine.uiService?.screenModeService?.isZoomed == true)
                            currentEngine.chaptersService?.onZoomOut()
                        currentEngine.uiService?.screenModeService?.isZoomed = false

                    }
                }
            }

            override fun onScale(detector: ScaleGestureDetector?): Boolean = true

        })

        flingDetector = GestureDetectorCompat(context, object : GestureCallback() {
            // Ads, locked controls, dragging, warnings and open overlays all block flings. After
            // that, a fling is treated as horizontal when its x speed is larger than its y speed,
            // and as vertical otherwise.
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (isAdViewShowing()) {
                    return false
                }
                if (ui.isControlsLocked) {
                    return false
                }
                if (ui.isDragging) {
                    return false
                }
                if (currentEngine.adsService.isAdPlaying) {
                    return false
                }
                if (currentEngine.warningService.isWarningShown) {
                    return false
                }
                if (currentEngine.overlayService.isOverlayOpen) {
                    return false
                }

                if (abs(velocityY) < abs(velocityX)) {
                    // horizontal fling: open or close the multistream panel
                    if (isMultistreamAvailable()) {
                        // Flings that start below the top of the seek bar are left alone.
                        if (e1.y > (controlsLayer?.seekBarsView?.y ?: 0f)) return false

                        // calculate if x coordinate belongs to right side of screen
                        val isRightSide = e1.x >= (controlsLayer?.width ?: 0) / 2
                        // check if its live
                        val isLive = media.wrapper?.isLiveFlag ?: false
                        // check if controls are currently visible
                        val areControlsVisible = controlsLayer?.visibility == View.VISIBLE
                        // Opening requires a right-to-left fling from the right half, and on live
                        // content also visible controls; an open timeline is collapsed first. A
                        // left-to-right fling closes the panel wherever it starts.
                        if (velocityX < -flingThreshold && isRightSide && (!isLive || (isLive && areControlsVisible))) { // Right to left
                            if (isTimelineOpen())
                                timelineLayer?.collapseTimeline()
                            multistreamLayer?.showMultistream()
                            return true
                        }
                        if (velocityX > flingThreshold) { // Left to right
                            multistreamLayer?.hideMultistream()
                            return true
                        }
                    }
                    return false
                }
                // a fling starting inside the multistream area is ignored
                if (isMultistreamAvailable() && ui.isMultistreamPinned) {
                    if (e1.x >= (multistreamLayer?.multistreamWrapper?.x ?: 0f))
                        return false
                }
                if (!isTimelineAvailable())
                    return false
                if (isWebLayerVisible()) {
                    // Flings starting at or left of the web layer's right edge belong to the web
                    // layer.
                    val webLayerRight = webLayer!!.x + webLayer!!.width
                    if (e1.x <= webLayerRight) {
                        return false
                    }
                }

                val isTimeline = isTimelineOpen()
                if (hasVideoList && !isControlsVisible() && !isTimeline) {
                    return false
                }
                // The ENHANCED layout mode turns off vertical fling handling.
                val expertisePreset = settings.currentSettings?.expertise?.layoutMode
                if (expertisePreset == LayoutMode.ENHANCED)
                    return false

                // Negative velocityY means an upward fling, which opens the timeline after closing
                // the multistream panel. A downward fling collapses an open timeline. Vertical
                // flings return false even when they were handled.
                if (!isTimeline && velocityY < -flingThreshold && abs(velocityX) < abs(velocityY)) {
                    // hide multistream and show timeline
                    if (isMultistreamOpen()) {
                        multistreamLayer?.hideMultistream()
                    }
                    timelineLayer?.showTimeline()
                }
                if (isTimeline && velocityY > flingThreshold && abs(velocityX) < abs(velocityY)) {
                    timelineLayer?.collapseTimeline()
                }
                return false
            }
        })

        // On each media change the multistream opener is recomputed, and hasVideoList follows the
        // new media's live flag.
        EventBus.subscribe(media.mediaObservable, this) {
            setMultistreamOpenerOf(isMultistreamAvailable())
            if (hasVideoList == it.second.isLiveFlag) {
                return@subscribe
            }
            hasVideoList = it.second.isLiveFlag
        }


        controlsLayer?.seekBarsView?.setOnTimelineRequestListener(object : SeekBarsView.OnTimelineRequestListener {
            override fun onRequestTimeline() {
                timelineLayer?.showTimeline()
            }
        })

        controlsLayer?.setOnMultistreamRequestListener(object : ControlsView.OnMultistreamRequestListener {
            override fun onRequestMultistream() {
                multistreamLayer?.showMultistream()
            }
        })

        controlsLayer?.chaptersOpenerView?.setOnChaptersRequestListener(object : ChaptersOpenerView.OnChaptersRequestListener {
            override fun onRequestChapters() {
                chaptersService?.openChapters()
                controlsLayer?.hideImmediately()
                chaptersLayer?.hideViews()
            }
        })

        // When the timeline or multistream starts to show while no overlay is active, the controls
        // are hidden at once instead of animating out.
        timelineLayer?.onAnimationStartedListener = object : TimelineConstraintLayout.OnAnimationStartedListener {
            override fun onAnimationStart(show: Boolean) {
                if (show) {
                    if (isControlsHiddenCheck()) controlsLayer?.hideImmediately()
                }
            }
        }

        multistreamLayer?.onAnimationStartedListener = object : ControlMultistreamView.OnAnimationStartedListener {
            override fun onAnimationStart(show: Boolean) {
                if (show) {
                    if (isControlsHiddenCheck()) controlsLayer?.hideImmediately()
                }
            }
        }

        // A tap on the video only checks the lock, while taps on the tap target go through the
        // full canShowControls check.
        playerView?.setOnTapListener {
            if (!ui.isControlsLocked) {
                controlsLayer?.show()
            }
        }

        tapTarget?.setOnClickListener {
            if (canShowControls()) {
                controlsLayer?.show()
            }
        }

        ui.timelineObservable.subscribe(this) {
            refreshLayout()
        }

        // On lifecycle events the layout is refreshed; outside landscape, zoom is reset and the
        // timeline collapsed, since both need landscape.
        disposables += currentEngine.activityService?.lifecycleObservable?.subscribe(this) {
            refreshLayout()
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                currentEngine.uiService?.screenModeService?.isZoomed = false
                timelineLayer?.collapseTimeline()
            }
        }

        // When the web layer is visible and the timeline closed, the show is tracked at once.
        // Otherwise it waits for the ad observable to report done, rechecks the same condition,
        // tracks once and unsubscribes. The chapters service is told in both cases.
        controlsLayer?.showControlsEvent?.subscribe(this) {
            if (isWebLayerVisible() && !isTimelineOpen()) {
                statsService?.trackControlsShown()
            } else {
                // wait for the ad state before tracking the controls
                ui.adObservable.subscribe(this) { adDone ->
                    if (adDone) {
                        if (isWebLayerVisible() && !isTimelineOpen()) {
                            statsService?.trackControlsShown()
                        }
                        ui.adObservable.unsubscribe(this)
                    }
                }
            }
            chaptersService?.onControlsShown()
        }

        controlsLayer?.hideControlsHandler?.subscribe(this) {
            if (isWebLayerVisible() && !isTimelineOpen()) {
                statsService?.trackControlsHidden()
            }
            chaptersService?.onControlsHidden()
        }

        // Entering fullscreen unlocks the controls and shows them together with the wizard view.
        ui.fullscreenObservable.subscribe(this) {
            if (it) {
                ui.setLockedMode(false)
                controlsLayer?.show()
                controlsLayer?.wizardView?.updateVisibility(true, false)
            }
        }

        ui.controlsObservable.subscribe(this) {
            ui.setLockedMode(false)
            controlsLayer?.show()
        }

        // A seek shows the controls only while casting is connected, a side panel is open or VR is
        // on.
        ui.seekObservable.subscribe(this) {
            if (connectionService?.connectionState == ConnectionState.connected || isTimelineOpen()
                    || isMultistreamOpen() || ui.isVrMode) {
                controlsLayer?.show()
            }
        }

        setupChaptersServiceListeners(divaEngine)

        disposables += currentEngine.activityService?.multiWindowModeObservable?.subscribe(this) {
            refreshLayout()
        }

        disposables += currentEngine.activityService?.configurationObservable?.subscribeWith {
            refreshLayout()
        }

        disposables += currentEngine.uiService?.layoutChangedObservable?.subscribeWith {
            refreshLayout()
        }

        // Undoes the multi-window subscription through the engine's activity service when the
        // disposables are released.
        disposables += ChaptersServiceDisposable(currentEngine)

        disposables += ui.screenModeService.zoomObservable.subscribe(this) {
            // Zooming in saves the cutout mode (API 28+) and the window flags, then sets
            // short-edges cutout mode and FLAG_LAYOUT_NO_LIMITS. Zooming out restores the saved
            // values; because setFlags is masked with NO_LIMITS, only that one bit is restored
            // from the saved flags.
            if (it) {
                // draw under the display cutout and outside the window limits while zoomed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ui.screenModeService.savedCutoutMode = (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode
                    (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                ui.screenModeService.savedWindowFlags = (context as? Activity)?.window?.attributes?.flags
                (context as? Activity)?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ui.screenModeService.savedCutoutMode?.let {
                        (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = it
                    }
                }
                ui.screenModeService.savedWindowFlags?.let {
                    (context as? Activity)?.window?.setFlags(it, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                }
            }
        }

        // The close button closes the overlay, menu and panel, and its click listener is cleared
        // on dispose.
        val closeButton = findViewById<View>(R.id.close_button)
        closeButton.setOnClickListener(ControlsClickListener(currentEngine))
        disposables += ViewClickDisposable(closeButton)

        // Applies the current VR state once, then again on every VR mode change.
        setVRLayout(ui.isVrMode)
        disposables += ui.vrModeObservable.subscribeWith {
            setVRLayout(ui.isVrMode)
        }
    }

    fun getChaptersLayer(): ControlChaptersView? {
        return chaptersLayer
    }

    fun getControlsLayer(): ControlsView? {
        return controlsLayer
    }

    fun getDaiadvView(): DAIADVView? {
        return daiAdvView
    }

    fun getMultistreamLayer(): ControlMultistreamView? {
        return multistreamLayer
    }

    fun getPlayerView(): CustomExoplayerView? {
        return playerView
    }

    fun getRecommendationLayer(): RecommendationLayerView? {
        return recommendationLayer
    }

    fun getTimelineLayer(): TimelineConstraintLayout? {
        return timelineLayer
    }

    fun getWarningView(): WarningView? {
        return warningView
    }

    fun setControlsLayer(controlsLayer: ControlsView?) {
        this.controlsLayer = controlsLayer
    }

    fun setMultistreamLayer(multistreamLayer: ControlMultistreamView?) {
        this.multistreamLayer = multistreamLayer
    }

    fun setRecommendationLayer(recommendationLayer: RecommendationLayerView?) {
        this.recommendationLayer = recommendationLayer
    }

    fun setVRLayout(show: Boolean) {
        // Does nothing before initView has found the player or after cleanup; turning VR on also
        // hides the controls.
        if (playerView == null) return

        if (show) {
            vrLayout?.visibility = VISIBLE
            controlsLayer?.hideControlsNow()
        } else
            vrLayout?.visibility = GONE
    }

    fun setWarningView(warningView: WarningView?) {
        this.warningView = warningView
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consumes every event that reaches the layout itself, so touches do not fall through to
        // views behind the player.
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Never takes events from the children; gestures are watched in dispatchTouchEvent
        // instead.
        return false
    }

}
