/*
 * Hosts the player view and stacks overlay layers (controls, timeline, multistream, chapters, VR,
 * ads, end of play) on it, and decides from touch gestures and service events which layer opens or
 * closes. onContextReady inflates the layout and caches the child layers. onModulesProvided then
 * wires events from the PlayerServiceHub into those layers, builds the pinch and fling detectors,
 * and subscribes many refreshLayout triggers. dispatchTouchEvent feeds every touch to the
 * detectors before normal dispatch, and touchInhibition keeps the fling detector away from
 * multi-finger gestures. disposeAll clears listeners and references in the reverse direction.
 */
package com.renrovo.divamobilelib.ui

import kotlinx.coroutines.flow.collect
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
import androidx.lifecycle.lifecycleScope
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.models.TimelineMode
import com.renrovo.divacorelib.models.VideoListBehaviour
import com.renrovo.divacorelib.api.common.DivaApiBase
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.apis.WatchTogetherHolder
import com.renrovo.divamobilelib.components.WarningView
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.ChromecastConnectionState
import com.renrovo.divamobilelib.services.providers.MultistreamService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import android.view.GestureDetector
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.clean.isStereo
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

class PlayerWrapperFrameLayout : BaseModuleView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The property initializers have already run by the time this body executes, so this false
        // stays until onModulesProvided recomputes it from highlightsMode.
        contextualEnabled = false
    }

    companion object {
        /**
         * Minimum fling speed in pixels per second, the unit GestureDetector reports velocities
         * in; a fling must be faster than this to open or close a layer.
         */
        private const val SWIPE_THRESHOLD = 600
    }

    /**
     * True while the controls are appearing or fully shown. A null controls layer counts as not
     * visible.
     */
    private val isControlsVisible: Boolean
        get() = (controlsLayer?.visibilityState == BaseControlsView.VisibilityState.APPEARING
                || controlsLayer?.visibilityState == BaseControlsView.VisibilityState.APPEARED)

    /**
     * Checks only the topmost child. An AdvView lower in the stack, or one that is not VISIBLE,
     * does not count.
     */
    private val isAdOverlayShown: Boolean
        get() {
            val child = getChildAt(childCount - 1)
            return child is AdvView && child.visibility == VISIBLE
        }

    private val isWebViewShowing: Boolean
        get() = webView?.visibility == VISIBLE

    private val orientation: Int
        get() = this.resources.configuration.orientation

    private val playerSize: PlayerScreenMode?
        get() = modulesProvider?.uiService?.playerSize

    /**
     * Its main-thread handler runs the delayed reset of touchInhibition; clearing its queue before
     * each post keeps at most one reset pending.
     */
    val touchInhibitionHandler: BackgroundDispatcher = BackgroundDispatcher()

    // Once set, blocks single-finger gestures and clears itself after 500 ms.
    var touchInhibition: Boolean by Delegates.observable(
        false
    ) { _, _, new ->
        if (new) {
            touchInhibitionHandler.mainHandler.removeCallbacksAndMessages(null)
            touchInhibitionHandler.mainHandler.postDelayed({ touchInhibition = false }, 500L)
        }
    }
    val endOfPlayLayerView: EndOfPlayLayerView?
        get() = endOfPlayLayer

    private var settings: SettingClean? = null
    private var api: WatchTogetherHolder? = null
    private var overlayView: View? = null
    var playerView: CustomExoplayerView? = null
        private set
    var controlsLayer: ControlsView? = null
    private var endOfPlayLayer: EndOfPlayLayerView? = null
    var warningView: WarningView? = null
    var timelineLayer: TimelineConstraintLayout? = null
        private set
    var daiadvView: DAIADVView? = null
        private set
    var multistreamLayer: ControlMultistreamView? = null
    var chaptersLayer: ControlChaptersView? = null
        private set

    private var webView: CustomWebView? = null
    private var vrLayer: View? = null
    private var gestureDetector: GestureDetectorCompat? = null
    private var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * Holds the isStereo() result of the latest video metadata, set by the metadata observer. A
     * fling that would open the timeline while this is true, the controls are hidden and the
     * timeline is closed is ignored.
     */
    private var fullscreen: Boolean = false

    /**
     * Feeds isMultistreamAvailable, which needs this to be exactly false; null counts as not
     * allowed.
     */
    private var contextualEnabled: Boolean? = null

    /**
     * Each listener is detached from its layer before the reference is nulled, because a null
     * reference could no longer be reached to detach it; this layout's own subscriptions to the
     * controls events are removed the same way. The base class is called last.
     */
    override fun disposeAll() {
        webView = null
        endOfPlayLayer = null
        settings = null
        gestureDetector = null
        scaleGestureDetector = null

        overlayView?.setOnClickListener(null)

        timelineLayer?.setOnTimelineOnScreen(null)
        timelineLayer?.setOnAnimationStartedListener(null)
        timelineLayer = null

        multistreamLayer?.setOnMultistreamOnScreen(null)
        multistreamLayer?.setOnAnimationStartedListener(null)
        multistreamLayer = null

        controlsLayer?.seekBarsView?.setOnTimelineRequestListener(null)
        controlsLayer?.setOnMultistreamRequestListener(null)
        controlsLayer?.chaptersOpenerView?.setOnChaptersRequestListener(null)

        controlsLayer?.onControlsOpened?.unsubscribe(this)
        controlsLayer?.onControlsClosed?.unsubscribe(this)

        controlsLayer = null

        warningView = null

        playerView?.onTapListener = null
        playerView = null

        api = null
        super.disposeAll()
    }

    /**
     * Inflates the player layout into this view and caches every layer by id. This must run before
     * onModulesProvided, which wires listeners onto these cached layers.
     */
    override fun onContextReady(context: Context) {
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.player_wrapper_frame_layout, this)
        playerView = findViewById(ResourceIds.Ids.player_view)
        controlsLayer = findViewById(ResourceIds.Ids.controls_layer)
        timelineLayer = findViewById(ResourceIds.Ids.timeline_layer)
        daiadvView = findViewById(ResourceIds.Ids.daiadv_view)
        multistreamLayer = findViewById(ResourceIds.Ids.multistream_layer)
        chaptersLayer = findViewById(ResourceIds.Ids.chapters_layer)
        endOfPlayLayer = findViewById(ResourceIds.Ids.end_of_play_layer)
        warningView = findViewById(ResourceIds.Ids.warning_view)
        // The web view is a child of the controls layer, so controls_layer must be in the inflated
        // layout or the non-null assertion throws.
        webView = controlsLayer!!.findViewById(ResourceIds.Ids.web_view)
        vrLayer = findViewById(ResourceIds.Ids.vr_layer)
        overlayView = findViewById(ResourceIds.Ids.overlay_view)
    }

    /**
     * Stores the hub and its settings, then connects push, metadata, UI, activity, cast and ad
     * events to the layers. Most subscriptions go through addDisposable so they can be released
     * together. The pinch and fling detectors built here read the hub c when they fire, not when
     * they are created.
     */
    override fun onModulesProvided(c: PlayerServiceHub) {
        modulesProvider = c
        settings = c.configuration.setting
        api = c.fragment.api


        contextualEnabled = c.configuration.highlightsMode != ClipDurationFilter.NONE

        // A change in timeline availability re-evaluates isTimelineAvailable, which hides an open
        // timeline once it is no longer allowed.
        addDisposable(c.pushService.timelineEnabledChanged.subscribe {
            refreshTimeline(it)
            updateTimeline(isTimelineAvailable)
        })

        timelineLayer?.setEvents(c.pushService.timelineItems)
        addDisposable(c.pushService.timelineItemsChange.subscribe {
            timelineLayer?.setEvents(it)
            updateTimeline(isTimelineAvailable)
        })
        addDisposable(c.pushService.scoreChange.subscribe {
            updateTimeline(isTimelineAvailable)
        })

        // Timeline events are reloaded only when the capabilities differ between the old and new
        // metadata; other metadata changes leave them as they are.
        addDisposable(c.videoMetadataService.videoMetadataChange.subscribe { (old, new) ->
            if (old?.capabilities != new?.capabilities)
                timelineLayer?.setEvents(c.pushService.timelineItems)
        })

        // Pinch detector. It compares the finger span at the end of a pinch with the span at its
        // start and switches zoom mode on or off.
        scaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {

            private var startSpan = 0f

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                startSpan = detector.currentSpan
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                val endSpan = detector.currentSpan
                // Positive when the fingers spread apart. For example, a start span of 200 px and
                // an end span of 260 px gives 60, which enters zoom; ending at 150 px gives -50,
                // which exits.
                val span = endSpan - startSpan

                val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
                val isFullscreen = c.uiService.playerSize.isFullscreen
                val isEcommerce = c.videoMetadataService.videoMetadata?.isStereo() ?: false
                val controls = controlsLayer?.visibility == VISIBLE
                val chaptersOpen = isChaptersOpen()
                val tabletOverlay = c.uiService.tabletOverlayActive
                // Zoom is allowed only in landscape fullscreen with no ad, tablet overlay,
                // chapters, cast, end-of-play screen or stereo metadata. Otherwise the pinch
                // changes nothing.
                val canZoom = (
                        isFullscreen && isLandscape && !isAdOverlayShown
                                && !isEcommerce
                                && !tabletOverlay
                                && !chaptersOpen
                                && !c.chromecastService.isChromecastMode
                                && !c.advService.isAdPhase
                                && !c.endOfPlayModule.isVisible
                        )

                // Spans within 10 px either way change nothing. Analytics fire only when the mode
                // actually flips, not on every pinch.
                if (span > 10 && canZoom) {
                    if (!c.uiService.zoomMode.active)
                        c.analyticsDispatcher.trackEnterZoomMode()
                    c.uiService.zoomMode.active = true
                }

                if (span < -10 && canZoom) {
                    if (c.uiService.zoomMode.active)
                        c.analyticsDispatcher.trackExitZoomMode()
                    c.uiService.zoomMode.active = false
                }

            }
        })

        // Fling detector, fed only single-finger events by dispatchTouchEvent. Horizontal flings
        // drive the multistream panel and vertical flings drive the timeline. dispatchTouchEvent
        // discards its return value, so returning false after acting has no effect on dispatch.
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {

            // Ads, enhanced timeline details, chapters and the end-of-play screen each block every
            // fling.
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

                if (isAdOverlayShown) {
                    return false
                }
                if (c.uiService.enhancedTimelineDetailsVisibility) {
                    return false
                }
                if (c.uiService.chaptersIsOpen) {
                    return false
                }
                if (c.daiService.adActive) {
                    return false
                }
                if (c.advService.isAdPhase) {
                    return false
                }
                if (c.endOfPlayModule.isVisible) {
                    return false
                }

                val x1 = e1.x
                // Horizontal means the fling moves faster along x than along y.
                if (Math.abs(velocityY) < Math.abs(velocityX)) {
                    if (isMultistreamAvailable()) {
                        // Flings that start below the top edge of the seek bar are left to the
                        // seek bar.
                        if (e1.y > (controlsLayer?.seekBarsView?.y ?: 0f)) {
                            return false
                        }
                        // Only a fling that starts on the right half of the controls can open
                        // multistream. For example, with a width of 1920 px, a start at x 1200 is
                        // at least 960, and a velocityX of -900 is below -600, so the panel opens.
                        val controlsOpened = x1 >= (controlsLayer?.width ?: 0) / 2
                        val isEcommerce = c.videoMetadataService.videoMetadata?.isStereo() ?: false
                        val controls = controlsLayer?.visibility == VISIBLE
                        if (velocityX < -SWIPE_THRESHOLD && controlsOpened && (!isEcommerce || controls)) {
                            if (isTimelineOpen()) {
                                timelineLayer?.hideTimeline()
                            }
                            multistreamLayer?.open()
                            return true
                        }
                        // A rightward fling faster than 600 px/s dismisses multistream no matter
                        // where it starts.
                        if (velocityX > SWIPE_THRESHOLD) {
                            multistreamLayer?.dismiss()
                            return true
                        }
                    }
                    return false
                } else {
                    // While multistream is open, vertical flings that start on or to the right of
                    // its wrapper belong to the panel.
                    if (isMultistreamAvailable() && c.uiService.multistreamIsOpen) {
                        if (x1 >= (multistreamLayer?.multistreamWrapper?.x ?: 0f)) {
                            return false
                        }
                    }

                    if (!isTimelineAvailable) {
                        return false
                    }
                    // Flings that start between the left edge and the right edge of the visible
                    // web view are left to the web view.
                    if (isWebViewShowing && x1 <= webView!!.x + webView!!.width) {
                        return false
                    }

                    val timelineOpen = isTimelineOpen()
                    if (fullscreen && !isControlsVisible && !timelineOpen) {
                        return false
                    }

                    val isEnhanced = c.videoMetadataService.videoMetadata?.behaviour?.timelineMode == TimelineMode.enhanced

                    if (isEnhanced) {
                        return false
                    }

                    // An upward fling (negative velocityY faster than 600 px/s) opens the timeline
                    // after closing multistream, so the two panels never show together.
                    if (!timelineOpen && velocityY < -SWIPE_THRESHOLD && Math.abs(velocityX) < Math.abs(velocityY)) {
                        if (isMultistreamOpen()) {
                            multistreamLayer?.dismiss()
                        }
                        timelineLayer?.openTimeline()
                        return false
                    }

                    // A downward fling faster than 600 px/s closes an open timeline.
                    if (timelineOpen && velocityY > SWIPE_THRESHOLD && Math.abs(velocityX) < Math.abs(velocityY)) {
                        timelineLayer?.hideTimeline()
                        return false
                    }
                }
                return false
            }
        })

        // Runs on the UI thread. Re-enables or disables the multistream opener for every new
        // metadata, then stores isStereo() in the fullscreen field unless it is already equal.
        // Null metadata resets it to false.
        addDisposable(c.videoMetadataService.videoMetadataChange.observeOnUi(this) { (_, new) ->
            updateMultistreamOpener(isMultistreamAvailable())

            if (new != null && fullscreen == new.isStereo())
                return@observeOnUi

            fullscreen = new?.isStereo() ?: false
        })

        controlsLayer?.seekBarsView?.setOnTimelineRequestListener(object : SeekBarsView.TimelineRequestListener {
            override fun onTimelineRequested() {
                timelineLayer?.openTimeline()
            }
        })

        controlsLayer?.setOnMultistreamRequestListener(object : ControlsView.MultistreamRequestListener {
            override fun onMultistreamRequested() {
                multistreamLayer?.open()
            }
        })

        controlsLayer?.chaptersOpenerView?.setOnChaptersRequestListener(object : ChaptersOpenerView.OnChaptersRequestListener {
            override fun onChaptersRequested() {
                c.analyticsDispatcher.trackChapterBrowserOpen()

                // hide il controlsLayer per fare apparire chaptersLayer
                controlsLayer?.hide()
                // apro la modale chapters
                chaptersLayer?.open()
            }

        })

        // When the timeline or multistream starts appearing, the controls are hidden so they do
        // not overlap. While an error is present the controls stay.
        timelineLayer?.setOnAnimationStartedListener(object : TimelineConstraintLayout.OnAnimationStartedListener {
            override fun onAnimationStarted(visible: Boolean) {
                if (visible && hasNoError()) {
                    controlsLayer?.hide()
                }
            }
        })

        multistreamLayer?.setOnAnimationStartedListener(object : ControlMultistreamView.OnAnimationStartedListener {
            override fun onAnimationStateChanged(visible: Boolean) {
                if (visible && hasNoError()) {
                    controlsLayer?.hide()
                }
            }
        })

        // A tap on the player always tries to show the controls unless enhanced timeline details
        // are visible. A tap on the overlay goes through the fuller canShowControls check instead.
        playerView?.onTapListener = {
            if (!c.uiService.enhancedTimelineDetailsVisibility)
                controlsLayer?.show()
        }

        overlayView?.setOnClickListener {
            onControlsClick(it)
        }

        addDisposable(c.uiService.tabletOverlayActiveChange.subscribe { refreshLayout() })

        // Leaving landscape also ends zoom and hides the timeline, since both are allowed only in
        // landscape.
        addDisposable(c.activityService.onOrientationChanged.subscribe {
            refreshLayout()
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                c.uiService.zoomMode.active = false
                timelineLayer?.hideTimeline()
            }
        })

        // Tracks contextual open right away if the web view is already visible. Otherwise it
        // waits, through a one-shot observer keyed on this layout, for the contextual overlay to
        // first become visible, tracks then, and unsubscribes.
        addDisposable(controlsLayer?.onControlsOpened?.subscribe {
            if (isWebViewShowing && !isTimelineOpen()) {
                c.contextualService.trackContextualOpen()
            } else {
                c.uiService.contextualOverlayVisibilityChange.observe(this@PlayerWrapperFrameLayout) {
                    if (it) {
                        if (isWebViewShowing && !isTimelineOpen()) {
                            c.contextualService.trackContextualOpen()
                        }
                        c.uiService.contextualOverlayVisibilityChange.unsubscribe(this@PlayerWrapperFrameLayout)
                    }
                }
            }
            c.analyticsDispatcher.trackControlbarOpen(c.uiService.playerSize == PlayerScreenMode.MODALVIDEO, c.fragment is MulticamFragment, c.configuration.highlightsMode != ClipDurationFilter.NONE)
        })

        addDisposable(controlsLayer?.onControlsClosed?.subscribe {
            if (isWebViewShowing && !isTimelineOpen()) {
                c.contextualService.trackContextualClose()
            }
            c.analyticsDispatcher.trackControlbarClose(c.modalVideoService.modalVideoMode, c.fragment is MulticamFragment, c.configuration.highlightsMode != ClipDurationFilter.NONE)
        })

        // Settings are hidden and the controls shown whenever the wizard is about to be presented.
        addDisposable(c.uiService.shouldOpenWizardChange.subscribe { showSettings ->
            if (showSettings) {
                c.uiService.settingsVisible = false
                controlsLayer?.show()
            }
        })

        addDisposable(c.uiService.willPresentWizardEvent.subscribe {
            c.uiService.settingsVisible = false
            controlsLayer?.show()
        })

        // After a modal closes, the controls return only in states where the user still needs
        // them: casting, timeline or multistream open, or VR mode.
        addDisposable(c.uiService.modalDismissEvent.subscribe {
            if (c.chromecastService.connectionState == ChromecastConnectionState.CONNECTED || this@PlayerWrapperFrameLayout.isTimelineOpen() || this@PlayerWrapperFrameLayout.isMultistreamOpen() || c.uiService.vrMode)
                controlsLayer?.show()
        })

        setupChaptersServiceListeners(c)

        addDisposable(c.activityService.onResume.subscribe {
            refreshLayout()
        })

        addDisposable(c.activityService.onConfigurationChanged.subscribe {
            refreshLayout()
        })

        addDisposable(c.uiService.chromecastDialogVisibleChange.subscribe {
            refreshLayout()
        })

        // Collects watch-together state in the fragment's lifecycleScope, so it ends with the
        // fragment rather than through disposeAll. Each emitted state refreshes the layout.
        c.fragment.lifecycleScope.launch {
            api?.watchTogether?.stateFlow?.collect {
                this@PlayerWrapperFrameLayout.refreshLayout()
            }
        }

        // Entering zoom saves the window's cutout mode (API 28+) and its flags in zoomMode before
        // letting the layout extend past the screen limits. Leaving zoom puts them back, so the
        // saved values must be set by an earlier enter.
        addDisposable(c.uiService.zoomMode.activeChange.subscribe {
            val act = context as? Activity
            if (it) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    c.uiService.zoomMode.layoutCutoutMode = act?.window?.attributes?.layoutInDisplayCutoutMode
                    act?.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                c.uiService.zoomMode.windowFlagsOld = act?.window?.attributes?.flags
                act?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    c.uiService.zoomMode.layoutCutoutMode?.let {
                        act?.window?.attributes?.layoutInDisplayCutoutMode = it
                    }
                }
                c.uiService.zoomMode.windowFlagsOld?.let {
                    // With FLAG_LAYOUT_NO_LIMITS as the mask, only that one bit is restored from
                    // the saved flags; the other flags are left as they are.
                    act?.window?.setFlags(it, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                }
            }
        })

        // The VR close button turns VR mode off after sending two analytics events. Its click
        // listener is removed through a disposable so it is released with the others.
        val view = findViewById<View>(ResourceIds.Ids.vr_close_button)
        view.setOnClickListener {
            c.analyticsDispatcher.track360VrDisable(false)
            c.analyticsDispatcher.track360VrButtonCloseClick(false)
            c.uiService.vrMode = false
        }
        addDisposable(object : Disposable {
            override fun dispose() {
                view.setOnClickListener(null)
            }
        })
        // Applies the current VR state once now; later changes arrive through vrModeChanged.
        setVRLayout(c.uiService.vrMode)
        addDisposable(c.uiService.vrModeChanged.subscribe {
            setVRLayout(c.uiService.vrMode)
        })

        addDisposable(c.atCCService.atCCMenuVisibilityChange.subscribe {
            refreshLayout()
        })

        addDisposable(c.uiService.settingsVisibilityChange.subscribe {
            refreshLayout()
        })
        // When the end-of-play screen appears, the timeline, multistream and enhanced details are
        // closed under it.
        addDisposable(c.endOfPlayModule.visibilityChange.subscribe { visible ->
            if (visible) {
                timelineLayer?.closeTimeline()
                multistreamLayer?.close()
                c.uiService.enhancedTimelineDetailsVisibility = false
            }
        })
    }

    fun hasNoError(): Boolean {
        return modulesProvider?.errorService?.error == null
    }

    /**
     * Returns true whenever an error is present, whatever else is open. Otherwise it needs every
     * panel closed and no VR, ad, touch inhibition, end-of-play screen or picture-in-picture. With
     * no hub yet it returns false.
     */
    fun canShowControls(): Boolean {
        return (modulesProvider?.let {
            it.errorService.error != null || (
                    !isTimelineOpen()
                            && !isMultistreamOpen()
                            && !isChaptersOpen()
                            && !it.uiService.vrMode
                            && !it.uiService.enhancedTimelineDetailsVisibility
                            && !it.daiService.adActive
                            && !touchInhibition
                            && !it.endOfPlayModule.isVisible
                            && !it.nativePipService.isInPipMode()
                    )
        }) ?: false
    }

    /**
     * Children always keep their touches; this layout never intercepts them. The gesture detectors
     * still see every event through dispatchTouchEvent.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Consuming every event that reaches this layout keeps the rest of the gesture coming to it,
     * even when no child claimed the touch.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    fun refreshTimeline(force: Boolean) {
        updateTimeline(isTimelineAvailable)
    }

    /**
     * Multistream is available only if the metadata has a multistream video list with a non-empty
     * menu. It also needs no tablet overlay, landscape, a non-embedded player, a non-TV device,
     * contextualEnabled being false and watch-together known to be inactive.
     */
    fun isMultistreamAvailable(): Boolean {
        var result = modulesProvider?.videoMetadataService?.videoMetadata?.videoLists?.any {
            it.behaviour == VideoListBehaviour.multistreamMultiview
                    || it.behaviour == VideoListBehaviour.multistreamSwitch
        } ?: false
        if (result) {
            result = (MultistreamService.videoListFrom(modulesProvider?.videoMetadataService?.videoMetadata)?.menu ?: "").isNotEmpty()
            if (result) {
                val te = modulesProvider?.uiService?.tabletOverlayActive ?: false == true
                // If the holder or its watchTogether is null, the comparison with false fails, so
                // multistream is reported unavailable.
                val canWt = api?.watchTogether?.isActive() == false
                result = !te
                        && this.orientation == Configuration.ORIENTATION_LANDSCAPE
                        && playerSize != PlayerScreenMode.EMBEDDED_WINDOWED
                        && !AndroidUtils.ActivityUtils.isTelevision(context)
                        && contextualEnabled == false
                        && canWt
            }
        }
        return result
    }

    /**
     * When multistream becomes unavailable, an open panel is dismissed before the opener button is
     * disabled.
     */
    private fun updateMultistreamOpener(condition: Boolean) {
        if (!condition) {
            if (isMultistreamOpen()) {
                multistreamLayer?.dismiss()
            }
        }
        controlsLayer?.setMultistreamOpenerEnable(condition)
    }

    /**
     * Re-evaluates timeline and multistream availability and closes whichever is no longer
     * allowed. It also sets the system UI flags: immersive sticky with hidden navigation in
     * landscape fullscreen, otherwise plain visible.
     */
    fun refreshLayout() {
        updateTimeline(isTimelineAvailable)
        updateMultistreamOpener(isMultistreamAvailable())

        val isFullscreen = modulesProvider?.uiService?.playerSize?.isFullscreen == true
        if (isFullscreen && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The immersive flags are ORed into the current value, so other flags already set
            // stay.
            systemUiVisibility = (systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }

        if (!isTimelineAvailable) {
            timelineLayer?.closeTimeline()
        }
        if (!isMultistreamAvailable()) {
            multistreamLayer?.close()
        }
    }

    /**
     * Requires timeline push to be enabled, no tablet overlay, landscape, a non-embedded player
     * and a non-TV device.
     */
    val isTimelineAvailable: Boolean
        get() {
            return ((modulesProvider?.pushService?.timelineEnabled ?: false && !(modulesProvider?.uiService?.tabletOverlayActive
                    ?: false) && this.orientation == Configuration.ORIENTATION_LANDSCAPE && playerSize != PlayerScreenMode.EMBEDDED_WINDOWED)
                    && !AndroidUtils.ActivityUtils.isTelevision(context)
                    ).apply {
                // Each read also writes the result into uiService.timelineEnabled, so every call
                // that checks availability keeps that service value up to date.
                modulesProvider?.uiService?.timelineEnabled = this
            }
        }

    /**
     * While two or more fingers are down, events go to the pinch detector and the inhibition
     * window is re-armed. Single-finger events reach the fling detector only once the window has
     * expired. Normal dispatch to the children always follows.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount > 1) {
            scaleGestureDetector?.onTouchEvent(ev)
            touchInhibition = false
            touchInhibition = true
        } else {
            if (!touchInhibition)
                gestureDetector?.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setEndOfPlayLayerView(layer: EndOfPlayLayerView?) {
        endOfPlayLayer = layer
    }

    /**
     * Does nothing before the player view is inflated. Entering VR shows the VR layer and notifies
     * the controls; leaving only hides the layer.
     */
    fun setVRLayout(vrMode: Boolean) {
        if (playerView == null) {
            return
        }

        when {
            vrMode -> {
                vrLayer?.visibility = VISIBLE
                controlsLayer?.onVrModeEnabled()
            }
            else -> {
                vrLayer?.visibility = GONE
            }
        }
    }

    /**
     * Playback pauses when a chapter is selected, then jumps live for a flagged chapter or seeks
     * to its start date with no offset, then plays again. A null selection is ignored.
     */
    private fun setupChaptersServiceListeners(h: PlayerServiceHub) {
        addDisposable(modulesProvider?.uiService?.onChapterSelectedChange?.subscribe {
            it ?: return@subscribe
            modulesProvider?.mediaPlayerService?.let { mps ->
                modulesProvider?.analyticsDispatcher?.trackChapterSelected(it)
                mps.pause()
                if (it.isFlagged) {
                    mps.goToLiveUserRequest()
                } else {
                    mps.seekToDateUserRequest(it.startDate, 0L)
                }
                mps.play()
            }
        })
    }

    private fun isMultistreamOpen(): Boolean {
        return multistreamLayer?.isMultistreamOpen() ?: false
    }

    private fun isTimelineOpen(): Boolean {
        return timelineLayer?.isTimelineOpen ?: false
    }

    private fun isChaptersOpen(): Boolean {
        return chaptersLayer?.isOpen() ?: false
    }

    /**
     * Only closes an open timeline when it becomes unavailable; it never opens one.
     */
    private fun updateTimeline(condition: Boolean) {
        if (!condition) {
            if (isTimelineOpen()) {
                // nascondo la timeline
                timelineLayer?.hideTimeline()
            }
        }
    }

    /**
     * Called when the overlay view is clicked. The controls appear only if canShowControls allows
     * them.
     */
    private fun onControlsClick(view: View) {
        if (canShowControls()) {
            controlsLayer?.show()
        }
    }
}
