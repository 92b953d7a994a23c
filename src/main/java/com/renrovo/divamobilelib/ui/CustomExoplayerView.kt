/*
 * Shows the player's video either on a plain SurfaceView or, for stereo content, on a
 * GLSurfaceView rendered by MDVRLibrary. onContextReady builds the aspect-ratio frame and a 1x1
 * placeholder surface. onModulesProvided then builds the VR library, adds both surfaces to that
 * frame and subscribes to service events, most of which end in updateLayout. updateLayout picks
 * the projection, display and resize modes and calls refreshVideoSurface, which binds the player
 * to the surface that fits the stereo flag and the safe-to-draw state. The GL path can only bind
 * once SurfaceReadyCallback has stored the library's Surface, and disposeAll detaches the player
 * and drops the subscriptions.
 */
package com.renrovo.divamobilelib.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GestureDetectorCompat
import app.clean.getMessageOrPlaceholder
import app.clean.isStereo
import app.clean.isStereoDifferent
import com.asha.vrlib.MD360DirectorFactory
import com.asha.vrlib.MDVRLibrary
import com.asha.vrlib.model.MDPinchConfig
import com.asha.vrlib.model.MDPosition
import com.asha.vrlib.model.MDViewBuilder
import com.asha.vrlib.plugins.hotspot.MDView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.models.StereoMode
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import android.view.GestureDetector
import com.renrovo.divamobilelib.utils.PlayerServiceHub

/**
 * Most methods start from modulesProvider and return early while it is null, so they do nothing
 * until a PlayerServiceHub has been provided.
 */
class CustomExoplayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseModuleView(context, attrs, defStyleAttr) {

    /**
     * Set in onContextReady, which must run before onModulesProvided, setResizeMode or disposeAll
     * touch it.
     */
    private lateinit var contentFrame: AspectRatioFrameLayout
    /**
     * A 1x1 placeholder the player is pointed at whenever neither real surface should get frames,
     * so the player is never left with no view.
     */
    private lateinit var surfaceViewNull: SurfaceView
    /**
     * Built in onModulesProvided; the hotspot methods, updateLayout and disposeAll all assume it
     * exists by then.
     */
    lateinit var mVRLibrary: MDVRLibrary
    /**
     * Filled by SurfaceReadyCallback; while it is null, refreshVideoSurface skips binding the
     * stereo path.
     */
    private var surface: Surface? = null
    private var loadingText: String? = null
    /**
     * The surface last chosen by refreshVideoSurface, compared there so a call only rebinds when
     * the choice changes; set to null when drawing is unsafe so the next safe call rebinds.
     */
    private var activeSurfaceView: SurfaceView? = null

    var onTapListener: (() -> Unit)? = null
    var surfaceReadyCallback: SurfaceReadyCallback? = null

    private var defaultSurfaceView: SurfaceView
    private var glSurfaceView: GLSurfaceView

    private var gestureDetector: GestureDetectorCompat? = null

    internal var directoryFactory: MD360DirectorFactory

