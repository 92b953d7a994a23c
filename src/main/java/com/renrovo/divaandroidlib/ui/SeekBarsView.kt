/*
 * Hosts an on-demand control bar, a live/DVR control bar, two enhanced timelines and a
 * timeline-open button, and keeps them in step with the engine's services. bindEngine stores the
 * services, subscribes to their events and then runs bindControls to set the initial state; each
 * event then leads to refreshTimelines, updateControlBars, updateLayoutParams or
 * animateVisibility. unbindEvents drops the subscriptions and service references. The control bars
 * are lateinit, so inflateLayout must run before setSeekTime or any control-bar update.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.EventBus
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.PushEngine
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamType
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.ViewUtils
import settings.TimelineMode

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Android needs when it
 * inflates this view from XML.
 */
class SeekBarsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseDivaView(context, attrs, defStyle) {
    private var playerProvider: PlayerProvider? = null
    private var serviceProvider: SettingsService? = null
    private var stateProvider: UiService? = null
    private var adProvider: ActivityService? = null
    private var streamProvider: VideoDataService? = null
    private var timelineListener: OnTimelineRequestListener? = null
    private var pushEngine: PushEngine.PushService? = null
    lateinit var controlBarView: ControlBarView
    private lateinit var controlBarLiveView: ControlBarLiveView
    var controlTimelineOpen: View? = null
    private var timelineView: EnhancedTimelineView? = null
    private var secondaryTimelineView: EnhancedTimelineView? = null
    /**
     * Read only once, in bindEngine. It is true when any view mode other than NONE is active, and
     * while true it keeps this view hidden.
     */
    private var hasSeekMode: Boolean = false
    /**
     * Set in init from a styled attribute. When true, the timeline-open button is never made
     * visible.
     */
    private var isMulticam: Boolean = false

    /**
     * Forwards the time to both bars, whichever one is showing. A bar without a seek view is
     * skipped.
     */
    fun setSeekTime(time: Long) {
        this.controlBarView.controlBarSeekView?.seekToTime(time)
        this.controlBarLiveView.controlBarSeekView?.seekToTime(time)
    }

