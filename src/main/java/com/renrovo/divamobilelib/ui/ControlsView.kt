/*
 * Hosts the player's on-screen controls. It inflates the controls layout and binds its child
 * views, and once the service hub arrives it subscribes to UI, menu, metadata, push,
 * picture-in-picture and watch-together events. Those events mostly funnel into a few refresh
 * methods (updateXrayOverlay, updateMenuVisibility, updateHighlightsVisibility and
 * applyTimelineMode), which recompute visibility from the current service state rather than from
 * the event payload. onContextReady should run before onModulesProvided, because the subscriptions
 * act on views it binds and the safe calls would otherwise skip them without effect. disposeAll
 * removes owner subscriptions and click listeners and drops the service references.
 */
package com.renrovo.divamobilelib.ui

import kotlinx.coroutines.flow.collect
import app.clean.differsFrom
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.clean.AdType
import app.clean.getMessageOrPlaceholder
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SpoilerMode
import com.renrovo.divacorelib.models.TimelineMode
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.utils.AndroidUtils.ActivityUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.apis.WatchTogetherHolder
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticOverlayService
import com.renrovo.divamobilelib.services.HighlightsService
import com.renrovo.divamobilelib.services.MenuService
import com.renrovo.divamobilelib.services.NativePipService.Companion.NativePipState
import com.renrovo.divamobilelib.services.PushEngine.PushService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.ViewUtils
import kotlinx.coroutines.launch

/**
 * Views are bound in onContextReady and services in onModulesProvided, so every field starts as
 * null and nearly all access goes through safe calls.
 */
class ControlsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseControlsView(context, attrs, defStyleAttr) {

    private var headerView : ControlHeaderView? = null

    var controlActionView : ControlActionView? = null

    private var controlsContainer: View? = null

    var seekBarsView : SeekBarsView? = null

    var xRayWebView : CustomWebView? = null
    private var multistreamOpener: View? = null
    private var fullStatsButton : FontTextView? = null

    private var timelineContainer : LinearLayout? = null

    var controlErrorView : ControlErrorView? = null
    var chaptersOpenerView : ChaptersOpenerView? = null

    var highlightsEventCardView : HighlightsEventCardView? = null
    var enhancedTimelineDetailsView : EnhancedTimelineDetailsView? = null
    private var highlightsTextView : FontTextView? = null
    private var highlightsContainer : LinearLayout? = null

    private var chaptersOpenerIcon : ImageView? = null

    private var multistreamRequestListener: MultistreamRequestListener? = null
    private var activityService : ActivityService? = null
    private var uiService : UIService? = null
    private var dictionary : DictionaryClean? = null
    private var menuService : MenuService? = null
    private var videoMetadataService: VideoMetadataService? = null
    private var pushService : PushService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var analyticOverlayService : AnalyticOverlayService? = null
    private var highlightsService : HighlightsService? = null
    private var videoMetadata : VideoMetadataClean? = null
    private var apiProvider : WatchTogetherHolder? = null
    private var xrayTrackName: String? = null
    /**
     * Checked with == true or == false rather than as a plain Boolean, so a null value would fail
     * both checks.
     */
    private var multistreamEnabled: Boolean? = false

    /**
     * Has a single callback, fired when multistreamOpener is clicked while a listener is set.
     */
    interface MultistreamRequestListener {
        fun onMultistreamRequested()
    }

    /**
     * Refreshes the x-ray overlay before the menu container; both read the same service flags and
     * watch-together state.
     */
    private fun refreshOverlays() {
        updateXrayOverlay()
        updateMenuVisibility()
    }

    /**
     * Adds the highlights visibility pass to the overlay refresh.
     */
    fun refreshLayout() {
        refreshOverlays()
        updateHighlightsVisibility()
    }

    /** VR mode shows its own layer, so the controls step aside. */
    fun onVrModeEnabled() = hideControls()

    /**
     * Fades in the same six views that fadeOutControls hides. Seek bars, the error view and the
     * highlights views are not touched.
     */
    private fun fadeInControls() {
        ViewUtils.ViewAnimator.fadeInAsync(headerView)
        ViewUtils.ViewAnimator.fadeInAsync(controlActionView)
        ViewUtils.ViewAnimator.fadeInAsync(xRayWebView)
        ViewUtils.ViewAnimator.fadeInAsync(chaptersOpenerView)
        ViewUtils.ViewAnimator.fadeInAsync(controlsContainer)
        ViewUtils.ViewAnimator.fadeInAsync(multistreamOpener)
    }