    init {
        defaultSurfaceView = SurfaceView(context)
        glSurfaceView = GLSurfaceView(context)
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(event: MotionEvent): Boolean {
                onTapListener?.invoke()
                return false
            }
        })
        directoryFactory = PitchDirectoryFactory()
    }

    /**
     * The detector's result is ignored and the event always goes on to super, so taps reach
     * onTapListener without being taken from child views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    val currentFrameScreen: Bitmap?
        get() {
            modulesProvider?.apply {
                checkVideoMetadata(this.videoMetadataService)
            } ?: return null

            return null
        }

    /**
     * Detaches the player from both surfaces before the subscriptions are dropped; with no
     * provider it returns without calling super.disposeAll.
     */
    override fun disposeAll() {

        activeSurfaceView = null

        modulesProvider?.apply {
            // Runs first, while mVRLibrary and its plugins are still in place.
            removeLoadingHotspot()

            // Breaks the callback's back-reference so a late onSurfaceReady can no longer reach
            // this view.
            surfaceReadyCallback?.exoplayerView = null
            surfaceReadyCallback = null

            removeView(contentFrame)
            removeAllViews()
            contentFrame.removeAllViews()

            surface = null

            onTapListener = null

            gestureDetector = null

            mediaPlayerService.basicPlayer.player.setVideoSurface(null)
            mediaPlayerService.basicPlayer.player.setVideoSurfaceView(null)

            mediaPlayerService.safeToDraw().unsubscribeOwner(this@CustomExoplayerView)
            mediaPlayerService.stateChanged.unsubscribeOwner(this@CustomExoplayerView)
            uiService.playerSizeChange.unsubscribeOwner(this@CustomExoplayerView)
            uiService.vrModeChanged.unsubscribeOwner(this@CustomExoplayerView)

            // mVRLibrary.onDestroy waits for the activity's next onDestroy event, and the handler
            // unsubscribes itself so it runs once.
            activityService.onDestroy.subscribe(this@CustomExoplayerView) {
                mVRLibrary.onDestroy()
                this.activityService.onDestroy.unsubscribeOwner(this@CustomExoplayerView) }

            videoMetadataService.videoMetadataChange.unsubscribeOwner(this@CustomExoplayerView)

        } ?: return
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {

        // Generated ids are needed because ConstraintSet refers to views only by id.
        val contentFrameId = View.generateViewId()
        contentFrame = AspectRatioFrameLayout(context).apply {
            id = contentFrameId
            setAspectRatio(16.0F / 9.0F)
        }
        contentFrame.layoutParams = ConstraintLayout.LayoutParams(-1, -1)

        // Index 0 puts the frame at the start of the child list; surfaceViewNull is then inserted
        // at index 0 too, so it ends up before the frame.
        addView(contentFrame, 0)

        val surfaceViewId = View.generateViewId()
        surfaceViewNull = SurfaceView(context).apply {
            id = surfaceViewId
        }
        surfaceViewNull.layoutParams = ConstraintLayout.LayoutParams(1, 1)

        addView(surfaceViewNull, 0)

        // clone copies the constraints of the current children before the new connections are
        // added and applied back.
        ConstraintSet().apply {
            clone(this@CustomExoplayerView)

            connect(contentFrameId, 6, 0, 6)
            connect(contentFrameId, 7, 0, 7)
            connect(contentFrameId, 3, 0, 3)
            connect(contentFrameId, 4, 0, 4)
            constrainWidth(contentFrameId, 0)
            constrainHeight(contentFrameId, 0)

            connect(surfaceViewId, 3, 0, 3)
            connect(surfaceViewId, 2, 0, 2)

        }.applyTo(this)

    }

    override fun onModulesProvided(provider: PlayerServiceHub) {

        defaultSurfaceView.isDrawingCacheEnabled = true
        // Both surfaces are layered as media overlays in the same way, so switching between them
        // keeps the same layering.
        glSurfaceView.setZOrderMediaOverlay(true)
        defaultSurfaceView.setZOrderMediaOverlay(true)

        // The callback keeps a reference to this view until disposeAll clears it.
        surfaceReadyCallback = SurfaceReadyCallback().apply { exoplayerView = this@CustomExoplayerView }
        mVRLibrary = MDVRLibrary.with(context.applicationContext)
                .displayMode(101)
                .interactiveMode(3)
                .asVideo(surfaceReadyCallback)
                .pinchConfig(MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                .pinchEnabled(false)
                .directorFactory(directoryFactory)
                .barrelDistortionConfig(com.asha.vrlib.model.BarrelDistortionConfig().setDefaultEnabled(false).setScale(.95f))
                .build(glSurfaceView)

        // Attach the SurfaceView and the GLSurfaceView to the primary FrameLayout
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        contentFrame.addView(defaultSurfaceView, layoutParams)
        contentFrame.addView(glSurfaceView, layoutParams)

        // Applies the current ad, stereo and VR state at once, before any event arrives.
        updateLayout()

        provider.videoMetadataService.videoMetadataChange.subscribe(this@CustomExoplayerView) {
            // A null new value is ignored, and layout is only redone when isStereoDifferent
            // reports a change against the previous value.
            it.second?.run {
                if (isStereoDifferent(it.first)) {
                    updateLayout()
                }
            }
        }

        provider.uiService.vrModeChanged.subscribe(this@CustomExoplayerView) { updateLayout() }

        addDisposable(provider.advService.isAdPhaseChange.subscribeInternal { updateLayout() })

        addDisposable(provider.uiService.zoomMode.activeChange.subscribeInternal { updateLayout() })

        addDisposable(provider.activityService.onPause.subscribe(this@CustomExoplayerView) { mVRLibrary.onPause(provider.activityService.applicationContext) })

        // Returns early without an application context; a touch delta saved on a player size
        // change is applied once and then cleared.
        addDisposable(provider.activityService.onResume.subscribe(this@CustomExoplayerView) {
            provider.activityService.applicationContext ?: return@subscribe

            provider.uiService.touchDelta?.apply {
                mVRLibrary.setTouchDelta(provider.uiService.touchDelta)
                provider.uiService.touchDelta = null
            }

            mVRLibrary.onResume(provider.activityService.applicationContext)
        })

        addDisposable(provider.activityService.onConfigurationChanged.subscribe(this@CustomExoplayerView) {
            mVRLibrary.onOrientationChanged(provider.activityService.applicationContext)
        })

        // Saves the current touch delta so the next onResume can restore it.
        provider.uiService.playerSizeChange.subscribe(this@CustomExoplayerView) {
            provider.uiService.touchDelta = mVRLibrary.getTouchDelta()
        }

        addDisposable(provider.multicamService.multicamModeChanged.subscribe(this@CustomExoplayerView) {
            updateLayout()
        })

        addDisposable(provider.modalVideoService.modalVideoModeChange.subscribeInternal {
            // Deferred by 10 ms, so the layout runs after the current message instead of inside
            // the event.
            postDelayed({updateLayout()}, 10)
        })

        // Passing true makes updateLayout skip refreshVideoSurface and only update the loading
        // indicator and modes.
        provider.mediaPlayerService.stateChanged.subscribe(this@CustomExoplayerView) { updateLayout(true) }

        // The aspect ratio is only read from the video format once drawing is safe.
        provider.mediaPlayerService.safeToDraw().subscribe(this@CustomExoplayerView) { isSafe ->
            updateLayout()
            if (isSafe) {
                updateAspectRatio()
            }
        }

        // Read once here; showLoadingHotspot uses it as the hotspot text.
        loadingText = getMessageOrPlaceholder(provider.configuration.dictionary, "diva_vr_start_video_loading")
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        val provider = modulesProvider ?: return
        val trackSelector = provider.mediaPlayerService.basicPlayer.trackSelector

        super.onLayout(changed, left, top, right, bottom)

        if (listOf(width, height).contains(0)) return

        // video size
        if (trackSelector.parameters.maxVideoHeight != height) {
            trackSelector.parameters.maxVideoWidth
            val selectorWidth = width
        }
    }

    fun setResizeMode(resizeMode: Int) {
        contentFrame.setResizeMode(resizeMode)
    }

    /**
     * Looks up the plugin by the same tag showLoadingHotspot gives it and removes it if found.
     */
    fun removeLoadingHotspot() {
        mVRLibrary.apply {
            findViewByTag("tag-md-text-view")?.apply {
                removePlugin(this)
            }
        } ?: return
    }

    /**
     * The hotspot shows only in VR mode while the player is BUFFERING; every other case removes
     * it.
     */
    fun updateLoadingIndicator() {
        modulesProvider?.apply {
            if (!uiService.vrMode) removeLoadingHotspot()
            else if (mediaPlayerService.state == State.BUFFERING) showLoadingHotspot()
            else removeLoadingHotspot()
        } ?: return
    }

    /**
     * Builds the hotspot only when none with its tag exists, so repeated calls while buffering add
     * at most one.
     */
    fun showLoadingHotspot() {
        mVRLibrary.run {
            findViewByTag("tag-md-text-view")
        } ?: run {

            // The cast needs the view to be created with an Activity context.
            val ctx = context as Activity
            val textView = TextView(ctx)
            textView.setBackgroundColor(Color.TRANSPARENT)
            textView.setTextColor(Color.WHITE)
            textView.text = loadingText
            // UNSPECIFIED specs let the TextView report its natural size, which becomes the
            // texture size handed to the builder.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            val builder = MDViewBuilder.create()
                    .provider(textView, textView.measuredWidth, textView.measuredHeight)
                    .size(2.0f, 0.5f)
                    .position(MDPosition.newInstance().setZ(-8.0f))
                    .title("Loading")
                    .tag("tag-md-text-view")
            val plugin = MDView(builder)
            plugin.invalidate()
            mVRLibrary.addPlugin(plugin)
        }
    }

    /**
     * During an ad phase both surfaces are hidden and nothing else changes; otherwise force true
     * skips refreshVideoSurface.
     */
    fun updateLayout(force: Boolean = false) {
        modulesProvider?.apply {
            if (advService.isAdPhase) {
                defaultSurfaceView.visibility = View.GONE
                glSurfaceView.visibility = View.GONE
            } else {
                if (!force) refreshVideoSurface()

                updateLoadingIndicator()

                // Missing metadata counts as monoscopic.
                val isStereo = videoMetadataService.videoMetadata?.isStereo() ?: false
                val stereoMode = videoMetadataService.videoMetadata?.stereoMode ?: StereoMode.monoscopic

                val isEmbebbed = uiService.playerSize == PlayerScreenMode.EMBEDDED_MULTIVIDEO
                val is3d = isStereo

                if (is3d) {
                    // updown gets its own projection mode; every other stereo layout shares one.
                    val mode = when (stereoMode){
                        StereoMode.updown -> 213
                        else -> 201
                    }
                    mVRLibrary.switchProjectionMode(activityService.applicationContext, mode)
                    // Embedded multivideo fits the whole frame; any other player size zooms to
                    // fill.
                    if (isEmbebbed) setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT) else setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)

                    // Anti-distortion is enabled before switching display mode when entering VR,
                    // and switched off after it when leaving.
                    if (uiService.vrMode) {
                        mVRLibrary.setAntiDistortionEnabled(true)
                        mVRLibrary.switchDisplayMode(context, 102)
                    } else {
                        mVRLibrary.switchDisplayMode(context, 101)
                        mVRLibrary.setAntiDistortionEnabled(false)
                    }
                } else {
                    mVRLibrary.switchProjectionMode(activityService.applicationContext, 209)
                    val tablet = AndroidUtils.ActivityUtils.isTablet(context as Activity)
                    // For example non-embedded, zoom active and a tablet gives ZOOM; if any of the
                    // three is false, FIT.
                    if (!isEmbebbed && uiService.zoomMode.active && tablet) setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM) else setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
                }
            }
        } ?: return
    }

    /**
     * Chooses the GL surface for stereo and the plain one otherwise, then sets its visibility from
     * the ad, multicam and modal states.
     */
    fun refreshVideoSurface(force:Boolean = false) {
        modulesProvider?.apply {
            // Not safe to draw: the player goes to the placeholder, both surfaces hide, and
            // activeSurfaceView is cleared so the next safe call rebinds.
            if (!mediaPlayerService.safeToDraw) {
                mediaPlayerService.basicPlayer.player.setVideoSurface(null)
                mediaPlayerService.basicPlayer.player.setVideoSurfaceView(surfaceViewNull)
                activeSurfaceView = null
                glSurfaceView.visibility = View.GONE
                defaultSurfaceView.visibility = View.GONE
                return
            }

            val isStereo = videoMetadataService.videoMetadata?.isStereo() ?: false

            val currentView: SurfaceView = if(isStereo) glSurfaceView else defaultSurfaceView
            // force lets SurfaceReadyCallback rebind a new Surface even when the GL view is
            // already the active one.
            if(activeSurfaceView != currentView || force){
                //will update/setup currentview
                if(isStereo){
                    // stereo mode
                    defaultSurfaceView.visibility = View.GONE

                    // With no Surface yet, nothing is bound, but activeSurfaceView still becomes
                    // the GL view, so only the forced call from the callback binds it later.
                    surface?.let {
                        mediaPlayerService.basicPlayer.player.setVideoSurfaceView(surfaceViewNull)
                        mediaPlayerService.basicPlayer.player.setVideoSurface(surface)
                    }

                } else {
                    // mono mode
                    glSurfaceView.visibility = View.GONE
                    mediaPlayerService.basicPlayer.player.setVideoSurface(null)
                    mediaPlayerService.basicPlayer.player.setVideoSurfaceView(defaultSurfaceView)
                }
                activeSurfaceView = currentView
            }

            // An ad phase hides the surface at once; multicam or modal mode hides it after 500 ms,
            // checked again then so a mode that ended meanwhile leaves it visible.
            if (advService.isAdPhase || multicamService.multicamMode || modalVideoService.modalVideoMode) {
                if (advService.isAdPhase) {
                    // hide the surface in ad phase with the already cached view
                    currentView.visibility = View.GONE
                }
                if (multicamService.multicamMode || modalVideoService.modalVideoMode) {
                    // hide the switching surface after a transition delay when multicam or modal video is on
                    postDelayed({
                        if (multicamService.multicamMode || modalVideoService.modalVideoMode) {
                            currentView.visibility = View.GONE
                        }
                    }, 500)
                }
            } else {
                // show the surface in every other situation
                currentView.visibility = View.VISIBLE
            }
        } ?: return
    }

    /**
     * Mono only: a 1920x1080 format gives 1920/1080 ≈ 1.78; stereo keeps the frame's current
     * ratio, 16:9 from onContextReady unless changed before.
     */
    private fun updateAspectRatio() {
        modulesProvider?.apply {
            if (videoMetadataService.videoMetadata?.isStereo() != true) {
                mediaPlayerService.basicPlayer.player.get().videoFormat?.run {
                    contentFrame.setAspectRatio(width.toFloat() / height)
                }
            }
        } ?: return
    }

    /**
     * The Surface is stored at once on the calling thread, and the forced refresh is posted to the
     * main handler; once exoplayerView is null, both steps do nothing.
     */
    class SurfaceReadyCallback : MDVRLibrary.IOnSurfaceReadyCallback {
        var exoplayerView: CustomExoplayerView? = null

        override fun onSurfaceReady(surface: Surface?) {
            exoplayerView?.surface = surface
            BackgroundDispatcher.mainHandler.post {
                exoplayerView?.refreshVideoSurface(force = true)
            }
        }

    }

    companion object {

        fun checkVideoMetadata(videoMetadataService: VideoMetadataService): Boolean {
            val videoMetadata = videoMetadataService.videoMetadata
            videoMetadata?.isStereo()
            return true
        }
    }
}
