/*
 * Hosts the on-demand and live control bars plus two enhanced timelines, and switches between them
 * as playback and UI state change. Views are bound in onContextReady, and services arrive in
 * onModulesProvided, which subscribes to stream-type, metadata, push, cast and UI events. Those
 * events lead into updateControlBarVisibility, refreshTimelines, updateTimelineLayout and
 * animateVisibility. disposeAll removes the owner-keyed listeners and clears the service
 * references.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.AdType
import com.renrovo.divacorelib.models.TimelineMode
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.PushEngine.PushService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.ViewUtils

/**
 * The style attribute markerType is read once at construction; only the exact value "multicam"
 * sets isMultiCam.
 */
class SeekBarsView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : BaseModuleView(context, attrs, defStyleAttr) {

	private var settings: SettingClean? = null
	private var mediaPlayerService: MediaPlayerService? = null
	private var uiService: UIService? = null
	private var activityService: ActivityService? = null
	private var videoMetadataService: VideoMetadataService? = null

	/**
	 * Bound in onContextReady; any access before that throws, because the property is lateinit.
	 */
	lateinit var controlBarView: ControlBarView

	private lateinit var controlBarLiveView: ControlBarLiveView
	var controlTimelineOpen: View? = null
	private var enhancedTimelineView: EnhancedTimelineView? = null
	private var secondEnhancedTimelineView: EnhancedTimelineView? = null
	/**
	 * True when the configured highlightsMode is anything other than NONE; while true,
	 * animateVisibility keeps this view hidden.
	 */
	private var isTimelineSupported = false
	private var isMultiCam = false

	init {
		val markerType = getStyledString(ResourceIds.StyleIds.DivaSeekBarsView, ResourceIds.StyleIds.DivaSeekBarsView_markerType)
		// In multicam mode, updateTimelineLayout never makes the timeline-open button visible.
		isMultiCam = markerType == "multicam"
	}

	private var timelineRequestListener: TimelineRequestListener? = null
	private var pushService: PushService? = null

	interface TimelineRequestListener {
		fun onTimelineRequested()
	}

	override fun onContextReady(context: Context) {
		inflate(getContext(), ResourceIds.LayoutIds.seek_bars_view, this)
		controlBarView = findViewById<ControlBarView>(ResourceIds.Ids.control_bar)
		controlBarLiveView = findViewById<ControlBarLiveView>(ResourceIds.Ids.control_bar_live)
		controlTimelineOpen = findViewById<View>(ResourceIds.Ids.control_timeline_open)
		enhancedTimelineView = findViewById<EnhancedTimelineView?>(ResourceIds.Ids.enhanced_timeline)
		secondEnhancedTimelineView = findViewById<EnhancedTimelineView?>(ResourceIds.Ids.enhanced_timeline_second)
	}

	override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
		mediaPlayerService = modulesProvider.mediaPlayerService
		settings = modulesProvider.configuration.setting
		uiService = modulesProvider.uiService
		activityService = modulesProvider.activityService
		pushService = modulesProvider.pushService
		videoMetadataService = modulesProvider.videoMetadataService
		// Set before the first animateVisibility call in setupViews, because that call reads it.
		isTimelineSupported = modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE

		ViewCompat.setElevation(this, 5f)

		updateTimelineLayout()

		addDisposable(pushService?.timelineItemsChange?.addListener(this) { refreshTimelines() })
		addDisposable(videoMetadataService?.videoMetadataChange?.addListener(this) { refreshTimelines() })
		addDisposable(modulesProvider.chromecastService.connectionStateChange.subscribe { refreshTimelines() })

		// If there is no media player service, the code stops here, so the later UI listeners and
		// setupViews are never registered or run.
		val mps = mediaPlayerService ?: return
		mps.videoModeChanged().observeOnUi(this) { updateControlBarVisibility(it) }
		// Applies the current stream type at once, since the observer only fires on later changes;
		// this needs controlBarView from onContextReady.
		updateControlBarVisibility(mps.streamingType)

		addDisposable(
			uiService?.timelineEnabledChangeEvent?.addListener(this) {
				updateTimelineLayout()
			}
		)

		addDisposable(
			uiService?.controlsVisibilityStatusChangeEvent?.subscribe { animateVisibility() }
		)
		// While the details panel is open, the background turns opaque black; when it closes, the
		// background returns to transparent.
		addDisposable(
			uiService?.enhancedTimelineDetailsVisibilityChangeEvent
				?.subscribe {
					animateVisibility()
					if (it)
						this.setBackgroundColor(Color.BLACK)
					else
						this.setBackgroundColor(Color.TRANSPARENT)
				}
		)

