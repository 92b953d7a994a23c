/*
 * Builds and runs the header bar of the player controls. After inflateLayout binds the child
 * views, initEngine stores the engine's services, subscribes to their change events and wires the
 * click handlers. Most of those events lead to refreshControls, which works out from display mode,
 * orientation, device type and settings which buttons are visible. Cast visibility is handled
 * apart from that, by setupCastButton and updateCastButton, which use the cast-enabled flag, the
 * shared CastContext state and player readiness. cleanUp removes the subscriptions and then nulls
 * every service field, so any handler that runs later falls through its null-safe calls.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.LibraryInfo
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.bind
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DimensionUtils
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.AudioService
import com.renrovo.divaandroidlib.services.CastConnection
import com.renrovo.divaandroidlib.services.CcService
import com.renrovo.divaandroidlib.services.ConnectionState
import com.renrovo.divaandroidlib.services.EcommerceController
import com.renrovo.divaandroidlib.services.EventsController
import com.renrovo.divaandroidlib.services.MessagingController
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.MiscUtils
import com.renrovo.divaandroidlib.utils.ThreadUtils
import com.renrovo.divaandroidlib.utils.ViewUtils
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import config.CustomButtonsConfig
import models.UiMessage

class ControlHeaderView: BaseDivaView {

    /**
     * Set once refreshControls has added the custom buttons, and never reset here, so later
     * refreshes do not add them again.
     */
    private var listPopulated : Boolean = false

    private var attached = false



    private var fullscreenButton : ImageButton?         = null
    private var shopButton: ImageButton?                = null
    private var ccButton : ImageButton?                 = null
    private var chatButton : ImageButton?               = null
    private var logoImage : CachedImageView?            = null
    private var titleText : FontTextView?               = null
    private var castButton: MediaRouteButton?           = null
    private var customButtonsLayout : LinearLayout?     = null
    private var dialog: AlertDialog?                    = null

    private var easterEggView : EasterEggView?          = null

    // services
    private var controlsModel: UiService?               = null
    private var sessionData: SettingsService?           = null
    private var pushSession: PushService?               = null
    private var videoSession: VideoDataService?         = null
    private var playerController: ActivityService?      = null
    private var playerService: EventsController?        = null

    private var ecommerceController: EcommerceController? = null
    private var castSession: CastConnection? = null
    private var adsController: AudioService? = null
    private var messagingController: MessagingController? = null
    private var viewerService: AnalyticsService? = null
    private var captionService: CcService? = null
    private var contentProvider: PlayerProvider? = null

    /**
     * Becomes true when a fullscreen animation starts, and false again only when an end event
     * finds no animation still active. updateChatButton hides the chat button while it is true.
     * initEngine seeds it from the model's current animation flag.
     */
    private var fullscreenActive = false

    /**
     * Owner key for the one-shot readyChanged subscription in updateLogoImage. It lets that
     * subscription be removed without touching the readyChanged subscription that initEngine keys
     * by this view.
     */
    private val logoOwner = Any()

    /**
     * Parent width at the last onLayout that resized the title, with 0 meaning none yet. onLayout
     * recomputes the font only when the width differs from this.
     */
    internal var lastParentWidth = 0

    /**
     * Re-evaluates the cast button on each cast state change. setupCastButton adds this same
     * instance and cleanUp removes it, so the removal matches what was added.
     */
    val castStateListener: CastStateListener = CastStateListener { updateCastButton() }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    //region custom buttons config
    private fun attachKeyListeners() {
        // Called only on tablets, on every refreshControls. setOnKeyListener replaces any earlier
        // listener, so repeated calls do not stack handlers.
        if ( customButtonsLayout?.childCount ?: 0> 0) {
            for (i in 0 until customButtonsLayout!!.childCount ) {
                // Any key on a custom button keeps the controls layer visible. Every key other
                // than DPAD left on index 0 returns false and goes on to normal focus handling.
                customButtonsLayout?.getChildAt(i)?.setOnKeyListener { _, keyCode, _ ->
                    playerController?.playerUi?.wrapperLayout?.let { layout ->
                        layout.controlsLayer?.keepVisible()
                    }
                    // DPAD left on the first custom button is consumed so the focus stays in the header
                    i == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                }
            }
        }

        // DPAD left is consumed when no other header item is on the left of the focused one
        chatButton?.setOnKeyListener{ _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && (customButtonsLayout?.childCount ?: 0) == 0) {
                true
            } else {
                false
            }
        }

        // The logo blocks DPAD left only when there are no custom buttons and no visible shop
        // button that could take focus to its left.
        logoImage?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && (customButtonsLayout?.childCount ?: 0) == 0 && (shopButton == null || shopButton?.visibility != View.VISIBLE)){
                true
            } else {
                false
            }
        }

        // The CC button adds the logo to the same check: left is blocked only when no custom
        // buttons exist and neither the shop button nor the logo is visible.
        ccButton?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && (customButtonsLayout?.childCount ?: 0) == 0 && (shopButton == null || shopButton?.visibility != View.VISIBLE) && (logoImage == null || logoImage?.visibility != View.VISIBLE)){
                true
            } else {
                false
            }
        }
    }

