/*
 * Builds and maintains the header bar over the video player: back button, title, share,
 * e-commerce, settings, CC, cast, custom-action buttons, a watch-together overlay slot and a row
 * of menu-panel plugin buttons. onContextReady inflates the layout and caches the views.
 * onModulesProvided then subscribes to the services in PlayerServiceHub and installs the click
 * handlers. Each event re-runs one of the refresh methods (updateLayout, refreshCastButton,
 * refreshCcButton, refreshEcommerceButton, updateMenuPlugins), and each of these reads the current
 * state from modulesProvider and sets visibilities again from scratch. disposeAll undoes the
 * listeners and owner subscriptions and drops the button references.
 */
package com.renrovo.divamobilelib.ui

import kotlinx.coroutines.flow.collect
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import com.renrovo.divacorelib.models.CustomActionClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.components.CachedImageView
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.events.combineLatest3
import com.renrovo.divamobilelib.plugin.MenuPanelPlugin
import plugin.Plugin
import com.renrovo.divamobilelib.plugin.PluginListener
import com.renrovo.divamobilelib.plugin.PanelPlugin
import com.renrovo.divamobilelib.plugin.PluginType
import com.renrovo.divamobilelib.services.ChromecastConnectionState
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.ViewUtils
import com.renrovo.divaandroidlib.ui.EasterEggView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import app.chapters.WarningModel
import app.clean.getMessageOrPlaceholder
import app.clean.isEcommerceConfigured
import app.clean.isSocialSharingEmpty
import app.clean.isStereo
import app.analytics.bridge.ViewClickInstrumentation
import kotlinx.coroutines.launch
import if_.panels.MenuPanelAttributes
import if_.panels.ObservableValue

/**
 * backButton, titleText, easterEggView, modulesProvider, addDisposable and disposeAll are
 * inherited from LibraryInfoView. Every view field stays null until onContextReady runs, so all
 * access to them is null-safe.
 */
class ControlHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LibraryInfoView(context, attrs, defStyle) {
    private var shareButton: ImageButton? = null
    private var settingsButton: ImageButton? = null
    private var ccButton: ImageButton? = null
    private var ecommerceButton: CachedImageView? = null

    private var castButton: MediaRouteButton? = null


    private var customActionsContainer: LinearLayout? = null
    private var overlayContainer: LinearLayout? = null
    private var menuPluginContainer: LinearLayout? = null

    /**
     * Set the first time updateLayout adds custom action buttons and never cleared here.
     * updateLayout runs on many events, and without this flag each run would append another copy
     * of every button.
     */
    private var customActionsAdded = false

    /**
     * A private owner token for the one-shot safeToDrawChanged subscription in
     * refreshEcommerceButton. unsubscribeOwner on it removes only that subscription and leaves
     * those registered with this view as owner.
     */
    private val ecommerceIconOwner = Any()
    /**
     * Menu plugins that already carry a PluginAttentionListener. HashSet.add returns false on a
     * repeat, so each updateMenuPlugins pass does not stack another listener on the same plugin.
     */
    private val attentionPlugins = HashSet<MenuPanelPlugin>()

    /**
     * The cast button, menu plugin row and overlay container start GONE. Only refreshCastButton,
     * updateMenuPlugins and setOverlayView show them later.
     */
    override fun onContextReady(context: Context) {
        inflate(getContext(), ResourceIds.LayoutIds.control_header_view, this)

        backButton = findViewById<ImageButton>(ResourceIds.Ids.back_button)
        titleText = findViewById<FontTextView>(ResourceIds.Ids.title_text)
        easterEggView = findViewById<EasterEggView>(ResourceIds.Ids.easter_egg_view)
        shareButton = findViewById(ResourceIds.Ids.share_button)
        ecommerceButton = findViewById(ResourceIds.Ids.ecommerce_button)
        settingsButton = findViewById(ResourceIds.Ids.settings_button)
        ccButton = findViewById(ResourceIds.Ids.cc_button)
        castButton = findViewById(ResourceIds.Ids.cast_button)
        customActionsContainer = findViewById(ResourceIds.Ids.custom_actions_container)
        overlayContainer = findViewById(ResourceIds.Ids.overlay_container)
        menuPluginContainer = findViewById(ResourceIds.Ids.menu_plugin_container)

        castButton?.visibility = View.GONE

        menuPluginContainer?.visibility = View.GONE
        overlayContainer?.visibility = View.GONE
    }

