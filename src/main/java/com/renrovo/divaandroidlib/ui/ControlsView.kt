/*
 * Builds the player's control overlay: it inflates a layout into itself, caches the child views,
 * and then wires them to engine services in bindEngine. bindEngine stores the services and
 * subscribes to their change streams. Each callback recomputes one piece of UI: the X-ray web
 * layer, the fullscreen opener's visibility, the settings button, localized labels or the fade of
 * the controls. The multistream flag is read once at bind time and decides whether the
 * display-mode toggle, highlights title and timeline button are managed at all. release
 * unsubscribes this view from those streams and drops its references before the base release runs.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.EventBus
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AlertAction
import com.renrovo.divaandroidlib.services.EventsController
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.OverlayController
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamType
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.ThreadUtils
import com.renrovo.divaandroidlib.utils.ViewUtils
import settings.FeatureMode
import settings.TimelineStyle
import settings.TitleConfig
import models.MediaTime
import java.util.Locale

class ControlsView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0,
) : BaseControlsView(context, set, defStyle) {
    /**
     * Each view field is looked up by id in initViews and stays null if the layout lacks that id,
     * so every use goes through a safe call and silently does nothing for a missing view.
     */
    private var headerView: ControlHeaderView? = null
    var controlActionView: ControlActionView? = null
    private var fullscreenView: View? = null
    var seekBarsView: SeekBarsView? = null
    var xRayWebView: CustomWebView? = null
    private var toggleLayout: LinearLayout? = null
    private var toggleImage: ImageView? = null
    private var multistreamOpener: View? = null
    private var statsButton: FontTextView? = null
    var controlErrorView: ControlErrorView? = null
    var chaptersOpenerView: ChaptersOpenerView? = null
    var highlightsEventCardView: HighlightsEventCardView? = null
    var wizardView: WizardView? = null
    var enhancedTimelineDetailsView: EnhancedTimelineDetailsView? = null
    private var highlightsTitleView: FontTextView? = null
    private var highlightsLayout: LinearLayout? = null
    private var timelineButton: ImageView? = null

    private var multistreamListener: OnMultistreamRequestListener? = null
    /**
     * Service fields are assigned in bindEngine and read through safe calls or null-return guards,
     * so handlers that fire before binding or after release skip their service-dependent steps.
     */
    private var playerHost: ActivityService? = null
    private var displayState: UiService? = null
    private var contentProvider: SettingsService? = null
    private var localizationService: VocabularyService? = null
    private var playlistService: MenuService? = null
    private var currentItemSource: VideoDataService? = null
    private var pushManager: PushService? = null
    private var providerService: PlayerProvider? = null
    private var overlayController: OverlayController? = null
    private var eventsController: EventsController? = null
    /**
     * Latest item from currentItemChanges; while it is null, updateXRay treats X-ray as enabled.
     */
    private var currentItem: MediaTime? = null
    /**
     * Set in bindEngine before subscribeToEvents runs; checks use == true or == false, so null
     * would count as neither on nor off.
     */
    private var multistreamEnabled: Boolean? = false
    /**
     * Seeded from playlistService in bindEngine and replaced on each xRayUrlChanges event; null
     * keeps the X-ray layer hidden.
     */
    private var xRayUrl: String? = null

    /**
     * View.inflate with this as root attaches the layout's children directly to this view, which
     * is why findViewById on this finds them right after.
     */
    override fun initViews(context: Context) {
        inflate(getContext(), ResourceIds.LayoutRes.controls, this)

        headerView = findViewById(ResourceIds.IdRes.controlHeader)
        controlActionView = findViewById(ResourceIds.IdRes.controlAction)
        controlErrorView = findViewById(ResourceIds.IdRes.controlError)
        multistreamOpener = findViewById(ResourceIds.IdRes.multistreamOpener)
        seekBarsView = findViewById(ResourceIds.IdRes.seekBars)
        fullscreenView = findViewById(ResourceIds.IdRes.fullscreenButton)
        xRayWebView = findViewById(ResourceIds.IdRes.xRayWebView)
        xRayWebView?.setContestual(true)
        statsButton = findViewById(ResourceIds.IdRes.statsButton)
        chaptersOpenerView = findViewById(ResourceIds.IdRes.chaptersOpener)
        enhancedTimelineDetailsView = findViewById(ResourceIds.IdRes.enhancedTimelineDetails)
        highlightsEventCardView = findViewById(ResourceIds.IdRes.highlightsEventCard)
        highlightsTitleView = findViewById(ResourceIds.IdRes.highlightsTitle)
        highlightsLayout = findViewById(ResourceIds.IdRes.highlightsLayout)
        timelineButton = findViewById(ResourceIds.IdRes.timelineButton)
        toggleLayout = findViewById(ResourceIds.IdRes.toggleLayout)
        toggleImage = findViewById(ResourceIds.IdRes.toggleImage)
        wizardView = findViewById(ResourceIds.IdRes.wizard)
        xRayWebView?.webView?.webViewClient = ProgressWebViewClient(null)
        xRayWebView?.progressBar?.visibility = View.GONE
    }

    /**
     * Each stream is unsubscribed through its owning service or view before that field is nulled,
     * because a null field makes the safe-call chain skip the unsubscribe. Click listeners are
     * cleared so the views stop holding lambdas that capture this control. super.release runs
     * last.
     */
    override fun release() {
        headerView = null
        pushManager = null
        providerService = null
        localizationService?.changes()?.unsubscribe(this)
        localizationService = null
        contentProvider = null
        controlActionView?.seekEvents?.unsubscribe(this)
        controlActionView = null
        multistreamOpener?.setOnClickListener(null)
        multistreamOpener = null
        chaptersOpenerView = null
        fullscreenView?.setOnClickListener(null)
        displayState?.fullscreenChanges()?.unsubscribe(this)
        displayState?.displayModeChanges()?.unsubscribe(this)
        displayState = null
        wizardView?.visibilityEvents()?.unsubscribe(this)
        wizardView = null
        playlistService?.xRayUrlChanges()?.unsubscribe(this)
        playlistService?.menuItemsChanges()?.unsubscribe(this)
        playlistService = null
        currentItemSource?.currentItemChanges()?.unsubscribe(this)
        currentItemSource = null
        multistreamListener = null
        xRayUrl = null
        playerHost = null
        overlayController = null
        timelineButton?.setOnClickListener(null)
        eventsController = null
        seekBarsView = null
        xRayWebView = null
        super.release()
    }

    /**
     * Receives taps on the multistream opener; bindEngine forwards each click here, and a tap does
     * nothing while no listener is set.
     */
    interface OnMultistreamRequestListener {
        fun onMultistreamRequest()
    }

    /**
     * Passes the wizard's availability to the header's settings button, using false when there is
     * no wizard. If showIfNeeded returns true, the controls are shown as well.
     */
    private fun refreshSettingsButton() {
        headerView?.settingsButtonUpdate(wizardView?.isAvailable ?: false)
        if (wizardView?.showIfNeeded() == true) {
            show()
        }
    }

    /**
     * X-ray becomes visible only when every condition holds: a URL is known, the stream is not
     * live, the mode is EMBEDDED_FULLSCREEN or FULLSCREEN, the theme reports availability, the
     * item does not disable it, the orientation is landscape and multistream is off. Example: a
     * landscape FULLSCREEN on-demand item with a URL but multistream on gets GONE, and the web
     * layer flag is set to false.
     */
    fun updateXRay() {
        // Runs before any check, so it happens even when displayState is null and the method
        // returns early.
        xRayWebView?.unsubscribe()
        val displayState = displayState ?: return
        val currentMode = displayState.displayMode()
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val fullscreen =
            currentMode == DisplayMode.EMBEDDED_FULLSCREEN ||
                currentMode == DisplayMode.FULLSCREEN
        // A missing item or missing settings counts as enabled, while a missing theme or
        // availability counts as unavailable.
        val xRayEnabled = currentItem?.mediaSettings()?.isEnabled ?: true
        val xRayAvailable =
            contentProvider?.theme()?.availability()?.isAvailable ?: false
        if (xRayUrl != null && !displayState.isLive() && fullscreen && xRayAvailable && xRayEnabled && isLandscape && multistreamEnabled == false) {
            xRayWebView?.visibility = View.VISIBLE
            // The var is read again into a local to get a non-null String, because Kotlin won't
            // smart-cast a mutable property after the earlier null check.
            val url = xRayUrl ?: return
            xRayWebView?.loadTrack(url)
            // A selected push, if one exists, is shown on the overlay again after loadTrack is
            // called.
            if (pushManager?.selectedPush() != null) {
                overlayController?.showPush(pushManager?.selectedPush()!!)
            }
            // Both branches report the layer's state to displayState, keeping that flag in step
            // with the web view's visibility.
            displayState.setWebLayerVisible(true)
        } else {
            xRayWebView?.visibility = View.GONE
            displayState.setWebLayerVisible(false)
        }
    }

    /**
     * Fades in the same seven views that fadeOutAll fades out, and hands show to
     * ViewUtils.fadeInThen on the wizard view.
     */
    private fun fadeInAll() {
        ViewUtils.fadeIn(headerView)
        ViewUtils.fadeIn(controlActionView)
        ViewUtils.fadeIn(xRayWebView)
        ViewUtils.fadeIn(chaptersOpenerView)
        ViewUtils.fadeIn(fullscreenView)
        ViewUtils.fadeIn(multistreamOpener)
        ViewUtils.fadeIn(wizardView)
        ViewUtils.fadeInThen(wizardView) {
            show()
        }
    }

    /**
     * Runs when controlsVisibilityChanges reports false; unlike fadeInAll, it calls nothing
     * afterward.
     */
    private fun fadeOutAll() {
        ViewUtils.fadeOut(headerView)
        ViewUtils.fadeOut(controlActionView)
        ViewUtils.fadeOut(xRayWebView)
        ViewUtils.fadeOut(chaptersOpenerView)
        ViewUtils.fadeOut(fullscreenView)
        ViewUtils.fadeOut(multistreamOpener)
        ViewUtils.fadeOut(wizardView)
    }

    /**
     * Called only from subscribeToEvents when multistream is on. The row is always made visible.
     * The image is hidden for live streams, and any mode other than the two embedded ones,
     * including a null displayState, hides it too. For the embedded modes a drawable is set, but
     * this does not make a GONE image visible again.
     */
    private fun updateToggleIcon() {
        toggleLayout?.visibility = View.VISIBLE
        toggleImage?.visibility =
            if (displayState?.isLive() == true) View.GONE else View.VISIBLE
        when (displayState?.displayMode()) {
            DisplayMode.EMBEDDED_FULLSCREEN -> {
                toggleImage?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        ResourceIds.Colors.embeddedFullscreenIcon,
                    ),
                )
            }

            DisplayMode.EMBEDDED_WINDOWED -> {
                toggleImage?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        ResourceIds.Colors.embeddedWindowedIcon,
                    ),
                )
            }

            else -> {
                toggleImage?.visibility = View.GONE
            }
        }
        // setOnClickListener replaces any earlier listener, so repeated calls leave exactly one
        // handler.
        toggleImage?.setOnClickListener { handleToggleClick(it) }
    }

    /**
     * trackToggle runs before the guards, so it fires even when displayState or playerHost is
     * missing. The tap flips between the two embedded modes and asks the host to show the matching
     * layout. Example: EMBEDDED_WINDOWED becomes EMBEDDED_FULLSCREEN, followed by showFullscreen.
     * Other modes are left unchanged.
     */
    private fun handleToggleClick(it: View) {
        overlayController?.analytics()?.trackToggle()
        val displayState = displayState ?: return
        val container = playerHost ?: return
        val currentMode = displayState.displayMode()
        when (currentMode) {
            DisplayMode.EMBEDDED_FULLSCREEN -> {
                displayState.setDisplayMode(DisplayMode.EMBEDDED_WINDOWED)
                container.showWindowed()
            }

            DisplayMode.EMBEDDED_WINDOWED -> {
                displayState.setDisplayMode(DisplayMode.EMBEDDED_FULLSCREEN)
                container.showFullscreen()
            }

            else -> {
            }
        }
    }

    /**
     * Only changes the opener's visibility and the wizard's flag; multistreamEnabled keeps the
     * value derived from stream settings in bindEngine.
     */
    fun setMultistreamOpenerEnable(enabled: Boolean) {
        multistreamOpener?.visibility = if (enabled) View.VISIBLE else View.GONE
        wizardView?.setMultistreamEnabled(enabled)
    }

    fun setOnMultistreamRequestListener(listener: OnMultistreamRequestListener?) {
        multistreamListener = listener
    }

    /**
     * Service fields and multistreamEnabled are assigned before subscribeToEvents, because that
     * method branches on the flag and reads several services. Most subscriptions below use this as
     * the subscriber key, which is what release passes to unsubscribe.
     */
    override fun bindEngine(divaEngine: DivaEngine) {
        super.bindEngine(divaEngine)
        playerHost = divaEngine.activityService()
        contentProvider = divaEngine.settingsService()
        displayState = divaEngine.uiService()
        playlistService = divaEngine.menuService()
        currentItemSource = divaEngine.videoDataService()
        localizationService = divaEngine.vocabularyService()
        pushManager = divaEngine.pushService()
        providerService = divaEngine.playerProvider()
        overlayController = divaEngine.overlayController()
        eventsController = divaEngine.eventsController()
        // Any mode other than NONE counts as multistream; the value stays fixed for this binding.
        multistreamEnabled = divaEngine.streamSettings().multistreamMode != MultistreamMode.NONE

        subscribeToEvents()
        // Seek progress from the action view is forwarded to the seek bars, and null progress
        // values are ignored.
        controlActionView?.seekEvents?.let { seekEvent ->
            EventBus.subscribe(seekEvent, this) { timeProgress ->
                timeProgress?.let { seekProgress ->
                    seekBarsView?.setSeekTime(seekProgress)
                }
            }
        }
        multistreamOpener?.setOnClickListener {
            multistreamListener?.onMultistreamRequest()
        }
        // Requests playback focus, closes and then reopens the overlay, and shows the menu's
        // selected item on it when one exists.
        fullscreenView?.setOnClickListener {
            displayState?.setPlaybackFocus(true)
            overlayController?.closeOverlay()
            overlayController?.openOverlay()
            playlistService?.selectedItem()?.let { item ->
                overlayController?.showMenuItem(item, false)
            }
        }
        // The opener's visibility is computed now and again on fullscreen events,
        // fullscreenChanges, menu item changes and display mode changes, since applyViewVisibility
        // depends on all of these.
        applyViewVisibility(fullscreenView)
        disposables += getEngine()
            ?.activityService()
            ?.fullscreenEvents()
            ?.subscribeNotify {
                applyViewVisibility(fullscreenView)
            }
        disposables += playerHost?.orientationEvents()?.subscribe(this) {
            refreshSettingsButton()
        }
        refreshSettingsButton()
        // uppercase uses the device's default locale, so the casing follows that locale's rules.
        // The label is rebuilt on every vocabulary change below.
        statsButton?.text =
            localizationService?.translate("diva_menu_full_stats_button")?.uppercase(Locale.getDefault())
        localizationService?.changes()?.subscribe(this) {
            statsButton?.text =
                localizationService?.translate("diva_menu_full_stats_button")?.uppercase(Locale.getDefault())
            // The translated prefix is joined directly to the events title, and each part falls
            // back to an empty string, so a missing translation leaves only the event title.
            highlightsTitleView?.text =
                (localizationService?.translate("diva_highlightsmode_highlights_title")
                    ?: "") + (eventsController?.title() ?: "")
        }
        displayState?.fullscreenChanges()?.subscribe(this) { fullscreen ->
            if (!fullscreen) {
                // Leaving fullscreen waits 700 ms before rechecking X-ray and the opener, while
                // entering rechecks at once. View.postDelayed runs the block on the main thread.
                postDelayed(
                    {
                        updateXRay()
                        applyViewVisibility(fullscreenView)
                    },
                    700L,
                )
            } else {
                updateXRay()
                applyViewVisibility(fullscreenView)
            }
        }
        wizardView?.visibilityEvents()?.subscribe(this) { hidden ->
            headerView?.settingsButtonUpdate(hidden)
        }
        // MelmeTix state also drives the settings button
        disposables += getEngine()?.chatContext()?.melmeTixService()?.enabledChanges()
            ?.subscribeNotify { visible ->
                headerView?.settingsButtonUpdate(visible)
            }
        playlistService?.menuItemsChanges()?.subscribe(this) {
            applyViewVisibility(fullscreenView)
        }
        displayState?.displayModeChanges()?.subscribe(this) {
            applyViewVisibility(fullscreenView)
        }
        // Seeding the URL before the first updateXRay lets the layer show without waiting for a
        // change event.
        xRayUrl = playlistService?.xRayUrl()
        updateXRay()
        disposables += playerHost?.configurationEvents()?.subscribe(this) {
            updateXRay()
        }
        playlistService?.xRayUrlChanges()?.subscribe(this) { url ->
            xRayUrl = url
            updateXRay()
        }
        // The pair holds the previous item, which may be null, and the new one. The items count as
        // the same only if a previous item exists and the ids match, so the first item is always
        // treated as new.
        currentItemSource?.currentItemChanges()?.subscribe(this) { itemChanged ->
            currentItem = itemChanged.second
            val itemsEquals = itemChanged.first != null &&
                itemChanged.first?.id() == itemChanged.second.id()
            // For a new item, the help text and settings button are refreshed unless the engine's
            // alert action is Dismissed. The title falls back to TitleConfig.defaultTitle when the
            // theme has none.
            if (!itemsEquals && divaEngine.alertAction() !is AlertAction.Dismissed) {
                val title =
                    contentProvider?.theme()?.texts()?.title() ?: TitleConfig.defaultTitle()
                displayState?.setHelpText(divaEngine.textFormatter().format(title))
                refreshSettingsButton()
            }
            // Rechecks X-ray only when media settings differ. For a first item, null is compared
            // with the new settings, so the recheck runs unless those settings are null too.
            if (itemChanged.first?.mediaSettings() != itemChanged.second.mediaSettings()) {
                updateXRay()
            }
        }
        // Drives the fades of all controls from the UI service's visibility flag.
        disposables += displayState?.controlsVisibilityChanges()?.subscribe(this) { show ->
            if (show) {
                fadeInAll()
            } else {
                fadeOutAll()
            }
        }
    }

    /**
     * With multistream on, sets up the toggle, the wizard, the highlights card and title, and the
     * timeline button with its listeners. Otherwise it hides the toggle row, the image and the
     * timeline button. refreshLayout runs in both cases.
     */
    private fun subscribeToEvents() {
        if (multistreamEnabled == true) {
            updateToggleIcon()
            wizardView?.disableExternal()
            highlightsEventCardView?.subscribe()
            // On each push event, the highlights title is refreshed at once if the provider is
            // ready; otherwise it is refreshed 500 ms after the next ready change. The ready
            // listener unsubscribes itself as soon as it fires, before the delayed refresh runs. A
            // null provider takes the else path, where the title fades out.
            disposables += eventsController?.pushEvents()?.subscribe(this) {
                if (providerService?.isReady() == false) {
                    disposables += providerService?.readyChanges()?.subscribe(this) {
                        ThreadUtils.mainHandler().postDelayed({
                            refreshHighlightsTitle()
                        }, 500L)
                        providerService?.readyChanges()?.unsubscribe(this)
                    }
                } else {
                    refreshHighlightsTitle()
                }
            }
            refreshTimelineButton()
            // On a configuration change, layout is recomputed. Landscape rechecks the timeline
            // button, which may still hide it, and portrait always hides it.
            disposables += playerHost?.configurationEvents()?.subscribeNotify { config ->
                refreshLayout()
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    refreshTimelineButton()
                } else {
                    hideTimelineButton()
                }
            }
            disposables += pushManager?.pushEnabledChanges()?.subscribeNotify {
                refreshTimelineButton()
            }
        } else {
            toggleLayout?.visibility = View.GONE
            toggleImage?.visibility = View.GONE
            hideTimelineButton()
        }
        refreshLayout()
    }

    /**
     * Removing the listener as well means a hidden button keeps no handler referring to
     * playerHost.
     */
    fun hideTimelineButton() {
        timelineButton?.visibility = View.GONE
        timelineButton?.setOnClickListener(null)
    }

    /**
     * The check is posted to the main handler, so it runs later on the main thread and reads state
     * as it is then. The button shows only when the timeline is enabled and the style is not
     * ENHANCED; a missing style counts as ENHANCED and hides it.
     */
    fun refreshTimelineButton() {
        ThreadUtils.mainHandler().post {
            if (displayState?.isTimelineEnabled() == true) {
                val style =
                    contentProvider?.theme()?.features()?.style() ?: TimelineStyle.ENHANCED
                if (style != TimelineStyle.ENHANCED) {
                    showTimelineButton()
                } else {
                    hideTimelineButton()
                }
            } else {
                hideTimelineButton()
            }
        }
    }

    /**
     * A tap opens the timeline through the host's player layout; nothing happens if the host,
     * layout or timeline layer is missing.
     */
    fun showTimelineButton() {
        timelineButton?.visibility = View.VISIBLE
        timelineButton?.setOnClickListener {
            playerHost?.playerLayout()?.timelineLayer?.showTimeline()
        }
    }

    /**
     * The event card depends only on active events. The highlights row needs landscape, active
     * events and a mode other than EMBEDDED_WINDOWED, and a null displayState counts as not
     * windowed.
     */
    private fun refreshLayout() {
        val isLandscape =
            (playerHost?.configuration()?.orientation == Configuration.ORIENTATION_LANDSCAPE)
        val isFullscreen: Boolean =
            displayState?.displayMode()?.equals(DisplayMode.EMBEDDED_WINDOWED) ?: false
        val hasEvents = eventsController?.hasActiveEvents() == true
        highlightsEventCardView?.visibility = if (hasEvents) View.VISIBLE else View.GONE
        highlightsLayout?.visibility =
            if (isLandscape && !isFullscreen && hasEvents) View.VISIBLE else View.GONE
    }

    /**
     * The title fades in only if the provider is ready, the push service has at least one event,
     * the theme mode is HIGHLIGHTS and the stream is ON_DEMAND. For example, a live stream with
     * events fades the title out.
     */
    private fun refreshHighlightsTitle() {
        if (providerService?.isReady() == true &&
            (pushManager?.events()?.size ?: 0) > 0 &&
            contentProvider?.theme()?.features()?.mode() == FeatureMode.HIGHLIGHTS &&
            providerService?.streamType() == StreamType.ON_DEMAND
        ) {
            highlightsTitleView?.text =
                (localizationService?.translate("diva_highlightsmode_highlights_title")
                    ?: "") + (eventsController?.title() ?: "")
            ViewUtils.fadeIn(highlightsTitleView)
        } else {
            ViewUtils.fadeOut(highlightsTitleView)
        }
    }

    fun clearControlError() {
        controlErrorView?.dismissError()
    }

    /**
     * A visible wizard blocks auto-hide; otherwise the base class decides.
     */
    override fun canAutoHide(): Boolean = if (wizardView?.visibility == View.VISIBLE) {
        false
    } else {
        super.canAutoHide()
    }

    /**
     * If the view, the host or its current activity is missing, the method returns and leaves the
     * visibility as it was. Otherwise the view shows only on a non-tablet, with at least one menu
     * item, a known non-live stream, mode EMBEDDED_FULLSCREEN or FULLSCREEN, and multistream off.
     * Example: a phone with 3 items, on-demand, FULLSCREEN, and no multistream gives VISIBLE; the
     * same setup in EMBEDDED_WINDOWED gives GONE.
     */
    private fun applyViewVisibility(view: View?) {
        view ?: return
        playerHost ?: return
        val ctx = playerHost?.currentActivity() ?: return
        val isEnabled = !DeviceUtils.isTablet(ctx) &&
            (playlistService?.items()?.size ?: 0) > 0 &&
            displayState?.isLive() == false &&
            displayState?.displayMode()?.let {
                listOf(
                    DisplayMode.EMBEDDED_FULLSCREEN,
                    DisplayMode.FULLSCREEN,
                ).contains(it) && multistreamEnabled == false
            } ?: false
        // A television always hides the view, whatever isEnabled says.
        view.visibility =
            if (DeviceUtils.isTv(ctx)) {
                View.GONE
            } else {
                // Bare VISIBLE resolves to the inherited View constant, the same value as
                // View.VISIBLE.
                if (isEnabled) VISIBLE else View.GONE
            }
    }
}