//endregion

    private fun updateChatButton(isTablet: Boolean) {
        // A null or empty resolved style color falls back to a fixed yellow.
        val color = sessionData?.settings?.style?.resolveColor("chatButtonBackgroundColor", engine?.stringResolverService).takeUnless { it.isNullOrEmpty() } ?: "#FFFF00"
        val background = chatButton?.background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            background?.setTint(Color.parseColor(color))
            // Picks a black or white icon tint by contrast with the background. Both tints are
            // applied only on API 21 and above; older devices keep the drawable's own colors.
            val colorR = MiscUtils.contrastColor(color, "#000000", "#FFFFFF")
            chatButton?.setColorFilter(Color.parseColor(colorR), PorterDuff.Mode.SRC_ATOP)
        }
        val isLandscape = engine?.activityService?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE

        // the chat button is shown only in landscape on non-tablet devices
        if (isLandscape && !isTablet) {
            // All three must hold: chat enabled, player locked state explicitly false (a null
            // playerService hides the button), and no fullscreen animation in progress. Any
            // failure falls through to hide.
            if (engine?.melmeTixController?.chat?.isEnabled == true && playerService?.isLocked == false && !fullscreenActive) {
                ViewUtils.show(chatButton)
                return
            }
        }
        ViewUtils.hide(chatButton)
    }

    /**
     * Builds a focusable image button for one configured entry. Its image URL is resolved through
     * the push session's string resolver.
     */
    private fun createCustomButton(a: CustomButtonsConfig.Button): CachedImageView {
        val logoImage = CachedImageView(context)

        val url = pushSession?.stringResolver?.resolve(a.imageUrl)

        val padding = DimensionUtils.dpToPx(context, 10)
        logoImage.setPadding(padding, padding, padding, padding)
        logoImage.setDimension(39)
        logoImage.gravity = Gravity.CENTER

        // the button is removed when its image cannot be loaded
        logoImage.load(url!!, false) { e, r, i ->
            if (e != null || i == null || i.width <= 1 || i.height <= 1) {
                // Runs when the load reports an error or no image, or an image 1 pixel or less on
                // either side. It is posted to the main handler so the view change happens on the
                // main thread. Removal is by instance, so the other custom buttons stay.
                ThreadUtils.mainHandler().post { customButtonsLayout?.removeView(logoImage) }
            }
        }
        logoImage.isClickable = true
        logoImage.isFocusable = true
        logoImage.background = ContextCompat.getDrawable(context, ResourceIds.Colors.custom_button_background)
        // DPAD down from any custom button moves focus to the view with this id.
        logoImage.nextFocusDownId = ResourceIds.IdRes.custom_button_next_focus
        logoImage.setOnClickListener {
            println("Custom button tapped!!!")
            // The config id is matched as a string against messaging items. When none matches,
            // nothing is shown, but the tap is still tracked.
            this.messagingController?.findItem(a.id.toString())?.let {
                messagingController?.showItem(it)
            }
            this.viewerService?.trackCustomButton(a.id, true, emptyMap())
        }
        return logoImage
    }

    /**
     * On non-tablets the logo is loaded only when a sponsor logo URL is configured and the sponsor
     * is enabled with the player unlocked; every other case hides it.
     */
    private fun updateLogoImage(isTablet: Boolean) {
        val hasText = engine?.settingsService?.settings?.sponsor?.logoUrl?.isNotEmpty() ?: false
        val isAudio = engine?.sponsorService?.sponsor?.isEnabled == true && playerService?.isLocked == false
        if (!isTablet && hasText && isAudio) {
            var logoUrl: String? = null
            engine?.stringResolverService?.let { resolver ->
                logoUrl = resolver.resolve(engine?.settingsService?.settings?.sponsor?.logoUrl)
            }
            val url = logoUrl
            if (contentProvider?.isReady == true) {
                logoImage?.load(url!!, false)
                return
            }

            // Unsubscribing first keeps at most one pending load when calls repeat before the
            // provider is ready, and that load uses the URL from the latest call. The handler then
            // removes itself, so the load runs once.
            contentProvider?.readyChanged?.unsubscribe(logoOwner)
            contentProvider?.readyChanged?.subscribe(logoOwner) {
                contentProvider?.readyChanged?.unsubscribe(logoOwner)
                logoImage?.load(url!!, false)
            }
        } else {
            ViewUtils.hide(logoImage)
        }
    }

    /**
     * Recomputes the whole header, on init and on display mode, configuration, settings,
     * fullscreen animation, audio, caption track, video and chat changes. It returns without
     * touching any view when the model or its display mode is missing.
     */
    private fun refreshControls() {
        val model = this.controlsModel ?: return

        val displayMode = model.displayMode ?: return
        val isFullScreen = (displayMode == DisplayMode.EMBEDDED_FULLSCREEN || displayMode == DisplayMode.FULLSCREEN)
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // The context is cast to Activity, so this view must be created with an Activity context.
        val isTablet = DeviceUtils.isTablet(context as Activity)



        // The title is hidden only for portrait phones outside EMBEDDED_WINDOWED. For example, a
        // portrait phone in FULLSCREEN hides it, and the same phone in landscape shows it.
        val showTitle = !(DeviceUtils.isPhone(context as Activity) && !isLandscape && displayMode != DisplayMode.EMBEDDED_WINDOWED)

        val showShop = sessionData?.settings != null && sessionData?.settings?.shop != null

        val showCustomButtons =
                sessionData?.settings != null && (sessionData?.settings?.customButtons?.buttons?.size ?: 0) > 0

        val fullscreenAnimationActive = controlsModel?.isFullscreenAnimationActive ?: false

        if (displayMode == DisplayMode.EMBEDDED_FULLSCREEN) {
            fullscreenButton?.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.Colors.fullscreen_embedded_icon))
        } else {
            fullscreenButton?.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.Colors.fullscreen_icon))
        }

        titleText?.apply {
            text = MiscUtils.buildTitle(sessionData?.settings, videoSession?.currentVideo, pushSession?.pushData)
        }

        // The fullscreen button is shown only in a fullscreen mode, on non-tablets and when no
        // animation is running.
        fullscreenButton?.visibility = if (isFullScreen && !fullscreenAnimationActive && !isTablet) View.VISIBLE else View.GONE
        titleText?.visibility = if (showTitle && !fullscreenAnimationActive) View.VISIBLE else View.GONE
        shopButton?.visibility = if (showShop || (fullscreenAnimationActive && showShop)) View.VISIBLE else View.GONE
        customButtonsLayout?.visibility = if (showCustomButtons || (fullscreenAnimationActive && showCustomButtons)) View.VISIBLE else View.GONE

        updateLogoImage(isTablet)
        updateChatButton(isTablet)

        settingsButtonUpdate(controlsModel?.isOverlayVisible == true)

        // Custom buttons are inserted only on the first refresh that finds them configured.
        if (showCustomButtons && !listPopulated) {
            addCustomButtons()
            listPopulated = true
        }

        // Key listeners are installed only on tablets, and are set again on each refresh there.
        if (isTablet) {
            attachKeyListeners()
        }
    }

    /**
     * Appends one button for each configured entry that has an id and a non-blank image URL, in
     * config order. It does not clear the layout first, so each call adds a full set.
     */
    fun addCustomButtons() {
        val buttons = sessionData?.settings?.customButtons ?: return
        if (buttons.buttons.count() > 0) {
            for (a in buttons.buttons) {
                if (a.id != null && (a.imageUrl?.isNotBlank() == true)) {
                    val newButton = createCustomButton(a)
                    customButtonsLayout?.addView(newButton)
                }
            }
        }
    }


    /**
     * Returns early without a cast button or when isConnected is false. Otherwise it binds the
     * route button to the cast framework, registers the shared listener and applies the current
     * cast state at once, so the button is right before any change event arrives.
     */
    fun setupCastButton(isConnected: Boolean) {
        val chromecastButton = this.castButton ?: return
        if (!isConnected) return
        CastButtonFactory.setUpMediaRouteButton(context.applicationContext, chromecastButton)

        // An exception from getSharedInstance is treated as no cast context, which skips the
        // listener setup.
        val castContext = try {
            CastContext.getSharedInstance(context)
        } catch (e: Exception) {
            null
        }

        castContext?.addCastStateListener(castStateListener)
        castContext?.castState?.let { castStateListener.onCastStateChanged(it) }
    }

    /**
     * Cast listener removal runs only while cast is enabled and the shared CastContext can be
     * obtained.
     */
    override fun cleanUp() {
        castSession?.let {
            if (it.isCastEnabled) {
                val castContext = try {
                    CastContext.getSharedInstance(context)
                } catch (e: Exception) {
                    null
                }
                castContext?.removeCastStateListener(castStateListener)
            }
        }

        // A default factory replaces the custom one from updateCastButton, whose closures refer to
        // this view and its engine.
        castButton?.dialogFactory = MediaRouteDialogFactory()
        playerController?.configurationChanged?.unsubscribe(this)
        sessionData?.settingsChanged?.unsubscribe(this)
        controlsModel?.displayModeChanged?.unsubscribe(this)
        controlsModel?.fullscreenAnimationStarted?.unsubscribe(this)
        pushSession?.pushDataChanged?.unsubscribe(this)
        videoSession?.videoChanged?.unsubscribe(this)
        adsController?.activeChanged?.unsubscribe(this)
        contentProvider?.ccTracksChanged?.unsubscribe(this)
        // Click listeners are cleared because their lambdas capture this view and its services.
        fullscreenButton?.setOnClickListener(null)
        shopButton?.setOnClickListener(null)
        ccButton?.setOnClickListener(null)
        easterEggView?.setOnEasterEggListener(null)
        castButton?.setOnClickListener(null)
        // With the services nulled, any handler that still fires after cleanUp falls through its
        // safe calls instead of acting.
        castSession = null
        playerController = null
        sessionData = null
        pushSession = null
        controlsModel = null
        castButton = null
        contentProvider = null
        adsController = null
        captionService = null
        videoSession = null
        fullscreenButton = null
        shopButton = null
        ccButton = null
        logoImage = null
        easterEggView = null
        viewerService = null
        ecommerceController = null
        messagingController = null
        playerService = null
        // The superclass cleanup runs last, after this class has removed its own subscriptions and
        // references.
        super.cleanUp()
    }

    /**
     * Inflates the header layout into this view and binds the children by id. Every later use goes
     * through safe calls, so a view missing from the layout is skipped rather than failing.
     */
    override fun inflateLayout(context: Context) {
        inflate(getContext(), ResourceIds.LayoutRes.control_header_view, this)

        fullscreenButton    = findViewById(ResourceIds.IdRes.fullscreen_button)
        titleText           = findViewById(ResourceIds.IdRes.title_text)
        easterEggView       = findViewById(ResourceIds.IdRes.easter_egg_view)
        shopButton          = findViewById(ResourceIds.IdRes.shop_button)
        logoImage           = findViewById(ResourceIds.IdRes.logo_image)
        ccButton            = findViewById(ResourceIds.IdRes.cc_button)
        chatButton          = findViewById(ResourceIds.IdRes.chat_button)
        castButton          = findViewById(ResourceIds.IdRes.cast_button)
        customButtonsLayout = findViewById(ResourceIds.IdRes.custom_buttons_layout)
        // The cast button starts hidden until updateCastButton decides whether to show it.
        castButton?.visibility = View.GONE
    }

    /**
     * Must run after inflateLayout, since the handlers wired here act on the bound views.
     */
    override fun initEngine(divaEngine: DivaEngine) {
        playerController            = divaEngine.activityService
        pushSession                 = divaEngine.pushService
        videoSession                = divaEngine.videoDataService
        sessionData                 = divaEngine.settingsService

        controlsModel               = divaEngine.uiService
        ecommerceController         = divaEngine.ecommerceController
        castSession                 = divaEngine.castConnection
        adsController               = divaEngine.audioService

        messagingController         = divaEngine.messagingController
        viewerService               = divaEngine.analyticsService
        captionService              = divaEngine.ccService
        contentProvider             = divaEngine.playerProvider
        playerService               = divaEngine.eventsController
        fullscreenActive = controlsModel?.isFullscreenAnimationActive ?: false

        // Title updates from push data need both the settings and the video service; if either is
        // null, the event is ignored.
        pushSession?.pushDataChanged?.bind(this) { pushData ->
            val settingsService = sessionData
            val videoDataService = videoSession
            if (settingsService != null && videoDataService != null) {
                titleText?.text = MiscUtils.buildTitle(settingsService.settings, videoDataService.currentVideo, pushData)
            }
        }

        videoSession?.videoChanged?.bind(this) { videoData ->
            val settingsService = sessionData
            val pushService = pushSession
            if (settingsService != null && pushService != null) {
                // videoData.second is the new current video. A video change also re-evaluates the
                // cast button, because casting can be disabled per video.
                titleText?.text = MiscUtils.buildTitle(settingsService.settings, videoData.second, pushService.pushData)
                updateCastButton()
            }
        }

        // Readiness and errors change whether castable media is available, so both refresh the
        // cast button.
        disposables = disposables + contentProvider?.readyChanged?.subscribe(this) { updateCastButton() }
        disposables = disposables + contentProvider?.errorOccurred?.subscribe(this) { updateCastButton() }

        // Refreshes once before subscribing, so the header matches the current state without
        // waiting for an event.
        refreshControls()

        controlsModel?.displayModeChanged?.subscribe(this) { refreshControls() }
        disposables = disposables + playerController?.configurationChanged?.subscribe(this) { refreshControls() }
        sessionData?.settingsChanged?.listen(this) { refreshControls() }

        // Only a start sets fullscreenActive. The end handler clears it only when the model
        // reports no animation still active, for instance when another animation started before
        // this one ended.
        disposables = disposables + controlsModel?.fullscreenAnimationStarted?.observe { started ->
            if (started) {
                fullscreenActive = true
            }
            refreshControls()
        }
        disposables = disposables + controlsModel?.fullscreenAnimationEnded?.observe {
            val model = controlsModel
            if (model != null && !model.isFullscreenAnimationActive) {
                fullscreenActive = false
            }
            refreshControls()
        }

        adsController?.activeChanged?.subscribe(this) { refreshControls() }
        contentProvider?.ccTracksChanged?.subscribe(this) { refreshControls() }
        videoSession?.videoChanged?.subscribe(this) { refreshControls() }

        // This handler posts to the main handler before refreshing, because refreshControls
        // changes views.
        disposables = disposables + divaEngine.melmeTixController.chat.enabledChanged.observe {
            ThreadUtils.mainHandler().post { refreshControls() }
        }

        fullscreenButton?.setOnClickListener {
            playerController?.exitFullscreen()
        }

        // The shop opens only when an activity service is present; otherwise the tap does nothing.
        shopButton?.setOnClickListener {
            if (playerController != null) {
                ecommerceController?.openShop(playerController!!)
            }
        }

        // Logo tap: it tracks the tap, then shows a rotate-device message on landscape phones and
        // clears any message otherwise. On non-phones it enters fullscreen unless an animation is
        // running. A non-empty sponsor link is then opened in the overlay.
        logoImage?.setOnClickListener {
            engine?.analyticsService?.trackSponsorTap()
            val activity = engine?.activityService?.activity
            val notPhone = !DeviceUtils.isPhone(activity)
            if (engine?.activityService?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE && !notPhone) {
                engine?.uiService?.let { uiService ->
                    val message = engine?.vocabularyService?.translate("diva_ecommerce_rotate_device")
                    uiService.showMessage(UiMessage(message, ResourceIds.Colors.rotate_device_icon))
                }
            } else {
                engine?.uiService?.showMessage(null)
            }
            if (notPhone) {
                val uiService = engine?.uiService
                if (uiService != null && !uiService.isFullscreenAnimationActive) {
                    ThreadUtils.mainHandler().post {
                        engine?.screenService?.enterFullscreen()
                        engine?.uiService?.requestFullscreen(true)
                    }
                }
            }
            val linkUrl = engine?.sponsorService?.sponsor?.linkUrl
            if (linkUrl != null && linkUrl.isNotEmpty()) {
                if (notPhone) {
                    engine?.uiService?.isFullscreenAnimationActive
                }
                engine?.overlayController?.open(linkUrl)
            }
        }

        // Chat tap: phones prepare the overlay and open the chat at once. Other devices request
        // fullscreen first.
        chatButton?.setOnClickListener {
            engine?.analyticsService?.trackChatTap()
            val activity = engine?.activityService?.activity
            val notPhone = !DeviceUtils.isPhone(activity)
            if (notPhone) {
                val uiService = engine?.uiService
                if (uiService != null && !uiService.isFullscreenAnimationActive) {
                    ThreadUtils.mainHandler().post {
                        engine?.screenService?.enterFullscreen()
                        engine?.uiService?.requestFullscreen(true)
                    }
                }
            }
            if (!notPhone) {
                engine?.activityService?.prepareOverlay()
                engine?.overlayController?.open("d3_influencer_chat")
            } else {
                // the chat is opened once the fullscreen animation has ended
                controlsModel?.fullscreenAnimationEnded?.subscribe(this@ControlHeaderView) {
                    // The handler removes itself, so each tap opens the chat only once.
                    controlsModel?.fullscreenAnimationEnded?.unsubscribe(this@ControlHeaderView)
                    engine?.overlayController?.open("d3_influencer_chat")
                }
            }
        }

        ccButton?.setOnClickListener {
            controlsModel?.showSettings(true)
        }

        // The easter egg shows a dialog with the library version followed by each entry of
        // LibraryInfo.versions, one per line.
        easterEggView?.setOnEasterEggListener(object : EasterEggView.OnEasterEggListener {
            override fun onEasterEgg() {
                if (this@ControlHeaderView.context == null) {
                    return
                }
                val builder = StringBuilder()
                builder.append("Diva: ")
                builder.append("4.12.2.14")
                for (version in LibraryInfo.versions) {
                    builder.append("\r\n")
                    builder.append(version)
                }
                val dialogBuilder = AlertDialog.Builder(this@ControlHeaderView.context)
                dialogBuilder.setTitle("Library info").setMessage(builder.toString())
                        .setPositiveButton("Ok") { _, _ ->
                            dialog!!.dismiss()
                        }
                // Kept in the dialog field so the Ok handler can dismiss it.
                dialog = dialogBuilder.create()
                dialog!!.show()
            }
        })

        // Each change of the cast-enabled flag reruns setupCastButton, which returns early for
        // false.
        disposables = disposables + castSession?.castEnabledChanged?.subscribe(this) { isEnabled ->
            setupCastButton(isEnabled)
        }
    }

    /**
     * Sets CC button visibility, shown only in a fullscreen display mode while isVisible stays
     * true. isVisible is false when settings are missing or the player is locked or unknown.
     * Otherwise it turns false only when no audio is active, the passed flag is off or the device
     * is a tablet, captions are not showing, the menu is closed, and the widgets config is
     * missing, inactive or on a tablet. Example: phone, fullscreen, unlocked, no audio, flag
     * false, no captions, menu closed, active widgets config gives visible.
     */
    fun settingsButtonUpdate(fullscreenAnimationActive: Boolean) {
        val model = this@ControlHeaderView.controlsModel ?: return
        val displayMode = model.displayMode ?: return
        val isFullscreen = displayMode == DisplayMode.EMBEDDED_FULLSCREEN || displayMode == DisplayMode.FULLSCREEN

        val isTablet = DeviceUtils.isTablet(context)
        var isVisible = true
        if (sessionData != null && playerService?.isLocked == false) {
            if (adsController?.isActive != true &&
                    (!fullscreenAnimationActive || isTablet) && !getCcVisibile()) {
                if (controlsModel?.isMenuOpen != true) {
                    val canPause = engine?.melmeTixController?.widgets?.config
                    if (canPause == null || !canPause.isActive || isTablet) {
                        isVisible = false
                    }
                }
            }
        } else {
            isVisible = false
        }

        ccButton?.visibility = if ((isVisible && isFullscreen)) View.VISIBLE else View.GONE
    }

    /**
     * True only when the caption service has captions enabled and the player provider reports at
     * least one caption track.
     */
    private fun getCcVisibile(): Boolean {
        var result = captionService?.isCcEnabled == true
        if (result) {
            result = captionService != null &&
                    (contentProvider?.ccTracks?.size ?: 0) > 0
        }
        return result
    }

    /**
     * Hides the button when cast is unavailable or disabled. If getting the CastContext fails,
     * visibility is left as it was and no handlers are installed.
     */
    fun updateCastButton() {
        val castSession = this.castSession
        if (castSession == null || !castSession.isCastEnabled) {
            castButton?.visibility = View.GONE
            return
        }
        val castContext: CastContext? = try {
            CastContext.getSharedInstance(context)
        } catch (e: Exception) {
            null
        }
        if (castContext != null) {
            val castStatus: Int = castContext.castState
            // Castable content is false with no devices or a cast-disabled video, and true when
            // the player is ready; otherwise it depends on whether cast media is set. For example,
            // with devices present, the video allowed, the player not ready and castMedia set, the
            // button shows.
            val hasCastableContent = if (CastState.NO_DEVICES_AVAILABLE == castStatus) {
                false
            } else if (this.videoSession?.currentVideo?.isCastDisabled == true) {
                false
            } else if (this.contentProvider?.isReady == true) {
                true
            } else {
                this.contentProvider?.castMedia != null
            }
            // A connection state other than disconnected keeps the button visible even with no
            // castable content.
            val castVisible = hasCastableContent || this.castSession?.connectionState != ConnectionState.disconnected

            castButton?.visibility = if ((castVisible)) View.VISIBLE else View.GONE
            this.castButton?.setOnClickListener {
                this.viewerService?.trackCastTap()
            }
            // Each chooser dialog gets observers that dismiss it when an ad becomes active, a
            // dialog dismiss is requested or playback starts. Dismissal disposes all three and
            // emits castDialogClosed.
            this.castButton?.dialogFactory = object: MediaRouteDialogFactory() {
                override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
                    val dialog = CastDialogFragment()
                    val adDisp = this@ControlHeaderView.engine?.adsProvider?.adActiveChanged?.observe { active ->
                        if (active) {
                            dialog.dismiss()
                        }
                    }
                    this@ControlHeaderView.disposables = this@ControlHeaderView.disposables + adDisp

                    val dismissDisp = this@ControlHeaderView.engine?.activityService?.dialogDismissRequested?.observe {
                        dialog.dismiss()
                    }
                    this@ControlHeaderView.disposables = this@ControlHeaderView.disposables + dismissDisp

                    // Inside the factory object, this is the factory itself, so this subscription
                    // is keyed by the factory and not by the view.
                    val resumeDisp = this@ControlHeaderView.engine?.playbackService?.playingChanged?.subscribe(this) { isPlaying ->
                        if (isPlaying) {
                            dialog.dismiss()
                        }
                    }

                    this@ControlHeaderView.disposables = this@ControlHeaderView.disposables + resumeDisp
                    this@ControlHeaderView.disposables = this@ControlHeaderView.disposables +
                        dialog.dismissed.observe {
                                adDisp?.dispose()
                                dismissDisp?.dispose()
                                resumeDisp?.dispose()
                                this@ControlHeaderView.engine?.uiService?.castDialogClosed?.emit(Unit)
                        }
                    return dialog
                }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so cast setup runs after attachment completes; setup goes ahead only when cast is
        // enabled.
        post{setupCastButton(this.castSession?.isCastEnabled ?: false)}
    }

    /**
     * Scales the title font to the parent width. The default dimension is converted to sp and
     * multiplied by 0.75 when the parent is at most 500dp wide, so a 400dp parent uses 75% of the
     * default. The font is recomputed only when a nonzero width changes.
     */
    override fun onLayout(changed: Boolean, position: Int, i1: Int, i2: Int, i3: Int) {
        super.onLayout(changed, position, i1, i2, i3)
        val parent = parent as View

        val parentWidth = parent.width
        if (parentWidth != 0 && lastParentWidth != parentWidth) {
            lastParentWidth = parentWidth

            val defaultSize  = resources.getDimension(ResourceIds.Dimens.header_title_text_size)
            val defaultPx    = defaultSize
            var fontSize     = DimensionUtils.pxToSp(context, defaultPx)
            if (lastParentWidth <= DimensionUtils.dpToPx(context, 500)){
                fontSize *= 0.75f
            }

            // The one-argument setTextSize takes sp, which matches the converted value.
            this.titleText?.setTextSize(fontSize)
        }
    }
}
