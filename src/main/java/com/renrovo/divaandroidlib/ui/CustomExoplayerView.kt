/*
 * Shows the engine's video player inside a 16:9 aspect-ratio frame. Flat media plays on a plain
 * SurfaceView, and media flagged as VR plays on a GLSurfaceView driven by the VR library.
 * bindEngine builds the VR library and subscribes to many engine events, and nearly all of them
 * lead into updatePlayerLayout. That method chooses the resize mode and the VR-library modes, then
 * calls updateVideoSurface to hand the right output to ExoPlayer. The VR library reports its own
 * render surface through SurfaceReadyCallback, which stores it and forces a rebind on the main
 * thread. contentFrame, assigned in createViews, must exist before bindEngine or unbindEngine use
 * it.
 */
package com.renrovo.divaandroidlib.ui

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
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GestureDetectorCompat

import com.asha.vrlib.MD360Director
import com.asha.vrlib.MD360DirectorFactory
import com.asha.vrlib.MDVRLibrary
import com.asha.vrlib.model.MDPinchConfig
import com.asha.vrlib.model.MDPosition
import com.asha.vrlib.model.a_2
import com.asha.vrlib.model.o_2
import com.asha.vrlib.plugins.hotspot.f_2
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.services.PlaybackState
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.utils.GestureCallback
import com.renrovo.divaandroidlib.utils.ThreadUtils
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

import wb.MediaTime

class CustomExoplayerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0) : BaseDivaView (context, attributeSet, defStyleAttr)
{
    /**
     * A 1x1 view that the player is pointed at whenever no visible plain view should get video:
     * when the player is detached, or when VR output goes to videoSurface instead.
     */
    private lateinit var surfaceViewNull: SurfaceView
    private lateinit var contentFrame: AspectRatioFrameLayout
    /**
     * Assigned only in bindEngine, so unbindEngine and the hotspot and layout methods that use it
     * must not run before a bind.
     */
    lateinit var mVRLibrary: MDVRLibrary
    /**
     * Stays null until SurfaceReadyCallback delivers a surface; while it is null, VR media is not
     * routed to the player at all.
     */
    private var videoSurface: Surface? = null

    /**
     * Read from engine strings at bind time and again on each strings change; it can be null when
     * no strings are loaded.
     */
    private var loadingText: String? = null

    /**
     * Records the view that updateVideoSurface last routed video to. It is reset to null on detach
     * and unbind so that the next call rebinds.
     */
    private var lastSurfaceView: SurfaceView? = null
    var onTapListener: (() -> Unit)? = null

    private val plainSurfaceView = SurfaceView(context)
    private val glSurfaceView = GLSurfaceView(context)

    // Starts the camera pitched by 90 degrees.
    internal var directoryFactory: MD360DirectorFactory = object : MD360DirectorFactory() {
        override fun a(eye: Int): MD360Director {
            return MD360Director.d().j(90f).b()
        }
    }