    private fun fadeOutControls() {
        ViewUtils.ViewAnimator.fadeOutAsync(headerView)
        ViewUtils.ViewAnimator.fadeOutAsync(controlActionView)
        ViewUtils.ViewAnimator.fadeOutAsync(xRayWebView)
        ViewUtils.ViewAnimator.fadeOutAsync(chaptersOpenerView)
        ViewUtils.ViewAnimator.fadeOutAsync(controlsContainer)
        ViewUtils.ViewAnimator.fadeOutAsync(multistreamOpener)
    }

    /**
     * Inflates controls_view into this view and caches each child by id. It also hides the web
     * view's progress bar, so the overlay track loads without a spinner.
     */
    override fun onContextReady(context: Context) {
        inflate(this.context, R.layout.controls_view, this)
        headerView = findViewById(R.id.control_header_view)
        controlActionView = findViewById(R.id.control_action_view)
        controlErrorView = findViewById(R.id.control_error_view)
        multistreamOpener = findViewById(R.id.multistream_opener)
        seekBarsView = findViewById(R.id.seek_bars_view)
        controlsContainer = findViewById(R.id.controls_container)
        xRayWebView = findViewById(R.id.xray_web_view)

        xRayWebView?.isContestual = true

        fullStatsButton = findViewById(R.id.full_stats_button)
        chaptersOpenerView = findViewById(R.id.chapters_opener_view)
        enhancedTimelineDetailsView = findViewById(R.id.enhanced_timeline_details_view)
        highlightsEventCardView = findViewById(R.id.highlights_event_card_view)
        highlightsTextView = findViewById(R.id.highlights_text)
        highlightsContainer = findViewById(R.id.highlights_container)
        chaptersOpenerIcon = findViewById(R.id.chapters_opener_icon)
        timelineContainer = findViewById(R.id.timeline_container)

        xRayWebView?.webView?.webViewClient = PlaceholderWebViewClient(null)
        xRayWebView?.progressBar?.visibility = View.GONE
    }

