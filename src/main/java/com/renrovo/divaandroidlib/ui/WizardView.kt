/*
 * Shows a "wizard" hint panel over the player when the device is in landscape and the player is
 * fullscreen. It fades the panel in and out, saves a once-opened flag in shared preferences and
 * reports open, auto-open and close events with the time the panel stayed open. Items from the
 * menu service, plus the multistream and timeline switches, decide which hint sections appear and
 * whether the wizard is available at all. initViews must run before attachEngine. attachEngine
 * stores the engine services and subscribes to their events. onDetachEngine unsubscribes from them
 * and drops them.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.EventBus
import com.renrovo.divaandroidlib.events.Observable
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AlertAction
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.OverlayType
import com.renrovo.divaandroidlib.services.Preferences
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DimensionUtils
import kotlin.properties.Delegates
import vb.MetadataLogger
import xb.LayoutMode
import xb.WizardTheme

class WizardView : BaseDivaView {
    /**
     * updateOverlayFlags recomputes these four flags from the menu items. updateInfoText uses the
     * first one that is true, in this order.
     */
    private var hasDataOverlay = false
    private var hasCommentaryOverlay = false
    private var hasVideoList = false
    private var hasCustomOverlay = false
    /**
     * attachEngine fills these services and onDetachEngine clears them. Every use goes through a
     * safe call, so outside that window the calls do nothing.
     */
    private var notifier: ErrorService? = null
    private var player: UiService? = null
    private var tracker: AnalyticsService? = null
    private var overlays: MenuService? = null
    private var resolver: StringResolverService? = null
    private var preferences: Preferences? = null
    private var session: SettingsService? = null
    private var pushSource: PushService? = null
    private var strings: VocabularyService? = null
    private var deviceHost: ActivityService? = null
    private var viewState: AlertAction? = null
    /**
     * initViews fills these views from the inflated layout. show and refreshContent dereference
     * the icons with !!, so those methods need initViews to have run.
     */
    private var overlayText: TextView? = null
    private var titleText: TextView? = null
    private var headerText: TextView? = null
    private var footerText: TextView? = null
    private var wizardIconOne: ImageView? = null
    private var wizardIconTwo: ImageView? = null
    private var wizardIconThree: ImageView? = null
    private var wizardArrow: ImageView? = null
    private var timelineAltLayout: ConstraintLayout? = null
    private var topLeftInfoLayout: ConstraintLayout? = null
    private var multistreamLayout: ConstraintLayout? = null
    private var timelineLayout: ConstraintLayout? = null
    /**
     * trackOpen sets this start time in milliseconds and trackClose reads it. While it is null,
     * trackClose reports nothing.
     */
    private var openedAtMillis: Double? = null
    /**
     * canAutoShow sets this when the session is missing. The isAvailable observer later calls
     * show(true) if availability becomes true. onShown and onHidden clear it.
     */
    private var showPending = false
    /**
     * This flag guards both fades. A request made while a fade runs is dropped, not queued. The
     * flag resets only when a fade ends.
     */
    private var isAnimating = false
    /**
     * When set, canAutoShow returns false before any other check. A wizard that is already visible
     * is not hidden.
     */
    private var externallyDisabled = false

    private val visibilityEvents = Observable<Boolean>()

    /**
     * The observer runs on every assignment, even with an unchanged value. So each
     * updateAvailability emits an event and tells the player again.
     */
    var isAvailable by Delegates.observable(true) { _, _, newValue ->
        visibilityEvents.emit(newValue)
        player?.setWizardAvailable(newValue)
        if (showPending && newValue) show(true)
    }

    /**
     * Shows or hides the multistream section, then recomputes availability with the new value.
     */
    private var hasMultistream by Delegates.observable(false) { _, _, newValue ->
        multistreamLayout?.visibility = if (newValue) View.VISIBLE else View.GONE
        updateAvailability(hasTopLeftInfo, newValue, hasTimeline)
    }

    /**
     * timelineLayoutChanged picks the container by layout mode and then recomputes availability.
     */
    private var hasTimeline by Delegates.observable(false) { _, _, newValue ->
        timelineLayoutChanged(newValue)
    }

    /**
     * Shows or hides the top-left info section, then recomputes availability with the new value.
     */
    private var hasTopLeftInfo by Delegates.observable(false) { _, _, newValue ->
        topLeftInfoLayout?.visibility = if (newValue) View.VISIBLE else View.GONE
        updateAvailability(newValue, hasMultistream, hasTimeline)
    }

    //region Public property
    fun isExternalDisabled(): Boolean = externallyDisabled

    fun setExternalDisabled(value: Boolean) {
        externallyDisabled = value
    }

    fun disableExternal() {
        setExternalDisabled(true)
    }

    fun getVisibilityEvents(): Observable<Boolean> = visibilityEvents

    fun setMultistreamEnabled(value: Boolean) {
        hasMultistream = value
    }

    fun setTimelineEnabled(value: Boolean) {
        hasTimeline = value
    }
    //endregion

    //region Public method
    fun show(visible: Boolean, autoOpened: Boolean = true) {
        MetadataLogger.log("[Wizard] show($visible)")
        if (visible) {
            updateInfoText()
            updateTitle()
            updateFooter()
            updateHeader()

            // The tint comes from the theme's "wizardcolor" entry. refreshContent does the same
            // lookup, so both paths tint the same four icons.
            val color = Color.parseColor(session?.theme()?.colors()?.colorOf("wizardcolor", resolver))
            ImageViewCompat.setImageTintList(wizardArrow!!, ColorStateList.valueOf(color))
            ImageViewCompat.setImageTintList(wizardIconTwo!!, ColorStateList.valueOf(color))
            ImageViewCompat.setImageTintList(wizardIconThree!!, ColorStateList.valueOf(color))
            ImageViewCompat.setImageTintList(wizardIconOne!!, ColorStateList.valueOf(color))

            player?.setWizardShowing(true)
            animateShow(autoOpened)
        } else {
            tryHide()
        }
    }

    /**
     * Passes the result of canAutoShow straight to show and returns that result.
     */
    fun showIfNeeded(autoOpened: Boolean = true): Boolean {
        MetadataLogger.log("[Wizard] showIfNeeded()")
        val canShow = canAutoShow()
        show(canShow, autoOpened)
        return canShow
    }

    /**
     * Runs cheap blockers first. If the session is missing, it marks showPending so that a later
     * switch of isAvailable to true can retry. Example: landscape, fullscreen, wizard enabled in
     * the theme, no saved cookie and available gives true.
     */
    fun canAutoShow(): Boolean {
        if (externallyDisabled) return false
        if (!isLandscapeFullscreen) return false
        if (visibility == View.VISIBLE) return false
        if (player?.isBlocked() == true) return false
        if (session == null) {
            showPending = true
            return false
        }

        // These repeat the orientation and fullscreen checks of isLandscapeFullscreen, against the
        // current configuration and view mode.
        val isNotFullscreen = player?.currentViewMode()?.isFullscreen != true
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val isDeviceRestricted = DeviceUtils.isRestricted(deviceHost?.currentActivity())
        // The cookie becomes true once onShown has saved it, so auto-show happens at most once per
        // cookie key.
        val openedCookie = getOpenedCookie()
        val isWizardDisabled = session?.theme()?.wizard()?.isEnabled() != true
        val isWizardUnavailable = !isAvailable

        val shouldDontShow = isNotFullscreen || isPortrait || isDeviceRestricted || openedCookie || isWizardDisabled || isWizardUnavailable
        val shouldShow = !isNotFullscreen && !isPortrait && !isDeviceRestricted && !openedCookie && !isWizardDisabled && isWizardUnavailable
        showPending = shouldShow

        // Returns true only when none of the six blockers hold.
        return !shouldDontShow
    }
    //endregion

    //region Lifecycle
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflates into this view. Every secondary section starts GONE, and the view starts
     * transparent and GONE, so the first show fades in from alpha 0.
     */
    override fun initViews(context: Context) {
        View.inflate(this.context, R.layout.wizard_view, this)

        timelineAltLayout = findViewById(R.id.wizard_timeline_alt)
        topLeftInfoLayout = findViewById(R.id.wizard_top_left_info)
        multistreamLayout = findViewById(R.id.wizard_multistream)
        timelineLayout = findViewById(R.id.wizard_timeline)
        overlayText = findViewById(R.id.wizard_overlay_text)
        titleText = findViewById(R.id.wizard_title)
        headerText = findViewById(R.id.wizard_header)
        footerText = findViewById(R.id.wizard_footer)
        wizardIconOne = findViewById(R.id.wizard_icon_one)
        wizardIconTwo = findViewById(R.id.wizard_icon_two)
        wizardIconThree = findViewById(R.id.wizard_icon_three)
        wizardArrow = findViewById(R.id.wizard_arrow)

        // Setup initial visibility of secondary layouts
        topLeftInfoLayout?.visibility = View.GONE
        timelineAltLayout?.visibility = View.GONE
        multistreamLayout?.visibility = View.GONE
        timelineLayout?.visibility = View.GONE

        alpha = 0f
        visibility = View.GONE
    }

    /**
     * Subscribes with this view as the owner. onDetachEngine unsubscribes by that same owner.
     */
    override fun attachEngine(divaEngine: DivaEngine) {
        super.attachEngine(divaEngine)

        // Store services
        player = divaEngine.uiService()
        overlays = divaEngine.menuService()
        resolver = divaEngine.stringResolver()
        preferences = divaEngine.preferences()
        session = divaEngine.session()
        strings = divaEngine.vocabulary()
        deviceHost = divaEngine.activityService()
        tracker = divaEngine.analyticsService()
        pushSource = divaEngine.pushService()
        notifier = divaEngine.errorService()
        viewState = divaEngine.alertAction()

        // Setup view
        ViewCompat.setElevation(this, 6f)

        // Setup observers with new engine
        strings?.textChanges()?.subscribe(this) { refreshTexts() }
        session?.changes()?.subscribe(this) { refreshContent() }
        // The orientation subscription is also kept in disposables. On portrait, availability is
        // recomputed first and then the wizard hides.
        disposables = disposables +
            deviceHost?.orientationEvents()?.subscribe(this) { orientation ->
                updateAvailability(hasTopLeftInfo, hasMultistream, hasTimeline)
                if (orientation == ActivityService.Orientation.PORTRAIT) {
                    tryHide()
                }
            }
        player?.viewModeEvents()?.subscribe(this) {
            updateAvailability(hasTopLeftInfo, hasMultistream, hasTimeline)
        }
        overlays?.itemsChanges()?.subscribe(this) { updateOverlayFlags() }
        // This first call counts items that existed before the subscription.
        updateOverlayFlags()

        // Any non-null alert hides a visible wizard.
        notifier?.errorEvents()?.let { errorEvents ->
            EventBus.subscribe(errorEvents, this) { alert ->
                if (alert != null) tryHide()
            }
        }
    }

    /**
     * Each service is used to unsubscribe before it is nulled. Once a service is null, its safe
     * call could no longer reach its event source. super runs last.
     */
    override fun onDetachEngine() {
        pushSource = null
        player?.viewModeEvents()?.unsubscribe(this)
        player?.wizardEnabledEvents()?.unsubscribe(this)
        player = null
        strings?.textChanges()?.unsubscribe(this)
        strings = null
        session?.changes()?.unsubscribe(this)
        session = null
        overlays?.itemsChanges()?.unsubscribe(this)
        overlays = null
        deviceHost?.orientationEvents()?.unsubscribe(this)
        deviceHost = null
        notifier?.errorEvents()?.unsubscribe(this)
        notifier = null
        overlays = null
        tracker = null
        preferences = null
        resolver = null
        viewState = null
        super.onDetachEngine()
    }

    /**
     * A touch hides a visible wizard. It returns true only then, so touches on a hidden wizard are
     * not consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return tryHide()
    }
    //endregion

    fun trackClose() {
        val openedAtMillis = openedAtMillis
        if (openedAtMillis == null) {
            return
        }

        val timestamp = System.currentTimeMillis().toDouble() // Get current time in milliseconds
        val elapsedMillis = timestamp - openedAtMillis // Calculate elapsed time

        val elapsedSeconds = Math.round(elapsedMillis / 1000)

        MetadataLogger.log("WIZARD -> TRACK WIZARD_CLOSE")
        tracker?.trackWizardClose(elapsedSeconds.toInt())
    }

    //region Class private method
    private fun tryHide(): Boolean = when {
        visibility == View.VISIBLE -> {
            animateHide()
            true
        }
        else -> false
    }

    /**
     * Any orientation other than portrait counts as landscape. The theme must also define a wizard
     * section, and the player must be fullscreen.
     */
    private val isLandscapeFullscreen: Boolean get() {
        val isLandscape = resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
        val wizardTheme = session?.theme()?.wizard() != null
        val isFullscreen = player?.currentViewMode()?.isFullscreen == true
        return isLandscape && wizardTheme && isFullscreen
    }

    /**
     * Example: landscape fullscreen with only multistream on makes it available. With all three
     * sections off it becomes unavailable, and a visible wizard fades out.
     */
    private fun updateAvailability(infoEnabled: Boolean, multistreamEnabled: Boolean, timelineEnabled: Boolean) {
        isAvailable = isLandscapeFullscreen && (infoEnabled || multistreamEnabled || timelineEnabled)
        if (!isAvailable) tryHide()
    }

    /**
     * Sets the player header unless viewState is Dismissed, falling back to the default title key.
     * It then recomputes availability, retints the icons and tries an auto-show.
     */
    private fun refreshContent() {
        if (viewState !is AlertAction.Dismissed) {
            val key = session?.theme()?.wizard()?.currentTitleKey() ?: WizardTheme.defaultTitle()
            player?.setWizardHeader(resolver?.resolveString(key))
        }
        updateAvailability(hasTopLeftInfo, hasMultistream, hasTimeline)

        val color = Color.parseColor(session?.theme()?.colors()?.colorOf("wizardcolor", resolver))
        ImageViewCompat.setImageTintList(wizardIconTwo!!, ColorStateList.valueOf(color))
        ImageViewCompat.setImageTintList(wizardArrow!!, ColorStateList.valueOf(color))
        ImageViewCompat.setImageTintList(wizardIconThree!!, ColorStateList.valueOf(color))
        ImageViewCompat.setImageTintList(wizardIconOne!!, ColorStateList.valueOf(color))

        showIfNeeded()
    }

    private fun refreshTexts() {
        updateHeader()
        updateTitle()
        updateInfoText()
        showIfNeeded()
    }

    /**
     * Returns false when there is no current activity.
     */
    private fun authServiceIsNotTablet(): Boolean {
        val activity = deviceHost?.currentActivity()
        return activity != null && !DeviceUtils.isTablet(activity)
    }

    private fun trackAutoOpen() {
        MetadataLogger.log("WIZARD -> TRACK WIZARD_AUTO_OPEN")
        tracker?.trackWizardAutoOpen()
    }

    /**
     * Without preferences or a cookie key it returns false, meaning not opened yet.
     */
    private fun getOpenedCookie(): Boolean {
        val prefs = preferences ?: return false
        val key = player?.cookieKey() ?: return false
        MetadataLogger.log("getOpenedCookie($key) = ${prefs.sharedPreferences().getBoolean(key, false)}")
        return prefs.sharedPreferences().getBoolean(key, false)
    }

    /**
     * Saves nothing when preferences or the key are missing. getOpenedCookie then keeps returning
     * false, and auto-show can repeat.
     */
    private fun saveOpenedCookie() {
        val prefs = preferences?.sharedPreferences() ?: return
        val key = player?.cookieKey() ?: return
        // The first apply is Kotlin's scope function. The trailing apply() is the editor's
        // asynchronous write.
        prefs.edit().apply {
            putBoolean(key, true)
        }.apply()
    }

    private fun trackOpen() {
        MetadataLogger.log("WIZARD -> TRACK WIZARD_OPEN")
        tracker?.trackWizardOpen()
        openedAtMillis = System.currentTimeMillis().toDouble() // Current time in milliseconds
    }

    /**
     * Gives the arrow a 20 dp bottom margin while the push service has pending events or a current
     * event, and 0 otherwise. It is only called for the non-alternate timeline layout.
     */
    private fun updateMargins() {
        val params = wizardArrow?.layoutParams as ViewGroup.MarginLayoutParams

        val pendingCount = pushSource?.pendingEvents()?.size ?: 0

        if ((pendingCount > 0 || pushSource?.currentEvent() != null)) {
            params.setMargins(0, 0, 0, DimensionUtils.toPx(context, 20))
        } else {
            params.setMargins(0, 0, 0, DimensionUtils.toPx(context, 0))
        }

        wizardArrow?.layoutParams = params
    }

    private fun updateTitle() {
        titleText?.text = strings?.resolve(WizardTheme.titleKey())
    }

    private fun updateFooter() {
        footerText?.text = strings?.resolve(WizardTheme.footerKey())
    }

    private fun updateHeader() {
        headerText?.text = strings?.resolve(WizardTheme.headerKey())
    }

    /**
     * The alternate layout mode uses a separate container. Only the default container also adjusts
     * the arrow margin.
     */
    private fun timelineLayoutChanged(hasTimelineValue: Boolean) {
        // The alternate layout shows the timeline hint in a different container
        if (session?.theme()?.layout()?.mode() == LayoutMode.ALTERNATE) {
            timelineAltLayout?.visibility = if (hasTimelineValue) View.VISIBLE else View.GONE
        } else {
            timelineLayout?.visibility = if (hasTimelineValue) View.VISIBLE else View.GONE
            updateMargins()
        }
        updateAvailability(hasTopLeftInfo, hasMultistream, hasTimelineValue)
    }

    /**
     * Returns early, leaving all flags unchanged, when the menu service is absent. A single
     * matching item is enough to set a flag.
     */
    private fun updateOverlayFlags() {
        val items = overlays?.items() ?: return
        hasDataOverlay = items.count { it.overlayType() == OverlayType.DATA_OVERLAY } > 0
        hasCommentaryOverlay = items.count { it.overlayType() == OverlayType.COMMENTARY_OVERLAY } > 0
        hasVideoList = items.count { it.overlayType() == OverlayType.VIDEO_LIST } > 0
        hasCustomOverlay = items.count { it.overlayType() == OverlayType.CUSTOM_OVERLAY } > 0

        // Top-left info needs at least one overlay type and a current activity that is not a
        // tablet.
        hasTopLeftInfo = (hasDataOverlay || hasCommentaryOverlay || hasVideoList ||
                hasCustomOverlay) && authServiceIsNotTablet()

        updateInfoText()
    }

    /**
     * With no flag set, the text becomes empty.
     */
    private fun updateInfoText() {
        val text = when {
            hasDataOverlay -> strings?.resolve(WizardTheme.dataOverlayKey())
            hasCommentaryOverlay -> strings?.resolve(WizardTheme.commentaryOverlayKey())
            hasVideoList -> strings?.resolve(WizardTheme.videoListKey())
            hasCustomOverlay -> strings?.resolve(WizardTheme.customOverlayKey())
            else -> ""
        }
        overlayText?.text = text
    }

    /**
     * Only alpha is animated here. The view becomes VISIBLE in onShown, after the fade ends.
     */
    private fun animateShow(autoOpened: Boolean) {
        if (isAnimating) return
        isAnimating = true
        animate()
            .alpha(1f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onShown(autoOpened)
                }
            })
    }

    /**
     * Fades to alpha 0 over 300 ms. onHidden then sets GONE and reports the close.
     */
    private fun animateHide() {
        if (isAnimating) return
        isAnimating = true
        animate()
            .alpha(0f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onHidden()
                }
            })
    }

    /**
     * Saving the cookie makes later canAutoShow calls return false. trackOpen stamps the start
     * time that trackClose measures from.
     */
    private fun onShown(autoOpened: Boolean) {
        visibility = View.VISIBLE
        isAnimating = false
        saveOpenedCookie()
        if (autoOpened) trackAutoOpen()
        trackOpen()
        showPending = false
    }

    /**
     * Clears the pending show, tells the player the wizard is hidden and reports the elapsed open
     * time.
     */
    private fun onHidden() {
        visibility = View.GONE
        isAnimating = false
        player?.setWizardVisible(false)
        showPending = false
        trackClose()
    }
    //endregion
}