    /**
     * Example: fullscreen with a non-ENHANCED mode sets a 13dp bottom margin and shows the button
     * unless multicam. Any other case sets the margin to 0 and hides the button. Missing settings
     * count as ENHANCED. The cast requires margin-capable layout params.
     */
    fun updateLayoutParams() {
        val fullScreen = stateProvider?.isFullscreen ?: false
        val mode = serviceProvider?.settings?.general?.timelineMode ?: TimelineMode.ENHANCED
        val params = layoutParams as ViewGroup.MarginLayoutParams
        if (fullScreen && mode != TimelineMode.ENHANCED) {
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DeviceUtils.dpToPx(context, 13))
            if (!isMulticam) {
                controlTimelineOpen?.visibility = View.VISIBLE
            }
        } else {
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0)
            controlTimelineOpen?.visibility = View.GONE
        }
    }

    /**
     * Any stream type other than ON_DEMAND counts as live/DVR, including null, so an unknown type
     * shows the live bar.
     */
    private fun updateControlBars(streamType: StreamType?) {
        val isDVR = streamType != StreamType.ON_DEMAND
        // Without settings, neither bar is shown, whatever the stream type.
        if (serviceProvider?.settings == null) {
            controlBarView.visibility = View.GONE
            controlBarLiveView.visibility = View.GONE
            return
        }
        if (isDVR) {
            controlBarView.visibility = View.GONE
            controlBarLiveView.visibility = View.VISIBLE
        } else {
            controlBarView.visibility = View.VISIBLE
            controlBarLiveView.visibility = View.GONE
        }
    }

    init {
        isMulticam = getStyledString(R.styleable.DivaSeekBarsView, R.styleable.DivaSeekBarsView_seekBarsMode) == "multicam"
    }

    /**
     * Runs once, after the subscriptions exist, to apply visibility, timelines, the click handler
     * and the bar choice for the current state.
     */
    private fun bindControls() {
        animateVisibility()

        refreshTimelines()

        controlTimelineOpen?.setOnClickListener { timelineListener?.onTimelineRequested() }

        updateControlBars(playerProvider?.streamType)
    }

    /**
     * Skips the refresh only when a timeline manifest exists and is disabled. A missing manifest
     * still refreshes both views.
     */
    private fun refreshTimelines() {
        val manifest = streamProvider?.currentVideoData?.timeline
        if (manifest != null && !manifest.isEnabled) {
            return
        }
        timelineView?.refresh()
        secondaryTimelineView?.refresh()
    }

    private fun animateVisibility() {
        // Shown only while the controls are visible and no other view mode is active
        if (stateProvider != null && stateProvider!!.controlsVisible && !this.hasSeekMode) {
            // The show delay is shorter than the 600 ms hide delay.
            ViewUtils.showDelayed(this, 200) { visibility = View.VISIBLE }
        } else {
            ViewUtils.hideDelayed(this, 600) { visibility = View.GONE }
        }
    }

    /**
     * Unsubscribes before the references are nulled, because each unsubscribe goes through those
     * providers. The base class runs last.
     */
    override fun unbindEvents() {
        stateProvider?.controlsRefreshRequested?.unsubscribe(this)
        stateProvider?.layoutChanged?.unsubscribe(this)
        playerProvider?.streamTypeChanged?.unsubscribe(this)
        serviceProvider?.settingsChanged?.unsubscribe(this)
        pushEngine?.itemsUpdated?.unsubscribe(this)
        streamProvider?.videoDataChanged?.unsubscribe(this)
        pushEngine?.itemUpdated?.unsubscribe(this)
        controlTimelineOpen?.setOnClickListener(null)
        controlTimelineOpen = null
        playerProvider = null
        serviceProvider = null
        streamProvider = null
        pushEngine = null
        timelineListener = null
        super.unbindEvents()
    }

    /**
     * Fills the lateinit bar fields. It inflates with getContext() rather than the parameter.
     */
    override fun inflateLayout(context: Context) {
        inflate(getContext(), R.layout.diva_seek_bars, this)
        this.controlBarView = this.findViewById(R.id.control_bar)
        this.controlBarLiveView = this.findViewById(R.id.control_bar_live)
        this.controlTimelineOpen = this.findViewById(R.id.control_timeline_open)
        this.timelineView = this.findViewById(R.id.enhanced_timeline)
        this.secondaryTimelineView = this.findViewById(R.id.enhanced_timeline_live)
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        this.playerProvider = divaEngine.playerProvider
        this.serviceProvider = divaEngine.settingsService
        this.stateProvider = divaEngine.uiService
        this.adProvider = divaEngine.activityService
        this.pushEngine = divaEngine.pushService
        this.streamProvider = divaEngine.videoDataService

        this.hasSeekMode = divaEngine.viewModeService.viewMode != ViewMode.NONE
        // ViewCompat applies the elevation where the platform supports it.
        ViewCompat.setElevation(this, 5f)
        updateLayoutParams()

        this.pushEngine?.itemsUpdated?.subscribe(this) { refreshTimelines() }
        this.streamProvider?.videoDataChanged?.subscribe(this) { refreshTimelines() }

        // Observer handles accumulate in disposables instead of being unsubscribed by name in
        // unbindEvents.
        this.disposables = this.disposables + this.engine?.timelineService?.changed?.observe { refreshTimelines() }

        // A local copy gives the lambdas a non-null provider. Without a player provider, none of
        // the following subscriptions or bindControls run.
        val playerProvider = this.playerProvider
        if (playerProvider != null) {
            EventBus.subscribe(playerProvider.streamTypeChanged, this) { streamType -> this.updateControlBars(streamType) }

            // A settings change re-evaluates the bars using the player's current stream type,
            // since settings can appear or disappear.
            this.serviceProvider?.settingsChanged?.subscribeAction(this) { this.updateControlBars(playerProvider.streamType) }

            this.disposables = this.disposables + this.stateProvider?.fullscreenChanged?.subscribe(this) { this.updateLayoutParams() }

            this.disposables = this.disposables +
                    this.stateProvider?.controlsVisibleChanged?.observe { _ ->
                        this.animateVisibility()
                    }
            // A fullscreen overlay also turns this view's background black, and it returns to
            // transparent when the overlay closes.
            this.disposables = this.disposables +
                    this.stateProvider?.fullscreenOverlayChanged?.observe { hasFullscreen ->
                        this.animateVisibility()

                        if (hasFullscreen) {
                            this.setBackgroundColor(Color.BLACK)
                        } else {
                            this.setBackgroundColor(Color.TRANSPARENT)
                        }
                    }

            this.pushEngine?.itemUpdated?.subscribe(this) { this.refreshTimelines() }
            // A layout change only triggers a view refresh. Margins follow fullscreenChanged
            // instead.
            this.stateProvider?.layoutChanged?.subscribe(this) { ViewUtils.refreshView(this) }
            this.stateProvider?.controlsRefreshRequested?.subscribe(this) { this.animateVisibility() }

            bindControls()
        }
    }

    interface OnTimelineRequestListener {
        fun onTimelineRequested()
    }

    /**
     * Passing null clears the listener, and clicks on the timeline-open button then do nothing.
     */
    fun setOnTimelineRequestListener(listener: OnTimelineRequestListener?) {
        this.timelineListener = listener
    }
}