    /**
     * Stores the services first, then derives multistreamEnabled, and only then calls
     * subscribeToEvents, because that method branches on the flag and reads the stored services.
     */
    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)
        activityService = modulesProvider.activityService
        uiService = modulesProvider.uiService
        menuService = modulesProvider.menuService
        dictionary = modulesProvider.configuration.dictionary
        pushService = modulesProvider.pushService
        mediaPlayerService = modulesProvider.mediaPlayerService
        analyticOverlayService = modulesProvider.analyticOverlayService
        highlightsService = modulesProvider.highlightsService
        videoMetadataService = modulesProvider.videoMetadataService
        apiProvider = modulesProvider.fragment.api

        // multistreamEnabled is true whenever highlightsMode is anything other than
        // ClipDurationFilter.NONE. It gates the x-ray overlay, the menu and the timeline
        // subscriptions.
        multistreamEnabled = modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE

        subscribeToEvents()

        // Forwards each seeking value from the action view to the seek bars. disposeAll removes
        // this subscription by owner.
        controlActionView?.seeking?.let { it.observeOnUi(this) { value ->
            seekBarsView?.seekTo(value)
        } }

        multistreamOpener?.setOnClickListener {
            multistreamRequestListener?.onMultistreamRequested()
        }

        // Opening the menu overlay sets tabletOverlayActive, which updateMenuVisibility and
        // updateXrayOverlay both read to hide their views. It then logs the click and opens the
        // overlay for the currently selected item, if there is one.
        controlsContainer?.setOnClickListener {
            uiService?.tabletOverlayActive = true
            analyticOverlayService?.trackMenuClick()
            analyticOverlayService?.trackMenuOpen()
            menuService?.getMenuItemSelected()?.let { item ->
                analyticOverlayService?.openOverlay(item, false)
            }
        }
        updateMenuVisibility()

        // With no dictionary the button text becomes null; otherwise it is the message for that
        // key, or its placeholder.
        fullStatsButton?.text = dictionary?.let { getMessageOrPlaceholder(it, "diva_menu_full_stats_button") }

        // The label is the title message followed by the formatted total duration. Either part
        // becomes an empty string when its source is null.
        highlightsTextView?.text = dictionary?.let { getMessageOrPlaceholder(it, "diva_highlightsmode_highlights_title") }.orEmpty() + highlightsService?.getTotalDurationFormatted().orEmpty()

        // When the tablet overlay closes (false), the refresh is delayed by 700 ms. When it opens,
        // the refresh runs at once, so the x-ray overlay and menu hide immediately.
        uiService?.tabletOverlayActiveChange?.subscribe(this) { value ->
            if (!value) {
                postDelayed({
                    this.updateXrayOverlay()
                    this.updateMenuVisibility()
                }, 700)
            } else {
                this.updateXrayOverlay()
                this.updateMenuVisibility()
            }
        }
        menuService?.itemsChange?.subscribe(this) {
            updateMenuVisibility()
        }

        uiService?.playerSizeChange?.subscribe(this) {
            updateMenuVisibility()
        }

        // A PIP_READY state posts the menu refresh through mainHandler instead of running it
        // inside the subscription callback. Other states are ignored.
        addDisposable(
            modulesProvider.nativePipService.stateChange.subscribeInternal {
            if (it.second == NativePipState.PIP_READY) {
                BackgroundDispatcher.mainHandler.post { updateMenuVisibility() }
            }
        })

        // Seeds the track name from the menu service and applies it at once, before any
        // xrayTrackNameChange arrives.
        xrayTrackName = menuService?.xrayTrackName
        updateXrayOverlay()
        addDisposable(activityService?.onConfigurationChanged?.subscribe(this) {
            updateXrayOverlay()
        })

        addDisposable(menuService?.xrayTrackNameChange?.subscribe(this) {
            xrayTrackName = it
            updateXrayOverlay()
        })


        videoMetadataService?.videoMetadataChange?.subscribe(this) {
            videoMetadata = it.second
            // The metadata is always stored, but the overlay is refreshed only when the
            // capabilities differ from the previous ones or there are no previous ones.
            if (it.first?.capabilities?.differsFrom(it.second?.capabilities) != false)
                updateXrayOverlay()
        }

        // While enhanced timeline details are shown, the main controls fade out, and they fade
        // back in when it closes.
        addDisposable(uiService?.enhancedTimelineDetailsVisibilityChangeEvent?.subscribe(this) {
            if (it)
                fadeOutControls()
            else
                fadeInControls()
        })

        // StateFlow hands the current value to a new collector, so refreshOverlays runs once when
        // collection starts and then on each distinct state. lifecycleScope cancels the collection
        // when the fragment's lifecycle is destroyed.
        modulesProvider.fragment.lifecycleScope.launch {
            modulesProvider.fragment.api.watchTogether.stateFlow.collect {
                refreshOverlays()
            }
        }
        refreshOverlays()
    }

    /**
     * GONE rather than INVISIBLE, so the opener takes no layout space when disabled.
     */
    fun setMultistreamOpenerEnable(enable: Boolean) {
        multistreamOpener?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setOnMultistreamRequestListener(listener: MultistreamRequestListener?) {
        multistreamRequestListener = listener
    }

    /**
     * Each unsubscribeOwner call comes before the matching service field is set to null. Once a
     * field is null, the safe call on it does nothing and the subscription stays registered.
     * super.disposeAll runs last.
     */
    override fun disposeAll() {
        headerView = null
        pushService = null
        mediaPlayerService = null
        dictionary = null
        controlActionView?.seeking?.unsubscribeOwner(this)
        controlActionView = null
        multistreamOpener?.setOnClickListener(null)
        multistreamOpener = null
        chaptersOpenerView = null
        controlsContainer?.setOnClickListener(null)

        uiService?.tabletOverlayActiveChange?.unsubscribeOwner(this)
        uiService?.playerSizeChange?.unsubscribeOwner(this)
        uiService = null

        menuService?.xrayTrackNameChange?.unsubscribeOwner(this)
        menuService?.itemsChange?.unsubscribeOwner(this)
        menuService = null

        videoMetadataService?.videoMetadataChange?.unsubscribeOwner(this)

        multistreamRequestListener = null
        xrayTrackName = null
        activityService = null
        analyticOverlayService = null
        videoMetadataService = null
        chaptersOpenerIcon?.setOnClickListener(null)
        highlightsService = null
        seekBarsView = null
        xRayWebView = null
        super.disposeAll()
    }

    /**
     * Always unsubscribes the current overlay track first, then either loads the track or hides
     * the view. The result is mirrored into uiService.contextualOverlayVisibility. If uiService is
     * null, only the unsubscribe happens.
     */
    fun updateXrayOverlay() {
        xRayWebView?.unsubscribeOverlayTrack()
        uiService?.let {
            val fullscreen = it.playerSize == PlayerScreenMode.EMBEDDED_FULLSCREEN || it.playerSize == PlayerScreenMode.FULLSCREEN
            val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val isWatchTogetherActive = apiProvider?.watchTogether?.isActive() == true
            // These two defaults combine under AND, so the overlay needs capabilities.snapStats to
            // be exactly true. With null metadata, enabled is true and available is false, so the
            // overlay is hidden.
            val snapStatsEnabled = videoMetadata?.capabilities?.snapStats ?: true
            val snapStatsAvailable = videoMetadata?.capabilities?.snapStats ?: false

            // All eight conditions must hold. Example: in fullscreen landscape with a track name,
            // while the tablet overlay, multistream and watch-together are all inactive, snapStats
            // true shows the overlay and snapStats false hides it.
            if (xrayTrackName != null && !it.tabletOverlayActive && fullscreen && snapStatsEnabled && snapStatsAvailable && isLandscape && multistreamEnabled == false && !isWatchTogetherActive) {
                xRayWebView?.visibility = View.VISIBLE
                // If the track name became null after the check, this return leaves the method
                // before contextualOverlayVisibility is set.
                xRayWebView?.loadOverlayTrack(xrayTrackName ?: return)
                if (pushService?.overlayTrackMenu != null)
                    analyticOverlayService?.storeContextualData(pushService?.overlayTrackMenu!!)
                it.contextualOverlayVisibility = true
            } else {
                xRayWebView?.visibility = View.GONE
                it.contextualOverlayVisibility = false
            }
        }
    }

    /**
     * Call it to reset the error
     */
    fun resetErrorView() {
        controlErrorView?.dismissError()
    }

    /**
     * Returns without changing visibility if the container, the activity service or its activity
     * is missing.
     */
    private fun updateMenuVisibility() {
        val view = controlsContainer ?: return
        val actService = activityService ?: return
        val activity = actService.activity ?: return

        val isNotTablet = !ActivityUtils.isTablet(activity)
        val containsMenuItem = (menuService?.items?.size ?: 0) > 0
        // Despite its name, this holds the inverse of the service flag: true when no tablet
        // overlay is open, and false when uiService is null, which hides the menu.
        val tabletOverlayActive = uiService?.tabletOverlayActive?.not() ?: false
        val isWatchTogetherActive = apiProvider?.watchTogether?.isActive() == true
        val playerSizeValid = (uiService != null && (listOf(PlayerScreenMode.EMBEDDED_FULLSCREEN, PlayerScreenMode.FULLSCREEN).contains(uiService?.playerSize)))

        val finalVisibilityValue = isNotTablet && containsMenuItem && tabletOverlayActive && playerSizeValid && multistreamEnabled == false && !isWatchTogetherActive

        // On a television the container is always hidden, whatever the other conditions say.
        if (ActivityUtils.isTelevision(activity)) {
            view.visibility = View.GONE
        } else {
            view.visibility = if (finalVisibilityValue) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reads orientation from activityService.currentConfiguration, while updateXrayOverlay reads
     * it from resources.
     */
    private fun updateHighlightsVisibility() {
        val isLandscape = activityService?.currentConfiguration?.orientation ==
                Configuration.ORIENTATION_LANDSCAPE
        val isWindowed = uiService?.playerSize == PlayerScreenMode.EMBEDDED_WINDOWED
        val showCard = highlightsService?.isHighlightMode() == true



        // The event card depends only on highlight mode. The container also needs landscape and a
        // player size other than EMBEDDED_WINDOWED.
        if (showCard) {
            highlightsEventCardView?.visibility = View.VISIBLE
        } else {
            highlightsEventCardView?.visibility = View.GONE
        }



        if (isLandscape && !isWindowed && showCard) {
            highlightsContainer?.visibility = View.VISIBLE

        } else {
            highlightsContainer?.visibility = View.GONE

        }
    }

    /**
     * Shows the opener only when the timeline is enabled and the mode is not enhanced. Missing
     * metadata defaults to enhanced, which keeps the opener hidden.
     */
    private fun applyTimelineMode() {
        val interActive = uiService?.timelineEnabled ?: false
        val tmMode = videoMetadataService?.videoMetadata?.behaviour?.timelineMode?: TimelineMode.enhanced

        if (!interActive) {
            hideTimelineOpener()
        } else {
            if (tmMode != TimelineMode.enhanced)
                showTimelineOpener()
            else
                hideTimelineOpener()
        }
    }

    private fun showTimelineContainer() {
        timelineContainer?.visibility = View.VISIBLE
    }

    /**
     * Multistream wiring happens only when multistreamEnabled is true. Otherwise the timeline
     * container and opener are hidden, and no highlights or timeline events are subscribed.
     */
    private fun subscribeToEvents() {
        if (multistreamEnabled == true) {
            showTimelineContainer()
            highlightsEventCardView?.observe()

            disposables = disposables + highlightsService?.highlightItemsChangeEvent?.subscribe(this) {
                // If drawing is not yet safe, this waits for the safeToDraw() event, updates the
                // text 500 ms later and then unsubscribes, so it acts once. A null service falls
                // through to the immediate update, which then hides the text.
                if (mediaPlayerService?.safeToDraw == false)
                    addDisposable(mediaPlayerService?.safeToDraw()
                        ?.subscribe(this) {
                            BackgroundDispatcher.mainHandler.postDelayed({
                                updateHighlightsText()
                            }, 500)

                            mediaPlayerService?.safeToDraw()?.unsubscribeOwner(this)
                        })
                else
                    updateHighlightsText()
            }

            scheduleTimelineUpdate()

            // Each configuration change rechecks the highlights layout. Landscape reschedules the
            // timeline check, and portrait hides the opener directly.
            addDisposable(activityService?.onConfigurationChanged
                ?.subscribeInternal { configuration ->
                    updateHighlightsVisibility()
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        scheduleTimelineUpdate()
                    else
                        hideTimelineOpener()
                })

            addDisposable(pushService?.timelineEnabledChanged?.subscribeInternal {
                scheduleTimelineUpdate()
            })
        } else {
            timelineContainer?.visibility = View.GONE
            hideTimelineOpener()
        }

        updateHighlightsVisibility()
    }

    /**
     * Updates visibility of highlights text
     */
    private fun updateHighlightsText() {
        // The text appears only when drawing is safe, highlight items exist, spoilerMode is
        // highlights and the stream is ON_DEMAND. Any other combination hides it.
        val canBeDisplayed = mediaPlayerService?.safeToDraw == true
        val hasHighlights = (pushService?.highlightsItems?.size ?: 0) > 0
        val isHighlightSpoilerMode = videoMetadataService?.videoMetadata?.behaviour?.spoilerMode == SpoilerMode.highlights
        val shouldDisplay = canBeDisplayed && hasHighlights && isHighlightSpoilerMode &&
                mediaPlayerService?.streamingType == AdType.ON_DEMAND

        if (shouldDisplay) {
            val text = ((dictionary?.let { getMessageOrPlaceholder(it, "diva_highlightsmode_highlights_title") } ?: "")
                    + (highlightsService?.getTotalDurationFormatted() ?: ""))
            if (highlightsTextView != null){
                highlightsTextView?.text = text
            }

            // show the view
            ViewUtils.ViewAnimator.fadeInAsync(highlightsTextView)
        } else {
            ViewUtils.hideView(highlightsTextView)
        }
    }

    /**
     * Posts to mainHandler, so applyTimelineMode runs later rather than inside the caller.
     */
    fun scheduleTimelineUpdate() {
        BackgroundDispatcher.mainHandler.post {
            applyTimelineMode()
        }
    }

    /**
     * Clears the click listener along with visibility, so a hidden opener cannot still open the
     * timeline.
     */
    fun hideTimelineOpener() {
        chaptersOpenerIcon?.visibility = View.GONE
        chaptersOpenerIcon?.setOnClickListener(null)
    }

    fun showTimelineOpener() {
        chaptersOpenerIcon?.visibility = View.VISIBLE
        // Opens the timeline through the player wrapper's timeline layer. This does nothing if the
        // activity service, wrapper or layer is null.
        chaptersOpenerIcon?.setOnClickListener {
            activityService?.playerWrapper?.timelineLayer?.openTimeline()
        }
    }

}