    /**
     * Subscriptions go through addDisposable so they can be released together. Those subscribed
     * with owner this are also removed by owner in disposeAll.
     */
    override fun onModulesProvided(c: PlayerServiceHub) {
        super.onModulesProvided(c)

        // Re-runs the cast button setup on each activity resume, using the service's current
        // enabled flag.
        addDisposable(c.activityService.onResume.subscribeInternal {
            setupCastButton(c.chromecastService.enabled)
        })

        addDisposable(c.videoMetadataService.videoMetadataChange.subscribeInternal {
            // The title is derived from the settings, the second element of the emitted metadata
            // pair and the current score item. The scoreChange subscription below recomputes the
            // same title when only the score changes.
            titleText?.text = DeviceInfo.resolveTitle(c.configuration.setting, it.second, c.pushService.scoreItem)

            refreshCastButton()
            refreshCcButton()
        })
        addDisposable(c.pushService.scoreChange.subscribeInternal {
            titleText?.text = DeviceInfo.resolveTitle(c.configuration.setting, c.videoMetadataService.videoMetadata, c.pushService.scoreItem)
        });

        addDisposable(c.mediaPlayerService.safeToDrawChanged.subscribe(this) {
            refreshCastButton()
            refreshCcButton()
        })
        addDisposable(c.mediaPlayerService.videoError().subscribe(this) {
            refreshCastButton()
        })
        addDisposable(c.videoMetadataService.errorChange.subscribeInternal {
            refreshCastButton()
        })

        addDisposable(c.ccTrackSelectionService.enabledChange.subscribeInternal {
            // Passing false means only uiService.hdrSettingsVisible decides the HDR part of the
            // settings button's visibility.
            settingsButtonUpdate(false)
            refreshCcButton()
        })

        // Called once now so the header matches the current state before any of the six
        // layout-affecting events below fires.
        updateLayout()
        addDisposable(c.uiService.playerSizeChange.subscribe(this) {
            updateLayout()
        })
        addDisposable(c.activityService.onConfigurationChanged.subscribe(this) {
            updateLayout()
        })
        addDisposable(c.uiService.tabletOverlayActiveChange.subscribe(this) {
            updateLayout()
        })
        addDisposable(c.multitrackAudioService.selectionAvailableChange.subscribe(this) {
            updateLayout()
        })
        addDisposable(c.mediaPlayerService.ccTracksChange.subscribe(this) {
            updateLayout()
        })
        addDisposable(c.videoMetadataService.videoMetadataChange.subscribe(this) {
            updateLayout()
        })

        backButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            c.activityService.triggerBackPressed()
        }

        shareButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            c.socialSharingService.createShareIntent(c.activityService)
        }

        // The rotation rule depends on device type and orientation. On a tablet in landscape it
        // sets a rotate-device warning and calls selectFromID with false. On a tablet in portrait
        // it clears the warning and passes true. On a non-tablet it clears the warning, passes
        // true and opens the tablet overlay if it is not already active.
        ecommerceButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)

            c.analyticsDispatcher.trackEcommerceIconClick()

            val isPhoneRotation = !AndroidUtils.ActivityUtils.isTablet(c.activityService.activity)
            val isScreenLandscape = c.activityService.currentConfiguration?.orientation == Configuration.ORIENTATION_LANDSCAPE

            if (isScreenLandscape && !isPhoneRotation) {
                c.uiService.warningVisible = WarningModel(
                    c.configuration.dictionary.getMessageOrPlaceholder("diva_ecommerce_rotate_device"),
                    ResourceIds.Drawables.phone_rotation
                )
            } else {
                c.uiService.warningVisible = null
            }
            if (isPhoneRotation && !c.uiService.tabletOverlayActive) {
                // post queues this work behind the current click handling. The overlay flag
                // therefore turns on after selectFromID below has already run.
                BackgroundDispatcher.mainHandler.post {
                    c.analyticsDispatcher.trackMenuOpen()
                    c.uiService.tabletOverlayActive = true
                }
            }

            // Selection happens only when a non-empty word tag is configured. Its second argument
            // is true exactly when no warning was set above.
            c.eCommerceService.settings?.wordTag?.let { wordTag ->
                if (wordTag.isNotEmpty()) {
                    val animated = isPhoneRotation && c.uiService.tabletOverlayActive
                    c.menuService.selectFromID(wordTag, c.uiService.warningVisible == null)
                }
            }
        }

        settingsButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            c.uiService.settingsVisible = true
        }

        ccButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            val ccManager = c.audioCCModule
            // The button passes itself as the anchor for the audio/CC module; the cast always
            // holds because ccButton is declared as ImageButton.
            ccManager.show(it as ImageButton)
        }

        addDisposable(c.chromecastService.enabledChange.subscribeInternal(true) {
            setupCastButton(it)
        })

        // This collection lives in the fragment's lifecycleScope rather than in addDisposable. It
        // keeps refreshing the buttons on every watch-together state emission until that scope is
        // cancelled.
        c.fragment.lifecycleScope.launch {
            c.fragment.api.watchTogether.stateFlow.collect { refreshButtons() }
        }

        refreshButtons()

        addDisposable(c.uiService.settingsVisibilityChange.subscribeInternal(true) {
            settingsButton?.isSelected = it
        })


        val d = combineLatest3(c.chromecastService.connectionStateChange,
                c.fragment.api.watchTogether.visibleEvent,
                c.mediaPlayerService.safeToDrawChanged, true)
        // The overlay shows the watch-together button only when all four conditions hold. For
        // example, a CONNECTING cast state alone makes isConnected true, so the overlay is hidden
        // even when the button is visible and the player is safe to draw.
        addDisposable(d.subscribeInternal(true) { (connectionState, isWatchTogetherVisible, isSafeToDraw) ->
            val isConnected = connectionState == ChromecastConnectionState.CONNECTING || connectionState == ChromecastConnectionState.CONNECTED
            setOverlayView(
                    isWatchTogetherVisible && // Watch together button is visible
                            !isConnected && // Chromecast is not connecting or connected
                            isSafeToDraw && // Player is initialized
                            !c.highlightsService.isHighlightMode()) // Not in highlights mode
        })
        addDisposable(d)

        val pluginManager = c.fragment.pluginManager
        // pluginListener rebuilds the menu row on any plugin change. attentionListener is attached
        // to every enabled menu panel plugin's requireAttention value, so an attention change also
        // rebuilds the row.
        pluginManager.listeners.addItem(pluginListener)
        pluginManager.store.plugins.values
                .filter { p -> p.type === PluginType.MENU_PANEL && p.isEnabled() }
                .filterIsInstance<MenuPanelPlugin>()
                .mapNotNull { p -> p.definition.attributes as? MenuPanelAttributes }.onEach {
                    it.requireAttention.addListener(attentionListener)
                }

        addDisposable(c.mediaPlayerService.safeToDrawChanged.subscribeInternal {
            //invalidate menu overlay views
            updateMenuPlugins()
        })

        addDisposable(c.uiService.tabletOverlayAnimationEnd.subscribeInternal {
            updateMenuPlugins()
        })

    }

    /**
     * Re-evaluates the three areas that depend on the watch-together state: cast, e-commerce and
     * menu plugins.
     */
    private fun refreshButtons() {
        refreshCastButton()
        refreshEcommerceButton()
        updateMenuPlugins()
    }

    /**
     * Each guard hides the button and stops. When the provider or a service is missing,
     * configuration counts as false, while highlight mode and companion mode count as true, so in
     * every such case the button stays hidden.
     */
    private fun refreshEcommerceButton() {
        val url = modulesProvider?.configuration?.setting?.ecommerce?.iconUrl
        if (url.isNullOrEmpty()) {
            ViewUtils.hideView(ecommerceButton)
            return
        }

        val isEcommerceConfigured = modulesProvider?.eCommerceService?.settings?.isEcommerceConfigured ?: false
        if (!isEcommerceConfigured) {
            ViewUtils.hideView(ecommerceButton)
            return
        }

        val isHighlightMode = modulesProvider?.highlightsService?.isHighlightMode() ?: true
        if (isHighlightMode) {
            ViewUtils.hideView(ecommerceButton)
            return
        }

        val isCompanionModeActive = modulesProvider?.fragment?.api?.watchTogether?.isActive() ?: true
        if (isCompanionModeActive) {
            ViewUtils.hideView(ecommerceButton)
            return
        }

        // The configured icon URL is passed through stringResolverService before loading. The
        // non-null assertions below throw if that resolution yields null.
        val resolvedUrl = modulesProvider?.stringResolverService?.resolve(modulesProvider?.configuration?.setting?.ecommerce?.iconUrl)

        //if the player is already safe to draw, load the icon. Else, wait for it and then load the icon
        if (modulesProvider?.mediaPlayerService?.safeToDraw == true) {
            ecommerceButton?.loadUrl(resolvedUrl!!, showPlaceholder = false)
        } else {
            // Any earlier pending one-shot is removed first, so repeated calls leave at most one
            // waiting subscription. Inside the handler the subscription removes itself, so the
            // icon loads on the first emission, whatever its value.
            modulesProvider?.mediaPlayerService?.safeToDrawChanged?.unsubscribeOwner(ecommerceIconOwner)
            modulesProvider?.mediaPlayerService?.safeToDrawChanged?.subscribe(ecommerceIconOwner) {
                modulesProvider?.mediaPlayerService?.safeToDrawChanged?.unsubscribeOwner(ecommerceIconOwner)
                ecommerceButton?.loadUrl(resolvedUrl!!, showPlaceholder = false)
            }
        }
    }

    /**
     * A disabled cast service hides the button. Any exception from CastContext.getSharedInstance
     * is treated as having no context, which returns and leaves the current visibility unchanged.
     */
    private fun refreshCastButton() {
        if (modulesProvider?.chromecastService?.enabled == false) {
            castButton?.visibility = View.GONE
            return
        }

        val castContext: CastContext? = try {
            CastContext.getSharedInstance()
        } catch (e: Exception) {
            null
        }
        if (castContext == null) {
            return
        }

        // With devices available and non-stereo metadata, a ready player shows the button only
        // while watch-together is inactive. Otherwise the button still shows if the player or the
        // metadata service reports an error. No available devices or stereo metadata leave
        // isVisible false.
        var isVisible = false
        if (castContext.castState != CastState.NO_DEVICES_AVAILABLE) {
            val isStereoTransform = modulesProvider?.videoMetadataService?.videoMetadata?.isStereo() == true
            if (!isStereoTransform) {
                val isPlayerReady = modulesProvider?.mediaPlayerService?.safeToDraw == true
                if (isPlayerReady) {
                    isVisible = modulesProvider?.fragment?.api?.watchTogether?.isActive() == false
                }
                if (!isVisible) {
                    isVisible = modulesProvider?.mediaPlayerService?.error != null || modulesProvider?.videoMetadataService?.error != null
                }
            }
        }
        val tabletOverlayActive = modulesProvider?.uiService?.tabletOverlayActive ?: false
        // This is true for any state other than DISCONNECTED, including when the provider or
        // service is null. A connected or connecting session therefore keeps the button visible
        // even with NO_DEVICES_AVAILABLE.
        val isConnected = modulesProvider?.chromecastService?.connectionState != ChromecastConnectionState.DISCONNECTED
        // Effectively VISIBLE when isVisible or isConnected is true, since the third term already
        // implies the first.
        castButton?.visibility = if (isVisible || isConnected || (isVisible && tabletOverlayActive)) View.VISIBLE else View.GONE

        // This listener only records analytics. The chooser dialog that opens comes from the
        // dialogFactory installed below.
        castButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            modulesProvider?.analyticsDispatcher?.trackChromecastClick()
        }
        // The factory is replaced on every refresh. Each chooser it creates subscribes to
        // ad-phase, pause and end-of-play events and dismisses itself when one of them fires.
        castButton?.dialogFactory = object : MediaRouteDialogFactory() {
            override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
                val chooserDialog = MediaRouteChooserFragment()

                val adPhaseChangeDisposable = modulesProvider?.advService?.isAdPhaseChange?.subscribeInternal {
                    if (it) {
                        chooserDialog.dismiss()
                    }
                }
                addDisposable(adPhaseChangeDisposable)

                val pauseDisposable = modulesProvider?.activityService?.onPause?.subscribeInternal {
                    chooserDialog.dismiss()
                }
                addDisposable(pauseDisposable)

                // Inside this anonymous factory, this is the factory, not the view. disposeAll's
                // unsubscribeOwner(this) therefore never matches this subscription; only the
                // detach handler below releases it.
                val endOfPlayDisposable = modulesProvider?.endOfPlayModule?.visibilityChange?.subscribe(this) {
                    if (it) {
                        chooserDialog.dismiss()
                    }
                }
                addDisposable(endOfPlayDisposable)

                // When the dialog detaches, its ad-phase, pause and end-of-play subscriptions are
                // disposed and chromecastDialogVisibleChange is emitted.
                addDisposable(chooserDialog.detachEvent.subscribeInternal {
                    adPhaseChangeDisposable?.dispose()
                    pauseDisposable?.dispose()
                    endOfPlayDisposable?.dispose()

                    modulesProvider?.uiService?.chromecastDialogVisibleChange?.emit(Unit)
                })

                // Sets the error service's errorDisplayed flag to false each time a chooser is
                // created.
                modulesProvider?.errorService?.errorDisplayed = false
                return chooserDialog
            }
        }
    }

    /**
     * Reattachment re-runs the cast setup. A missing provider counts as disabled, which leads to
     * hiding the button.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val enabled = modulesProvider?.chromecastService?.enabled ?: false
        setupCastButton(enabled)
    }

    /**
     * A single instance, so the addCastStateListener in setupCastButton and the
     * removeCastStateListener in disposeAll refer to the same object. Each cast state change
     * triggers a full refreshCastButton.
     */
    private val castStateListener: CastStateListener = CastStateListener { refreshCastButton() }

    /**
     * Nothing changes until the player size is known. The button is visible only outside highlight
     * mode (a missing highlights service counts as not allowed), when multitrack audio is
     * selectable or CC is available, and when the player is safe to draw.
     */
    private fun refreshCcButton() {
        val mp = modulesProvider ?: return
        if (mp.uiService?.playerSize == null)
            return

        var visibility = false
        if (mp.highlightsService?.let { !it.isHighlightMode() } == true &&
                (mp.multitrackAudioService?.selectionAvailable == true || getCcVisibile()) &&
                (mp.mediaPlayerService?.safeToDraw == true)
        ) {
            visibility = true
        }
        ccButton?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Visible only with settings configuration, outside highlight mode, in FULLSCREEN or
     * EMBEDDED_FULLSCREEN, and with HDR allowed. HDR is allowed when the argument is true or when
     * uiService.hdrSettingsVisible is true.
     */
    private fun settingsButtonUpdate(isHdrVisible: Boolean) {
        val mp = modulesProvider ?: return
        val playerSize = mp.uiService?.playerSize ?: return
        val gotConf = mp.configuration?.setting != null
        val notInHighlights = mp.highlightsService?.let { !it.isHighlightMode() } == true
        val isFullScreenActive =
                playerSize === PlayerScreenMode.EMBEDDED_FULLSCREEN ||
                        playerSize === PlayerScreenMode.FULLSCREEN
        val hdrIsEnalbed = mp.uiService?.hdrSettingsVisible == true
        val finalHdrVisible = if (isHdrVisible) true else hdrIsEnalbed
        settingsButton?.visibility = if (gotConf && notInHighlights && finalHdrVisible && isFullScreenActive) View.VISIBLE else View.GONE
    }

    /**
     * Returns until both the provider and a player size exist. The cast of context to Activity
     * requires the view to be inflated with an Activity context and throws a ClassCastException
     * otherwise.
     */
    private fun updateLayout() {
        val mp = modulesProvider ?: return

        val playerSize = mp.uiService?.playerSize ?: return

        val isFullScreen = (
                playerSize === PlayerScreenMode.EMBEDDED_FULLSCREEN ||
                        playerSize === PlayerScreenMode.FULLSCREEN
                )

        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isTablet = AndroidUtils.ActivityUtils.isTablet(context as Activity)

        // The title is hidden only on a tablet in portrait when the player is not
        // EMBEDDED_WINDOWED. For example, a tablet in portrait at FULLSCREEN hides it, while the
        // same tablet in landscape shows it.
        val isTitleVisible = !(isTablet &&
                !isLandscape &&
                playerSize !== PlayerScreenMode.EMBEDDED_WINDOWED)
        // Missing metadata counts as empty social sharing, so the share button hides.
        val isSocialVisible = !(mp.videoMetadataService?.videoMetadata?.isSocialSharingEmpty() ?: true)

        val isTabletOverlayVisible = mp.uiService?.tabletOverlayActive ?: false
        val hasCustomActions = !mp.videoMetadataService?.videoMetadata?.customActions.isNullOrEmpty()

        if (playerSize === PlayerScreenMode.EMBEDDED_FULLSCREEN) {
            backButton?.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.Drawables.ic_back_embedded_fullscreen))
        } else {
            backButton?.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.Drawables.ic_back))
        }

        titleText?.text = DeviceInfo.resolveTitle(
                mp.configuration?.setting,
                mp.videoMetadataService?.videoMetadata,
                mp.pushService?.scoreItem)

        // The back button and title both hide while the tablet overlay is active. The back button
        // also needs a fullscreen mode.
        backButton?.visibility = if (isFullScreen && !isTabletOverlayVisible) View.VISIBLE else View.GONE
        titleText?.visibility = if (isTitleVisible && !isTabletOverlayVisible) View.VISIBLE else View.GONE

        // Both expressions reduce to their first term, so the tablet overlay does not affect share
        // or custom-action visibility.
        shareButton?.visibility = if (isSocialVisible || (isSocialVisible && isTabletOverlayVisible)) View.VISIBLE else View.GONE
        customActionsContainer?.visibility = if (hasCustomActions || (hasCustomActions && isTabletOverlayVisible)) View.VISIBLE else View.GONE


        refreshEcommerceButton()

        settingsButtonUpdate(false)

        //draw cc button
        refreshCcButton()

        // Buttons are built from the first metadata that has custom actions. Later metadata
        // changes do not rebuild them, because customActionsAdded stays true.
        if (hasCustomActions && !customActionsAdded) {
            addCustomActionButtons()
            customActionsAdded = true
        }

        updateMenuPlugins()
    }

    /**
     * True only when the CC service is enabled and there is at least one CC track. A null track
     * list counts as zero tracks.
     */
    private fun getCcVisibile(): Boolean {
        return if (modulesProvider?.ccTrackSelectionService?.enabled == true && (modulesProvider?.mediaPlayerService?.ccTracks?.size ?: 0) > 0)
            true
        else
            false
    }

    /**
     * Runs on the activity's UI thread and does nothing if there is no activity. When active, the
     * state listener is registered and called at once with the current state, which refreshes the
     * button. The trailing refreshCastButton then runs again, unless getSharedInstance threw,
     * which returns before any refresh.
     */
    private fun setupCastButton(active: Boolean) {
        modulesProvider?.activityService?.activity?.runOnUiThread {
            val button = castButton ?: return@runOnUiThread

            if (active) {
                CastButtonFactory.setUpMediaRouteButton(context.applicationContext, button)
                var mCastContext: CastContext? = null
                try {
                    mCastContext = CastContext.getSharedInstance()
                } catch (e: Exception) {
                    return@runOnUiThread
                }

                if (mCastContext != null) {
                    mCastContext.addCastStateListener(castStateListener)
                    castStateListener.onCastStateChanged(mCastContext.getCastState())
                } else
                    return@runOnUiThread
            }

            refreshCastButton()
        }
    }

    /**
     * Appends one button per action in list order. Actions whose icon is blank get no button.
     */
    private fun addCustomActionButtons() {
        val actions = modulesProvider?.videoMetadataService?.videoMetadata?.customActions ?: return
        if (actions.isEmpty()) {
            return
        }

        actions.forEach { action ->
            if (!action.icon.isBlank()) {
                val button = createCustomActionButton(action)
                customActionsContainer?.addView(button)
            }
        }
    }

    /**
     * The padding of 10 dp is converted to pixels for this context's density. The url!! throws if
     * the provider, push service or resolver is null.
     */
    private fun createCustomActionButton(action: CustomActionClean): CachedImageView {
        val button = CachedImageView(context)
        val url = modulesProvider?.pushService?.resolver?.resolve(action.icon)
        val padding = AndroidUtils.DimensionUtils.dpToPx(context, 10)

        button.setPadding(padding, padding, padding, padding)
        button.setDimension(39)
        button.gravity = Gravity.CENTER

        // drop the button when its icon cannot be loaded
        button.loadUrl(url!!, showPlaceholder = false) { error, _, bitmap ->
            if (error != null || bitmap == null || bitmap.width <= 1 || bitmap.height <= 1) {
                BackgroundDispatcher.mainHandler.post {
                    customActionsContainer?.removeView(button)
                }
            }
        }
        button.isClickable = true

        button.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            println("Custom button tapped!!!")
            // The response is built from the action id as a string and dispatched only when one is
            // returned. Analytics are tracked for the id either way.
            val response = modulesProvider?.customActionsService?.createResponse(action.actionId.toString())
            if (response != null) {
                modulesProvider?.customActionsService?.dispatch(response)
            }
            modulesProvider?.analyticsDispatcher?.track(action.actionId, true, emptyMap())
        }
        button.isClickable = true
        return button
    }


    /**
     * A View can have only one parent, so the watch-together button is detached from its current
     * parent before being added here. Showing with no button available leaves the container as it
     * was.
     */
    private fun setOverlayView(value: Boolean) {
        if (value) {
            val v = modulesProvider?.fragment?.api?.watchTogether?.button

            if (v != null) {
                overlayContainer?.removeAllViews()
                (v.parent as? ViewGroup)?.removeView(v)
                overlayContainer?.addView(v)
                overlayContainer?.visibility = View.VISIBLE
            }
        } else {
            overlayContainer?.removeAllViews()
            overlayContainer?.visibility = View.GONE
        }
    }

    /**
     * Plugin changes, collection changes and orientation changes all trigger the same full rebuild
     * of the menu row.
     */
    private val pluginListener: PluginListener = object : PluginListener {
        override fun pluginChanged(plugin: PanelPlugin) {
            updateMenuPlugins()
        }

        override fun collectionChanged() {
            updateMenuPlugins()
        }

        override fun orientationChanged() {
            updateMenuPlugins()
        }
    }

    /**
     * Only the completed change triggers a rebuild. The before-change callback is intentionally
     * empty.
     */
    private val attentionListener = object : ObservableValue.ValueListener<Boolean> {
        override fun onValueChanging(oldValue: Boolean, newValue: Boolean) {}
        override fun onValueChanged(oldValue: Boolean, newValue: Boolean) {
            updateMenuPlugins()
        }
    }

    /**
     * The row hides when safeToDraw is false, in highlight mode, while the tablet overlay is
     * active, or in portrait. A missing provider makes safeToDraw read as null rather than false,
     * so that first check passes.
     */
    fun updateMenuPlugins() {
        val isTabletOverlayActive = modulesProvider?.uiService?.tabletOverlayActive == true
        val config = modulesProvider?.activityService?.activity?.resources?.configuration
        val isScreenPortrait = config?.orientation == Configuration.ORIENTATION_PORTRAIT


        val isPlayerNotReady = modulesProvider?.mediaPlayerService?.safeToDraw == false

        if (isPlayerNotReady) {
            menuPluginContainer?.visibility = View.GONE
            return
        }

        val isHighlightMode = modulesProvider?.highlightsService?.isHighlightMode() == true
        if (isHighlightMode || isTabletOverlayActive || isScreenPortrait) {
            menuPluginContainer?.visibility = View.GONE
            return
        }

        // The row is cleared and rebuilt from the plugin store on every call, so repeated calls do
        // not duplicate plugin containers.
        menuPluginContainer?.removeAllViews()
        val pm = modulesProvider?.fragment?.pluginManager

        pm?.store?.plugins?.values
                ?.filter { p -> p.type === PluginType.MENU_PANEL && p.isEnabled() }
                ?.filterIsInstance<MenuPanelPlugin>()
                ?.forEach { c ->
                    if (c.isEnabled()) {

                        // While companion mode is active every plugin is skipped, which leaves the
                        // row empty and therefore hidden.
                        val isCompanionModeActive = modulesProvider?.fragment?.api?.watchTogether?.isActive() ?: false
                        if (isCompanionModeActive) {
                            return@forEach
                        }


                        (c.definition.attributes as? MenuPanelAttributes)?.let {

                            //add attention listener
                            if (attentionPlugins.add(c)) {
                                it.requireAttention.addListener(PluginAttentionListener(c))
                            }
                        }

                        val requireAttention = (c.definition.attributes as? MenuPanelAttributes)?.requireAttention?.value == true
                        Log.d("DivaPlugins", "requireAttention init: $requireAttention")

                        //initialize button
                        c.attachView()

                        c.setClickCallback {
                            val name = c.definition.analyticID
                            modulesProvider?.analyticsDispatcher?.trackMenuPluginButtonClick(name)
                        }

                        if (c.isVisible()) {
                            // container!! throws if a visible plugin still has no container after
                            // attachView.
                            menuPluginContainer?.addView(c.container!!)
                        }
                    }
                }


        // The row is shown only if at least one plugin container was added.
        menuPluginContainer?.visibility = if ((menuPluginContainer?.childCount ?: 0) > 0) View.VISIBLE else View.GONE
    }

    /**
     * On an attention change, it reattaches the plugin's view and reinstalls its click callback on
     * the main looper. It does not rebuild the row itself.
     */
    private inner class PluginAttentionListener(private val menu: MenuPanelPlugin) : ObservableValue.ValueListener<Boolean> {
        override fun onValueChanging(oldValue: Boolean, newValue: Boolean) {}
        override fun onValueChanged(oldValue: Boolean, newValue: Boolean) {
            Handler(Looper.getMainLooper()).post {
                Log.d("DivaPlugins", "requireAttention changed: $newValue")
                menu.attachView()
                menu.setClickCallback {
                    modulesProvider?.analyticsDispatcher?.trackMenuPluginButtonClick(menu.definition.analyticID)
                }
            }
        }
    }


    /**
     * The cast state listener is removed only when cast is enabled and a cast context can be
     * obtained.
     */
    override fun disposeAll() {
        val castEnabled = modulesProvider?.chromecastService?.enabled ?: false

        if (castEnabled) {
            var mCastContext: CastContext? = null;
            try {
                mCastContext = CastContext.getSharedInstance();
            } catch (e: Exception) {
                mCastContext = null
            }

            if (mCastContext != null) {
                mCastContext.removeCastStateListener(castStateListener)
            }
        }

        // Installs a plain factory, so any chooser created later no longer subscribes through this
        // view's callbacks.
        castButton?.dialogFactory = MediaRouteDialogFactory()
        // These remove the subscriptions made with this view as owner.
        modulesProvider?.activityService?.onConfigurationChanged?.unsubscribeOwner(this)
        modulesProvider?.uiService?.playerSizeChange?.unsubscribeOwner(this)
        modulesProvider?.uiService?.tabletOverlayActiveChange?.unsubscribeOwner(this)
        modulesProvider?.videoMetadataService?.videoMetadataChange?.unsubscribeOwner(this)
        modulesProvider?.multitrackAudioService?.selectionAvailableChange?.unsubscribeOwner(this)
        modulesProvider?.mediaPlayerService?.ccTracksChange?.unsubscribeOwner(this)
        modulesProvider?.fragment?.api?.watchTogether?.visibleEvent?.unsubscribeOwner(this)
        modulesProvider?.chromecastService?.connectionStateChange?.unsubscribeOwner(this)
        modulesProvider?.chromecastService?.enabledChange?.unsubscribeOwner(this)

        modulesProvider?.fragment?.pluginManager?.listeners?.removeItem(pluginListener)

        backButton?.setOnClickListener(null)
        shareButton?.setOnClickListener(null)
        settingsButton?.setOnClickListener(null)
        easterEggView?.setOnEasterEggListener(null)
        castButton?.setOnClickListener(null)

        // The button references are cleared before delegating to the base class's disposeAll.
        castButton = null
        shareButton = null
        settingsButton = null
        ecommerceButton = null
        super.disposeAll()
    }

}
