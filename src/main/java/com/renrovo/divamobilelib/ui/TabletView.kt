/*
 * Hosts a tablet player screen that switches one inner ConstraintLayout between an overlay-active
 * and an inactive layout, and shows a faint blurred image behind it. onContextReady inflates the
 * layout and finds the views; onModulesProvided must run after it, since it takes services from
 * the hub, applies the current overlay state and subscribes to overlay, score, metadata and menu
 * changes that write to those views. Each overlay change loads a ConstraintSet, applies it with a
 * fade or a fixed delay, then refreshes the background. loadBackgroundImage keeps a blurred
 * thumbnail as a fallback for when no current video frame exists. disposeAll undoes the
 * owner-scoped subscriptions and drops held references.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.AnalyticOverlayService
import com.renrovo.divamobilelib.services.EndOfPlayModule
import com.renrovo.divamobilelib.services.MenuService
import com.renrovo.divamobilelib.services.NativePipService
import com.renrovo.divamobilelib.services.PushEngine.PushService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.getMessageOrPlaceholder

class TabletView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BackAwareConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Set in onModulesProvided; if that method returns early at a null service, the fields after
     * it stay unset and reading them throws.
     */
    private lateinit var uiService: UIService
    private lateinit var pushService: PushService
    private lateinit var stringResolverService: StringResolverService
    private lateinit var videoMetadataService: VideoMetadataService
    private lateinit var setting: SettingClean
    private lateinit var dictionary: DictionaryClean
    private lateinit var menuService: MenuService
    private lateinit var endOfPlayModule: EndOfPlayModule
    private lateinit var nativePipService: NativePipService
    private var analyticOverlayService: AnalyticOverlayService? = null

    private lateinit var playerWrapper: PlayerWrapperFrameLayout
    private lateinit var overlayClose: LinearLayout
    private lateinit var overlayCloseText: FontTextView
    private lateinit var titleText: FontTextView
    private lateinit var backgroundImage: ImageView
    /**
     * Blurred thumbnail, filled asynchronously by loadBackgroundImage and only shown by a later
     * updateBackgroundImage call that has no current frame.
     */
    private var blurredBackground:Bitmap? = null

    /**
     * Does nothing without metadata or when the resolved URL is null; on a failed load (t not
     * null) the previous bitmap is kept.
     */
    fun loadBackgroundImage(){
        if (videoMetadataService.videoMetadata != null){
            val url = stringResolverService.resolve(videoMetadataService.videoMetadata?.overlayThumbnailUrl)
            url?.let {
                NetworkClient.loadImage(it, { t, _, img ->
                    if (t == null) {
                        // The blur runs and the field is written on the main thread, where
                        // updateBackgroundImage reads it.
                        Handler (Looper.getMainLooper()).post {
                            blurredBackground = AndroidUtils.BlurUtils.blurBitmap(context, img, BLUR_RADIUS)
                        }
                    }
                })
            }
        }
    }

    /**
     * Active picks tablet_view_overlay_active, inactive picks tablet_view, so the constraints of
     * either XML replace the current ones.
     */
    fun applyOverlayState(active: Boolean) {
        val lc = ConstraintSet()
        if (active) {
            lc.load(context, R.layout.tablet_view_overlay_active)
        } else {
            lc.load(context, R.layout.tablet_view)
        }

        // Either branch ends by emitting tabletOverlayAnimationEnd once: from the fade's end
        // callback, or after ANIMATION_DURATION (300 ms) when the metadata check passes.
        if (!CustomExoplayerView.checkVideoMetadata(videoMetadataService)) {
            val transition = Fade()
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    uiService.tabletOverlayAnimationEnd.emit(Unit)
                    // Controls are re-laid out only when the end-of-play screen is hidden and the
                    // player is not in picture-in-picture.
                    if (!endOfPlayModule.isVisible && !nativePipService.isInPipMode()) {
                        playerWrapper.controlsLayer?.refreshLayout()
                    }
                }

                override fun onTransitionResume(transition: Transition) { }
                override fun onTransitionPause(transition: Transition) { }
                override fun onTransitionCancel(transition: Transition) { }
                override fun onTransitionStart(transition: Transition) { }
            })

            // beginDelayedTransition must start before applyTo below so the constraint change is
            // captured and faded; the first child must be a ConstraintLayout or the cast throws.
            val transitionsContainer =  getChildAt(0) as ConstraintLayout
            TransitionManager.beginDelayedTransition(transitionsContainer, transition)
        } else {
            // No transition runs here, so the animation end is signalled after a fixed delay
            postDelayed({
                uiService.tabletOverlayAnimationEnd.emit(Unit)
                if (!endOfPlayModule.isVisible && !nativePipService.isInPipMode()) {
                    playerWrapper.controlsLayer?.refreshLayout()
                }
            }, ANIMATION_DURATION)
        }

        val transitionsContainer =  getChildAt(0) as ConstraintLayout
        lc.applyTo(transitionsContainer)

        updateBackgroundImage(active)
    }

    /**
     * Inactive clears the image; active prefers a blur of the player's current frame, else the
     * stored thumbnail, which may still be null and leave the view empty.
     */
    fun updateBackgroundImage(active: Boolean) {
        if (!active) {
            backgroundImage.setImageBitmap(null)
            backgroundImage.alpha = BACKGROUND_ALPHA_VALUE
            return
        }
        playerWrapper.playerView?.currentFrameScreen?.let {
            backgroundImage.setImageBitmap(AndroidUtils.BlurUtils.blurBitmap(context, it, BLUR_RADIUS))
        } ?: run {
            backgroundImage.setImageBitmap(blurredBackground)
        }
        // The same 0.2 alpha is set in both branches, so the image always stays faint behind the
        // content.
        backgroundImage.alpha = BACKGROUND_ALPHA_VALUE
    }

    /**
     * Subscriptions registered with this view as owner are removed here; the click listener and
     * bitmap reference are released so the view holds no stale callbacks.
     */
    override fun disposeAll() {
        uiService.tabletOverlayActiveChange.unsubscribeOwner(this)
        uiService.tabletOverlayAnimationEnd.unsubscribeOwner(this)
        overlayClose.setOnClickListener(null)
        pushService.scoreChange.unsubscribeOwner(this)
        menuService.itemsChange.unsubscribeOwner(this)
        blurredBackground = null
        analyticOverlayService = null
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        // Inflating with this as root makes the layout's top view child 0, which applyOverlayState
        // casts and animates.
        LayoutInflater.from(context).inflate(R.layout.tablet_view, this) //NOSONAR
        playerWrapper = findViewById(R.id.player_wrapper)
        overlayClose = findViewById(R.id.tablet_overlay_close)
        titleText = findViewById(R.id.tv_video_title)
        overlayCloseText = findViewById(R.id.tablet_overlay_close_text)
        backgroundImage = findViewById(R.id.background_image)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        uiService = modulesProvider.uiService
        setting = modulesProvider.configuration.setting
        dictionary = modulesProvider.configuration.dictionary
        // A null string resolver, push service or menu service stops setup here, leaving no
        // subscriptions or click handling.
        stringResolverService =  modulesProvider.stringResolverService ?: return
        pushService = modulesProvider.pushService ?: return
        videoMetadataService = modulesProvider.videoMetadataService
        menuService = modulesProvider.menuService ?: return
        analyticOverlayService = modulesProvider.analyticOverlayService
        endOfPlayModule = modulesProvider.endOfPlayModule
        nativePipService = modulesProvider.nativePipService

        // Applies the current state once before subscribing so the layout matches without waiting
        // for the first change.
        applyOverlayState(uiService.tabletOverlayActive)
        uiService.tabletOverlayActiveChange.subscribe(this) {
            applyOverlayState(it)
        }

        overlayClose.setOnClickListener { view ->
            ViewClickInstrumentation.trackClick(view)
            // Clearing tabletOverlayActive is followed by the analytics calls, which are skipped
            // when no overlay analytics service was provided.
            uiService.tabletOverlayActive = false
            analyticOverlayService?.trackMenuCloseClick()
            analyticOverlayService?.trackMenuClose()
            analyticOverlayService?.closeOverlay()
            analyticOverlayService?.contextualOverlayTrackLast?.let {
                modulesProvider.analyticOverlayService.trackOverlayClose(it)
            }
        }
        overlayCloseText.text = dictionary.getMessageOrPlaceholder("diva_close_stats_button")

        // The title combines settings, metadata and the latest score; each of the three updates
        // below recomputes it with the one input that changed.
        titleText.text = DeviceInfo.resolveTitle(setting, videoMetadataService.videoMetadata, pushService.scoreItem)
        pushService.scoreChange.observeOnUi(this) {
            titleText.text = DeviceInfo.resolveTitle(setting, videoMetadataService.videoMetadata, it)
        }
        addDisposable(videoMetadataService.videoMetadataChange.subscribeInternal(true)  {
            // Metadata changes are posted to the main handler because they touch the title view
            // and start a new thumbnail load; it.second carries the new metadata.
            BackgroundDispatcher.mainHandler.post {
                titleText.text = DeviceInfo.resolveTitle(setting, it.second, pushService.scoreItem)
                loadBackgroundImage()
            }
        })

        menuService.itemsChange.subscribe(this) {
            // An empty menu closes the overlay, except during a video switch or when the last
            // switch type performs a deeplink.
            if (it.isEmpty() && !uiService.videoSwitch && !modulesProvider.uiService.videoSwitchTypeLast.performDeeplink) {
                    uiService.tabletOverlayActive = false
            }
        }
        loadBackgroundImage()
    }
}

/**
 * Radius used for both the current-frame and thumbnail blurs.
 */
private const val BLUR_RADIUS: Float = 5f
private const val BACKGROUND_ALPHA_VALUE: Float = 0.2f
/**
 * Milliseconds before the animation-end signal in the branch without a fade.
 */
private const val ANIMATION_DURATION: Long = 300
