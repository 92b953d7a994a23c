/*
 * A tablet screen around the player that switches between two ConstraintLayout layouts as the
 * controls show and hide, and puts a dimmed, blurred image behind the player. inflateViews must
 * run before attachEngine, which reads the views it finds. attachEngine takes the engine's
 * services, applies the current controls state, and subscribes to controls visibility, push
 * events, media time, menu items and vocabulary changes to keep the layout, title and close label
 * current. loadBackgroundImage keeps a blurred theme image that updateBackgroundImage uses when no
 * player frame is available. release drops the subscriptions it can reach and clears the held
 * references.
 */
package com.renrovo.divaandroidlib.ui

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
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.observe
import com.renrovo.divaandroidlib.imaging.BlurHelper
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.OverlayController
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.RecommendationController
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.MiscUtils
import com.renrovo.divaandroidlib.web.ImageLoader
import okhttp3.Response
import java.io.IOException
import java.util.Locale

class TabletView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Blurred theme image, written on the main thread by loadBackgroundImage's callback and read
     * by updateBackgroundImage when the player has no current frame; it is null until a load
     * succeeds and again after release.
     */
    private var backgroundBitmap: Bitmap? = null

    private lateinit var uiService: UiService
    private lateinit var pushService: PushService
    private lateinit var stringResolverService: StringResolverService
    private lateinit var videoDataService: VideoDataService
    private lateinit var settingsService: SettingsService
    private lateinit var vocabularyService: VocabularyService
    private lateinit var menuService: MenuService
    private var playbackService: OverlayController? = null
    private lateinit var recommendationService: RecommendationController
    private lateinit var playerWrapper: PlayerWrapperFrameLayout
    private lateinit var overlayClose: LinearLayout
    private lateinit var overlayCloseText: FontTextView
    private lateinit var titleText: FontTextView
    private lateinit var backgroundImage: ImageView

    // Loads the theme image and keeps a blurred copy as the fallback background
    fun loadBackgroundImage() {
        // With no theme nothing is loaded and any earlier bitmap stays in place.
        settingsService.theme?.let { theme ->
            val imageUrl =
                if (settingsService.theme != null && theme.image != null) stringResolverService.resolve(theme.image?.url) else null

            imageUrl?.let {
                ImageLoader.load(it, object : ImageLoader.ImageCallback {
                    override fun onImageLoaded(e: IOException?, response: Response?, image: Bitmap?) {
                        // A failed load leaves backgroundBitmap unchanged; a new bitmap is only
                        // shown at the next updateBackgroundImage call.
                        if (e == null) {
                            // The callback may come off the main thread, so the field is written
                            // on the main looper, the same thread that reads it.
                            Handler(Looper.getMainLooper()).post {
                                backgroundBitmap = BlurHelper.blur(context, image, 5f)
                            }
                        }
                    }
                })
            }
        }
    }

    fun setControlsVisible(visible: Boolean) {
        // Each call loads a full constraint set from a layout resource: tablet_view_overlay while
        // controls are visible, otherwise tablet_view, the layout inflated in inflateViews.
        val constraintSet = ConstraintSet()
        if (visible) {
            constraintSet.load(context, R.layout.tablet_view_overlay)
        } else {
            constraintSet.load(context, R.layout.tablet_view)
        }

        // For flat video the fade must begin before applyTo below so that the constraint change is
        // captured and animated; when it ends, a layout request is posted and the controls layer
        // is shown unless recommendations are on screen.
        if (!CustomExoplayerView.isVrOrSpherical(videoDataService, settingsService)) {
            val fade = Fade()
            fade.addListener(object: Transition.TransitionListener{
                override fun onTransitionEnd(transition: Transition) {
                    uiService.layoutRequests.post(Unit)
                    if (!recommendationService.isVisible) {
                        playerWrapper.controlsLayer?.show()
                    }
                }

                override fun onTransitionResume(transition: Transition) {
                }

                override fun onTransitionPause(transition: Transition) {
                }

                override fun onTransitionCancel(transition: Transition) {
                }

                override fun onTransitionStart(transition: Transition) {
                }

            })
            // The first child is the root of the inflated layout; the cast fails if it is not a
            // ConstraintLayout.
            val root = getChildAt(0) as ConstraintLayout
            TransitionManager.beginDelayedTransition(root, fade)
        } else {
            // For VR or spherical video there is no transition; the same steps run after 300 ms,
            // and the controls layer is shown whether or not recommendations are visible.
            postDelayed({
                uiService.layoutRequests.post(Unit)
                playerWrapper.controlsLayer?.show()
            }, 300)
        }
        val root = getChildAt(0) as ConstraintLayout
        constraintSet.applyTo(root)
        updateBackgroundImage(visible)
    }

    /**
     * When shown, a current frame is blurred with radius 5 and takes priority; otherwise the
     * stored theme bitmap is used, and if that is still null the view shows nothing. The alpha is
     * 0.2 in both states.
     */
    fun updateBackgroundImage(visible: Boolean) {
        if (!visible) {
            backgroundImage.setImageBitmap(null)
            backgroundImage.alpha = 0.2f
        } else {
            playerWrapper.playerView?.currentFrameScreen?.apply {
                backgroundImage.setImageBitmap(BlurHelper.blur(context, this, 5f))
            } ?: run {
                backgroundImage.setImageBitmap(backgroundBitmap)
            }
            backgroundImage.alpha = 0.2f
        }
    }

    override fun release() {
        uiService.controlsVisibilityChanged.unsubscribe(this)
        uiService.layoutRequests.unsubscribe(this)
        overlayClose.setOnClickListener(null)
        // attachEngine can return before pushService or menuService is assigned, so these are
        // checked before unsubscribing.
        if (::pushService.isInitialized) pushService.pushEvents.unsubscribe(this)
        if (::menuService.isInitialized) menuService.menuItems.unsubscribe(this)
        backgroundBitmap = null
        playbackService = null
        super.release()
    }

    /**
     * Every id looked up below must exist in tablet_view, or the lateinit fields stay unset and
     * later use fails.
     */
    override fun inflateViews(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.tablet_view, this)
        playerWrapper = findViewById(R.id.player_wrapper)
        overlayClose = findViewById(R.id.tablet_overlay_close)
        titleText = findViewById(R.id.tv_video_title)
        overlayCloseText = findViewById(R.id.tablet_overlay_close_text)
        backgroundImage = findViewById(R.id.background_image)
    }

    override fun attachEngine(divaEngine: DivaEngine) {
        uiService = divaEngine.uiService
        settingsService = divaEngine.settingsService
        vocabularyService = divaEngine.vocabularyService
        // Each elvis return stops the setup: if pushService is null, for example, the video, menu,
        // playback and recommendation fields stay unset and no listener or subscription below is
        // made.
        stringResolverService = divaEngine.stringResolverService ?: return
        pushService = divaEngine.pushService ?: return
        videoDataService = divaEngine.videoDataService ?: return
        menuService = divaEngine.menuService ?: return
        playbackService = divaEngine.playbackService
        recommendationService = divaEngine.recommendationService

        // The current state is applied once before subscribing, because the subscription only
        // delivers later changes.
        setControlsVisible(uiService.controlsVisible)
        uiService.controlsVisibilityChanged.subscribe(this) { visible ->
            setControlsVisible(visible)
        }

        // Closing hides the tablet overlay, closes and resets the overlays, then selects again
        // whatever item playbackService still reports as selected afterwards.
        overlayClose.setOnClickListener {
            uiService.setTabletOverlayVisible(false)
            playbackService?.closeOverlay()
            playbackService?.closeSubOverlay()
            playbackService?.resetOverlayState()
            if (playbackService?.selectedItem != null) {
                divaEngine.playbackService.selectItem(playbackService?.selectedItem!!)
            }
        }

        overlayCloseText.text = vocabularyService.translate("diva_close_stats_button").uppercase(Locale.getDefault())

        // The handle is appended to disposables rather than unsubscribed in release.
        disposables = disposables +
            vocabularyService.changes.observeForever(true) {
                overlayCloseText.text = vocabularyService.translate("diva_close_stats_button").uppercase(Locale.getDefault())
            }

        // The title combines theme, media time and latest push event; each of the three observers
        // below formats it again, using its new value with the current values of the other two.
        titleText.text =
            MiscUtils.formatTitle(
                settingsService.theme,
                videoDataService.mediaTime,
                pushService.latestEvent
            )

        pushService.pushEvents.observe(this) {
            titleText.text =
                MiscUtils.formatTitle(settingsService.theme, videoDataService.mediaTime, it)
        }

        disposables = disposables +
            videoDataService.mediaTimeChanges.observeForever(true) {
                titleText.text =
                    MiscUtils.formatTitle(
                        settingsService.theme,
                        it.second,
                        pushService.latestEvent
                    )
            }

        // An empty menu list means there is nothing to show in the overlay, so the overlay is
        // hidden.
        menuService.menuItems.subscribe(this) { list ->
            if (list.isEmpty()) uiService.setTabletOverlayVisible(false)
        }

        loadBackgroundImage()

        // Each vocabulary change starts a new image load, because the resolved theme image URL may
        // depend on it.
        disposables = disposables +
            vocabularyService.changes.observeForever(true) {
                loadBackgroundImage()
            }
    }
}