		// Registered with this view as owner rather than through addDisposable; disposeAll removes
		// it with unsubscribeOwner.
		pushService?.scoreChange?.addListener(this) { refreshTimelines() }

		uiService?.tabletOverlayActiveChange?.addListener(this) { animateVisibility() }
		uiService?.tabletOverlayAnimationEnd?.addListener(this) { animateVisibility() }

		setupViews()
	}

	/**
	 * The view fades in over 200 ms only when controls are visible and timelines are unsupported.
	 * In every other case it fades out over 600 ms and ends up GONE.
	 */
	private fun animateVisibility() {
		if (uiService?.controlsVisibilityStatus == true && !isTimelineSupported) {
				ViewUtils.ViewAnimator.fadeInThen(this@SeekBarsView, 200L) { visibility = View.VISIBLE }
		} else {
				ViewUtils.ViewAnimator.fadeOutThen(this@SeekBarsView, 600L) { visibility = View.GONE }
		}
	}

	private fun updateControlBarVisibility(contentType: AdType?) {

		// A null contentType counts as live, because null is not equal to ON_DEMAND, so the live
		// bar is shown.
		val isLive = contentType != AdType.ON_DEMAND

		// Without settings, both bars stay hidden whatever the stream type.
		if (settings == null) {
			controlBarView.visibility = View.GONE
			controlBarLiveView.visibility = View.GONE
		} else {
			if (isLive) {
				controlBarView.visibility = View.GONE
				controlBarLiveView.visibility = View.VISIBLE
			} else {
				controlBarView.visibility = View.VISIBLE
				controlBarLiveView.visibility = View.GONE
			}
		}
	}

	private fun setupViews() {
		animateVisibility()
		refreshTimelines()
		controlTimelineOpen?.setOnClickListener {
			ViewClickInstrumentation.trackClick(it)
			timelineRequestListener?.onTimelineRequested()
		}

		updateControlBarVisibility(mediaPlayerService?.streamingType)
	}

	/**
	 * When metadata or its capabilities are missing, the timeline capability defaults to true and
	 * both timelines re-subscribe. Only an explicit false skips the refresh.
	 */
	private fun refreshTimelines() {
		val hasTimeline = videoMetadataService?.videoMetadata?.capabilities?.timeline ?: true
		if (!hasTimeline) {
			return
		}
		enhancedTimelineView?.subscribe()
		secondEnhancedTimelineView?.subscribe()
	}

	/**
	 * The seek is forwarded to both bars; the hidden one also receives it, so whichever bar is
	 * shown next starts at the same position.
	 */
	fun seekTo(time: Long) {
		controlBarView.controlBarSeekView?.seekToTime(time)
		controlBarLiveView.controlBarSeekView?.seekToTime(time)
	}

	fun setOnTimelineRequestListener(listener: TimelineRequestListener?) {
		this.timelineRequestListener = listener
	}

	/**
	 * The layout uses the compact form (a 13 dp bottom margin and a visible open button) only when
	 * the timeline is enabled and the mode is not enhanced. A missing mode defaults to enhanced,
	 * which gives a zero margin and hides the button.
	 */
	fun updateTimelineLayout() {
		val timelineEnabled = uiService?.timelineEnabled ?: false
		val timelineMode = videoMetadataService?.videoMetadata?.behaviour?.timelineMode ?: TimelineMode.enhanced
		// Requires layoutParams to be non-null MarginLayoutParams; otherwise the cast throws.
		val params = layoutParams as ViewGroup.MarginLayoutParams
		if (timelineEnabled && timelineMode != TimelineMode.enhanced) {
			params.setMargins(
				params.leftMargin,
				params.topMargin,
				params.rightMargin,
				AndroidUtils.DimensionUtils.dpToPx(context, 13)
			)
			if (!isMultiCam) controlTimelineOpen?.visibility = View.VISIBLE
		} else {
			params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0)
			controlTimelineOpen?.visibility = View.GONE
		}
	}

	/**
	 * Unsubscribes by owner before the service references are cleared, because the calls need
	 * those references; super.disposeAll runs last.
	 */
	override fun disposeAll() {
		uiService?.tabletOverlayActiveChange?.unsubscribeOwner(this)
		uiService?.tabletOverlayAnimationEnd?.unsubscribeOwner(this)
		mediaPlayerService?.videoModeChanged()?.unsubscribeOwner(this)
		pushService?.timelineItemsChange?.unsubscribeOwner(this)
		pushService?.scoreChange?.unsubscribeOwner(this)
		controlTimelineOpen?.setOnClickListener(null)
		controlTimelineOpen = null
		mediaPlayerService = null
		settings = null
		pushService = null
		videoMetadataService = null
		timelineRequestListener = null
		super.disposeAll()
	}
}