    /**
     * Returns false so that a tap is observed without being consumed; unbindEngine sets this to
     * null, which stops tap callbacks.
     */
    private var gestureDetector:GestureDetectorCompat? =  GestureDetectorCompat(context, object : GestureCallback {
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            onTapListener?.invoke()
            return false
        }
    })

    /**
     * Does nothing when no engine is bound. The player's outputs are cleared and every
     * subscription made in bindEngine is dropped before super runs.
     */
    override fun unbindEngine() {
        lastSurfaceView = null
        engine?.let { engine ->
            removeLoadingHotspot()
            // Cutting the callback's link to this view makes a late surface report a no-op instead
            // of touching an unbound view.
            surfaceReadyCallback?.view = null
            surfaceReadyCallback = null
            removeView(contentFrame)
            removeAllViews()
            contentFrame.removeAllViews()
            videoSurface = null
            onTapListener = null
            gestureDetector = null
            // Both outputs are cleared so the player keeps neither the VR surface nor
            // plainSurfaceView.
            engine.playback().playerHolder().exoPlayer().setVideoSurface(null)
            engine.playback().playerHolder().exoPlayer().setVideoSurfaceView(null)
            engine.playback().playerAttachedChange().unsubscribe(this)
            engine.playback().statusChange().unsubscribe(this)
            engine.state().playerSizeChange().unsubscribe(this)
            engine.state().fullscreenChange().unsubscribe(this)
            // The VR library's teardown call is deferred until the engine reports destroyed, and
            // that handler then unsubscribes itself so it runs once.
            engine.lifecycle().destroyed().subscribe(this) {
                mVRLibrary.z()
                engine.lifecycle().destroyed().unsubscribe (this)
            }
            engine.videoData().mediaChanged().unsubscribe(this)
            super.unbindEngine()
        }
    }

    var surfaceReadyCallback: SurfaceReadyCallback? = null

    /**
     * Passed to the VR library builder; its a method receives the library's render surface.
     */
    class SurfaceReadyCallback: MDVRLibrary.p_2 {

        var view: CustomExoplayerView? = null

        override fun a(surface: Surface?) {
            // Stores the surface before posting, so the forced update below already sees it.
            view?.videoSurface = surface
            // Posting keeps updateVideoSurface, which changes view visibility, on the main thread
            // whichever thread delivers the surface. force is true because lastSurfaceView may
            // already be the GL view, which would otherwise skip binding.
            ThreadUtils.mainHandler().post {
                view?.updateVideoSurface(true)
            }
        }
    }

    override fun createViews(context: Context) {
        val aspectRatioViewId = View.generateViewId()
        contentFrame = AspectRatioFrameLayout(context)
        contentFrame.id = aspectRatioViewId
        // 16 / 9 ≈ 1.778, the width-to-height ratio that the frame keeps.
        contentFrame.setAspectRatio(16.0f / 9.0f)
        contentFrame.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT)
        addView(contentFrame, 0)

        val surfaceViewId = View.generateViewId()
        surfaceViewNull = SurfaceView(context)
        surfaceViewNull.id = surfaceViewId
        surfaceViewNull.layoutParams = ConstraintLayout.LayoutParams(1, 1)
        // Also inserted at index 0, so it ends up before contentFrame in child order.
        addView(surfaceViewNull, 0)

        val constraintSet = ConstraintSet()
        constraintSet.h(this)
        constraintSet.j(aspectRatioViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.j(aspectRatioViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.j(aspectRatioViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.j(aspectRatioViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.d(aspectRatioViewId, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.e(aspectRatioViewId, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.j(surfaceViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.j(surfaceViewId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.a(this)

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The detector sees every event first, and the event still reaches the normal dispatch
        // whatever the detector does.
        gestureDetector?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        plainSurfaceView.setDrawingCacheEnabled(true)
        glSurfaceView.setZOrderMediaOverlay(true)
        plainSurfaceView.setZOrderMediaOverlay(true)

        // The callback must exist and point at this view before the builder below receives it.
        surfaceReadyCallback = SurfaceReadyCallback()
        surfaceReadyCallback?.view = this
        mVRLibrary = MDVRLibrary.b0(getContext().applicationContext)
            .F(101)
            .L(3)
            .x(surfaceReadyCallback)
            .Q(MDPinchConfig().g(1.0f).f(8.0f).e(0.1f))
            .R(false)
            .D(directoryFactory)
            .y(a_2().f(false).j(0.95f))
            .z(glSurfaceView)

        val frameParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER)
        // GL view is added after the plain view, so it is drawn above it; updateVideoSurface keeps
        // only one of them visible.
        contentFrame.addView(plainSurfaceView, frameParams)
        contentFrame.addView(glSurfaceView, frameParams)

        // Applies the layout once right away instead of waiting for the first engine event.
        updatePlayerLayout()

        divaEngine.videoData().mediaChanged().subscribe(this) { x ->
            updatePlayerLayout()
        }
        divaEngine.state().fullscreenChange().subscribe(this) {
            updatePlayerLayout()
        }
        this.disposables += divaEngine.ui().hiddenChange().observe {
            updatePlayerLayout()
        }
        this.disposables += divaEngine.state().vr().enabledChange().observe {
            updatePlayerLayout()
        }
        // Pause, resume and configuration changes forward the current activity to the VR library.
        this.disposables += divaEngine.lifecycle().paused().subscribe(this) {
            mVRLibrary.B(divaEngine.lifecycle().activity())
        }
        divaEngine.lifecycle().resumed().subscribe(this) {
            divaEngine.lifecycle().activity() ?: return@subscribe

            // A touch delta saved on a player-size change is applied once on resume, then cleared
            // so that a later resume does not reapply it.
            if ( divaEngine.state().pendingTouchDelta != null ) {
                mVRLibrary.setTouchDelta(divaEngine.state().pendingTouchDelta)
                divaEngine.state().pendingTouchDelta = null
            }
            mVRLibrary.C(divaEngine.lifecycle().activity())
        }.let {
            this.disposables += it
        }
        this.disposables += divaEngine.lifecycle().configurationChanged().subscribe(this) {
            mVRLibrary.A(divaEngine.lifecycle().activity())
        }
        // Captures the current touch delta whenever the player size changes, for the next resume.
        divaEngine.state().playerSizeChange().subscribe(this) { playerSize ->
            divaEngine.state().pendingTouchDelta = mVRLibrary.getTouchDelta()
        }
        this.disposables += divaEngine.ad().adPlayingChange().subscribe(this) {
            updatePlayerLayout()
        }
        this.disposables += divaEngine.seek().seekingChange().observe {
            // Waits 10 ms before re-laying out after a seeking change.
            postDelayed({
                updatePlayerLayout()
            }, 10)
        }
        divaEngine.playback().statusChange().subscribe(this) {
            // Passes true, so a status change refreshes modes and the loading hotspot without
            // rebinding the surface.
            updatePlayerLayout(true)
        }
        divaEngine.playback().playerAttachedChange().subscribe(this) {
            updatePlayerLayout()
        }
        loadingText = divaEngine.resources().strings()?.getText("diva_vr_start_video_loading")
        divaEngine.resources().stringsChange().subscribe(this) {
            loadingText = divaEngine.resources().strings()?.getText("diva_vr_start_video_loading")
        }
    }

    fun getCurrentFrameScreen () : Bitmap? {
        engine?.let { engine ->
            isVrOrSpherical(engine.videoData(), engine.settings())
        }
        return null
    }

    fun removeLoadingHotspot() {
        // Looks the hotspot up by the same tag string that showLoadingHotspot gives it.
        val hotspot = mVRLibrary.h("tag-md-text-view")
        if (hotspot != null) {
            mVRLibrary.E(hotspot)
        }
    }

    /**
     * Shows the loading hotspot only in fullscreen while buffering and removes it in every other
     * case; does nothing without an engine.
     */
    fun refreshLoadingHotspot() {
        engine?.let {e ->
            if (!e.state().isFullscreen) {
                removeLoadingHotspot()
                return
            }
            if (e.playback().status() == PlaybackState.BUFFERING) {
                showLoadingHotspot()
            } else {
                removeLoadingHotspot()
            }
        }
    }

    fun showLoadingHotspot() {
        // Returns early when the tagged hotspot already exists, so repeated buffering events never
        // stack copies.
        if (mVRLibrary.h("tag-md-text-view") != null) {
            return
        }

        // Requires the view's context to be an Activity, otherwise this cast throws.
        val activity = context as Activity
        val textView = TextView(activity)
        textView.setBackgroundColor(Color.TRANSPARENT)
        textView.setTextColor(Color.WHITE)
        textView.text = loadingText
        // Measuring with UNSPECIFIED specs gives the text's natural size, which is then handed to
        // the hotspot builder.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val textBuilder = o_2.a()
            .d(textView, textView.measuredWidth, textView.measuredHeight)
            .f(2f, 0.5f)
            .c(MDPosition.c().w(-8f))
            .h("Loading")
            .g("tag-md-text-view")
        val textHotspot = f_2(textBuilder)
        textHotspot.e()
        mVRLibrary.f(textHotspot)
    }


    override fun onLayout(p0: Boolean, p1: Int, p2: Int, p3: Int, p4: Int) {
        // Works only with a bound engine, and returns before the PiP update whenever width or
        // height is 0.
        engine?.let{ e ->
            val originalLayoutParams = e.playback().playerHolder().layout()
            super.onLayout(p0, p1, p2, p3, p4)
            val lpDim = listOf(width, height)

            if (lpDim.contains(0)) return
            if (originalLayoutParams.parameters.height != height) {
                val originalWidth = originalLayoutParams.parameters.width
                val currentWidth = width
            }

            // In PiP, on a changed layout, the player size comes from the bounds: left 0, top 0,
            // right 320, bottom 180 gives width 320 and height 180.
            if (e.pip().isInPipMode && p0) {
                e.pip().setPlayerHeight(p4 - p2)
                e.pip().setPlayerWidth(p3 - p1)
            }

        }
    }



    /**
     * mute true skips updateVideoSurface; every other step still runs.
     */
    fun updatePlayerLayout(mute: Boolean = false) {
        engine?.let {e ->
            if (e.ui().isHidden) {
                plainSurfaceView.visibility = View.GONE
                glSurfaceView.visibility = View.GONE
                return
            }
            if (!mute) {
                updateVideoSurface()
            }
            refreshLoadingHotspot()
            // Missing media counts as flat MONOSCOPIC content.
            val isVerOrSpherical = e.videoData().media()?.isVr ?: false
            val projection = e.videoData().media()?.projection ?: MediaTime.Projection.MONOSCOPIC

            val isMulti = (e.state().displayMode() == DisplayMode.EMBEDDED_MULTIVIDEO)
            // Flat media uses FIT unless it is a single video with VR enabled on a tablet. For
            // example, a phone with VR enabled gives FIT because isTablet is false.
            if (!isVerOrSpherical ) {
                mVRLibrary.Z(e.lifecycle().activity(), 209)
                val isTablet = DeviceUtils.isTablet(context as Activity)
                if (isMulti || !e.state().vr().isEnabled || !isTablet) {
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
                } else {
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
                }
                return
            }
            // UP_DOWN projection passes 213 to the library; every other projection passes 201.
            val displayMode = when (projection) {
                MediaTime.Projection.UP_DOWN -> 213
                else -> 201
            }
            mVRLibrary.Z(e.lifecycle().activity(), displayMode)
            if (isMulti) {
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            } else {
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            }
            // Fullscreen and windowed each pass their own pair of values to the library, and in
            // opposite call order.
            if ( e.state().isFullscreen)  {
                mVRLibrary.J(true)
                mVRLibrary.W(context, 102)
            } else {
                mVRLibrary.W(context, 101)
                mVRLibrary.J(false)
            }
        }
    }

    fun updateVideoSurface(force: Boolean = false) {
        engine?.let{e ->
            if (!e.playback().isPlayerAttached) {
                e.playback().playerHolder().exoPlayer().setVideoSurface(null)
                e.playback().playerHolder().exoPlayer().setVideoSurfaceView(surfaceViewNull)
                lastSurfaceView = null
                glSurfaceView.visibility = View.GONE
                plainSurfaceView.visibility = View.GONE
                return
            }

            val isVerOrSpherical = e.videoData().media()?.isVr ?: false
            val currentSurfaceView = if (isVerOrSpherical) glSurfaceView else plainSurfaceView
            // Rebinds only when the target view changes or the caller forces it; each call still
            // runs the visibility step below.
            if (lastSurfaceView != currentSurfaceView || force) {
                if ( isVerOrSpherical) {
                    plainSurfaceView.visibility = View.GONE
                    // Without a VR surface yet, nothing is bound here, though lastSurfaceView
                    // still becomes the GL view; the forced callback later completes the binding.
                    videoSurface?.let {
                        // The 1x1 view is set first and the VR surface last, so the player ends up
                        // on the VR surface.
                        e.playback().playerHolder().exoPlayer().setVideoSurfaceView(surfaceViewNull)
                        e.playback().playerHolder().exoPlayer().setVideoSurface(it)
                    }
                } else {
                    glSurfaceView.visibility = View.GONE
                    setFixSizeIfIsInPipMode(e)
                    e.playback().playerHolder().exoPlayer().setVideoSurface(null)
                    e.playback().playerHolder().exoPlayer().setVideoSurfaceView(plainSurfaceView)
                }

                lastSurfaceView = currentSurfaceView
            }

            // The view shows only when UI is visible, no ad plays and no seek runs.
            if (!e.ui().isHidden && !e.ad().isAdPlaying && !e.seek().isSeeking) {
                currentSurfaceView.visibility = View.VISIBLE
            } else {
                if ( e.ui().isHidden) {
                    currentSurfaceView.visibility = View.GONE
                }
                if ( e.ad().isAdPlaying || e.seek().isSeeking) {
                    // Rechecks after 500 ms, so an ad or seek that has ended by then leaves the
                    // view visible.
                    postDelayed({
                        if (e.ad().isAdPlaying || e.seek().isSeeking) {
                            currentSurfaceView.visibility = View.GONE
                        }
                    }, 500)
                }
            }
        }

    }

    companion object {
        /**
         * True when the media is VR or the theme's VR config is enabled; false when media, theme
         * or config is absent and no flag is set.
         */
        fun isVrOrSpherical(videoDataService: VideoDataService, settingsService: SettingsService): Boolean {
            val isVer = videoDataService.media()?.isVr ?: false
            val vrSettings = settingsService.theme()?.vrConfig
            return isVer || vrSettings?.isEnabled ?: false
        }
    }

    fun setResizeMode(resizeMode: Int) {
        contentFrame.resizeMode = resizeMode
    }

    private fun setFixSizeIfIsInPipMode(e: DivaEngine) {
        // In PiP, the plain view's buffer is fixed at 1x1 before the player is pointed at it.
        if (e.pip().isInPipMode) {
            plainSurfaceView.holder.setFixedSize(1 , 1)
        }
    }
}
