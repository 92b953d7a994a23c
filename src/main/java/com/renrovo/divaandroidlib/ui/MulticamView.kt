/*
 * A multi-camera player view that inflates its child views, then in bindEngine takes services from
 * the engine, wires tap, fling and pinch handling, and subscribes to engine events. Those events
 * retitle the camera, toggle the pitch button, hide or show the controls and switch window flags
 * for fullscreen. Touches reach two detectors through dispatchTouchEvent: multi-pointer events
 * feed the scale detector and set touchInhibition. While touchInhibition is set, single-touch
 * fling handling and tap-to-show-controls are blocked until a 500 ms timer clears it.
 * inflateLayout has to run before bindEngine, which writes to the views it looks up, and release
 * drops listeners before calling the parent's release.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GestureDetectorCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.EventBus
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.AssetService
import com.renrovo.divaandroidlib.services.PlaybackService
import com.renrovo.divaandroidlib.services.PlaybackState
import com.renrovo.divaandroidlib.services.PushEngine.EventFilters
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.GestureCallback
import com.renrovo.divaandroidlib.utils.MiscUtils
import com.renrovo.divaandroidlib.utils.ThreadUtils
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class MulticamView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : BackAwareConstraintLayout(context, attributeSet, defStyle) {
    companion object {
        /**
         * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, for
         * a swipe to change camera; a velocityX of -800 passes and -500 does not.
         */
        private val SWIPE_THRESHOLD = 600
    }

    // Services
    private lateinit var uiService: UiService
    private lateinit var activityService: ActivityService
    private lateinit var vocabularyService: VocabularyService
    private lateinit var videoDataService: VideoDataService
    private lateinit var multicamService: AssetService
    /**
     * These services are nullable, unlike the lateinit ones above, so calls through them are
     * skipped by ?. until bindEngine assigns them.
     */
    private var playbackService: PlaybackService? = null
    private var contentService: SettingsService? = null
    private var pushService: StringResolverService? = null
    private var mediaService: AnalyticsService? = null
    private var scaleDetector3: ScaleGestureDetector? = null

    // Views
    lateinit var layerPlayer: CustomExoplayerView
    private var layerOverlay: View? = null

    // Controls
    private lateinit var layerBackground: View
    private var gestureDetector: GestureDetectorCompat? = null
    private lateinit var layerControls: BaseControlsView
    private lateinit var controlsTitle: TextView
    private lateinit var controlsClose: View
    private lateinit var controlsCamTitle: TextView
    private lateinit var seekBarsWrapper: SeekBarsView
    private var thumbnailImage: ImageView? = null
    private lateinit var controlsPitch: View
    private var safeAreaView: SafeAreaView? = null
    /**
     * Holds the zoom flag that observeEngine saves and then writes back to displayState when the
     * player reports videoReady.
     */
    private var wasPlayingBeforeScrub: Boolean = false

    /**
     * Shows the thumbnail icon only while the current video is a thumbnail.
     * */
    private fun updateThumbnail() {
        val curr = videoDataService.currentVideo
        val isThumbnail = curr != null && curr.isThumbnail
        // Hidden first, so a video that is not a thumbnail always ends with the icon gone; for a
        // thumbnail the drawable is cleared and loaded again on each call.
        thumbnailImage?.visibility = View.GONE
        if (isThumbnail) {
            thumbnailImage?.setImageDrawable(null)
            thumbnailImage?.visibility = View.VISIBLE
            thumbnailImage?.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_thumbnail, null))
        }
    }

    /**
     * Binds the pitch button and shows it only when the pitch data has items.
     * */
    private fun updatePitchButton() {
        // If the pitch panel is already open when this runs, the controls are hidden at once.
        if (playbackService?.pitchOpen == true) {
            layerControls.hideControlsImmediately()
        }
        // Opening pitch also records an analytics event, but only when event metadata exists.
        controlsPitch.setOnClickListener {
            playbackService?.pitchOpen = true
            multicamService.eventMetadata?.let { match -> mediaService?.trackPitchOpen(match.type) }
        }
        // Elvis binds tighter than the comparison, so this reads (count ?: 0) > 0; null pitch data
        // or null items count as zero and hide the button.
        controlsPitch.visibility = when (playbackService?.pitchData != null && playbackService?.pitchData?.items?.count() ?: 0 > 0) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        // 1. Services refs
        uiService = divaEngine.uiService
        videoDataService = divaEngine.videoDataService
        vocabularyService = divaEngine.vocabularyService
        activityService = divaEngine.activityService
        multicamService = divaEngine.multicamService
        contentService = divaEngine.settingsService
        playbackService = divaEngine.playbackService
        mediaService = divaEngine.analyticsService
        pushService = divaEngine.stringResolverService

        // Name and description are joined with a space, and each null part becomes an empty
        // string, so missing metadata leaves a single space.
        controlsTitle.text = "${multicamService.eventMetadata?.name ?: ""} ${multicamService.eventMetadata?.description ?: ""}"
        controlsCamTitle.text =  MiscUtils.cameraTitle(videoDataService.currentVideo, vocabularyService)

        // The second element of the pair is the new video; its id goes to playback before the
        // camera title and thumbnail are refreshed.
        EventBus.observe(videoDataService.videoDataChange, this) { videoData ->
            playbackService?.currentVideoId = videoData.second.videoId
            controlsCamTitle.text = MiscUtils.cameraTitle(videoData.second, vocabularyService)
            updateThumbnail()
        }

        // 4. View Listeners
        layerPlayer.setOnTapListener {
            // A tap shows the controls unless the pitch panel is open or a recent multi-touch is
            // still inhibiting single touches.
            if(playbackService?.pitchOpen != true && !touchInhibition)
                layerControls.showControls()
        }
        layerBackground.setOnClickListener {
            if(playbackService?.pitchOpen != true && !touchInhibition)
                layerControls.showControls()
        }
        controlsClose.setOnClickListener { activityService.goBack() }
        layerOverlay?.setOnClickListener {
            mediaService?.trackOverlayTap(true)
            uiService.overlayTap.emit(true)
        }
        // Each foreground change tracks a play event unless the pitch panel is open.
        activityService.foregroundChange.listen(true) {
            if(playbackService?.pitchOpen == true) return@listen
            mediaService?.trackPlay()
        }

        layerControls.playEvent.subscribe(this) {
            mediaService?.trackPlay()
        }
        layerControls.pauseEvent.subscribe(this) {
            mediaService?.trackPause()
        }

        // Swiping left and right switches the camera
        gestureDetector = GestureDetectorCompat(context, object : GestureCallback() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Flings that start below the top of the seek bars (larger y) are left alone, so
                // dragging on the seek bars does not switch camera.
                if(e1.y > seekBarsWrapper.y) {
                    return false
                }

                if(playbackService?.pitchOpen == true) return false

                val isThumbnail = videoDataService.currentVideo.let { it != null && it.isThumbnail }
                val isControlsVisible = layerControls.visibilityState!= BaseControlsView.VisibilityState.DISAPPEARED
                // On a thumbnail video, swiping works only while the controls have not fully
                // disappeared.
                if(isThumbnail && !isControlsVisible) return false

                // A leftward fling (negative velocityX) moves to the next camera and a rightward
                // one to the previous, but only when horizontal speed beats vertical; velocityX
                // -900 with velocityY 300 selects index + 1.
                if (velocityX < -SWIPE_THRESHOLD && Math.abs(velocityY) < Math.abs(velocityX)) {
                    selectCamera(uiService.currentCameraIndex + 1)
                }
                if (velocityX > SWIPE_THRESHOLD && Math.abs(velocityY) < Math.abs(velocityX)) {
                    selectCamera(uiService.currentCameraIndex - 1)
                }

                // The camera at currentCameraIndex supplies the videoId reported as the swipe
                // position, or an empty string if it has none; this tracking runs for every fling
                // reaching this point, whether or not the camera changed.
                val previewTime = multicamService.cameras[uiService.currentCameraIndex]

                // isFavorite is true only when filters are enabled and the event matches the
                // push-engine filters; missing settings give an empty filter list.
                multicamService.eventMetadata?.let { match -> mediaService?.trackCameraSwipe(match.type, isFavorite = multicamService.filtersEnabled && EventFilters.matches(match, contentService?.settings?.pushEngineSettings?.eventFilters ?: emptyList<String>() ) , position = previewTime.videoId ?: "" ) }

                // Returns false, so the fling is never reported as consumed.
                return false
            }
        })


        // 5. UI refresh
        updatePitchButton()

        // 6. Engine Events
        disposables += divaEngine.playbackService.pitchDataChange.subscribe(this) {
            updatePitchButton()
        }

        // Opening pitch hides the controls; closing it shows them again only if the player is
        // paused.
        disposables += playbackService?.pitchOpenChange?.subscribe(this) {
            if (it == true) {
                layerControls.hideControls()
            } else {
                if(divaEngine.mediaPlayerService.state == PlaybackState.PAUSED) {
                    layerControls.showControls()
                }
            }
        }

        // Entering fullscreen saves the cutout mode (API 28+) and the window flags in
        // displayState, then lays out into short-edge cutouts with FLAG_LAYOUT_NO_LIMITS. Leaving
        // fullscreen restores whichever saved values exist.
        disposables +=
            uiService.displayState.fullscreenChange.subscribe(this) { isFullscreen ->
                if (isFullscreen) {
                    if (Build.VERSION.SDK_INT >=28) {
                        uiService.displayState.savedCutoutMode = (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode
                        (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                    uiService.displayState.savedWindowFlags = (context as? Activity)?.window?.attributes?.flags
                    (context as? Activity)?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                }
                else {
                    if (Build.VERSION.SDK_INT >=28) {
                        uiService.displayState.savedCutoutMode?.let {
                            (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = it
                        }
                    }
                    // The mask limits setFlags to the FLAG_LAYOUT_NO_LIMITS bit, which takes its
                    // saved state while the other flags stay as they are.
                    uiService.displayState.savedWindowFlags?.let {
                        (context as? Activity)?.window?.setFlags(it, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    }

                }
            }

        // Only the span difference between the start and the end of a pinch decides zoom;
        // intermediate scale steps are ignored.
        scaleDetector3 = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener{
            var startSpan: Float = 0f


            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                detector?.let {
                    startSpan = it.currentSpan
                }

                return true
            }

            override fun onScale(detector: ScaleGestureDetector?): Boolean {
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                detector?.let { it_detector ->
                    val currentFactor = it_detector.currentSpan - startSpan

                    val isLandscape: Boolean = getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    val isFullscreen = engine?.uiService?.screenMode?.isFullscreen() == true
                    val isThumbnail = videoDataService.currentVideo.let { it != null && it.isThumbnail }
                    val isAudioVideo = uiService.isAudioVideo
                    // Zoom is handled only in fullscreen landscape on a video that is neither a
                    // thumbnail nor audio-only.
                    val canHandleZoom = isFullscreen && isLandscape && !isThumbnail && !isAudioVideo

                    // A span growth of more than 10 px zooms in and a shrink of more than 10 px
                    // zooms out; starting at 200 and ending at 260 gives 60, so zoomed becomes
                    // true. Changes between -10 and 10 do nothing, and analytics fire only when
                    // the flag actually flips.
                    if(currentFactor > 10 && canHandleZoom) {
                        if(engine?.uiService?.displayState?.zoomed == false) { engine?.analyticsService?.trackZoomIn() }
                        engine?.uiService?.displayState?.zoomed = true
                    }
                    if(currentFactor < -10 && canHandleZoom) {
                        if(engine?.uiService?.displayState?.zoomed == true) { engine?.analyticsService?.trackZoomOut() }
                        engine?.uiService?.displayState?.zoomed = false
                    }
                }
            }

        })

        // 7. UI logic

        observeEngine(divaEngine)
    }

    /**
     * Resets the zoom while this view is shown and restores it when the player signals the change.
     * */
    private fun observeEngine(divaEngine: DivaEngine) {
        // The current zoom is saved and cleared while the view binds, then restored on each
        // videoReady, with the insets refreshed both times.
        wasPlayingBeforeScrub = engine?.uiService?.displayState?.zoomed ?: false
        engine?.uiService?.displayState?.zoomed = false
        safeAreaView?.updateInsets()
        disposables += divaEngine.mediaPlayerService.videoReady.subscribe(this) {
            engine?.uiService?.displayState?.zoomed = wasPlayingBeforeScrub
            safeAreaView?.updateInsets()
        }
    }

    fun selectCamera(index: Int) {
        // Holds the last valid camera index: with 4 cameras it is 3, so an index of 4 or -1
        // returns early and swiping past either end does nothing.
        val currentCamera = uiService.cameraCount - 1

        if (index < 0)
            return

        if (currentCamera < index)
            return

        uiService.switchToCamera(index)
    }

    /**
     * Shows or hides the overlay layer, hiding or showing the controls accordingly.
     * @param visible to decide if show or hide
     * */
    fun setLayerVisible(context: Context, visible: Boolean) {
        if (layerPlayer == null) return
        // The overlay and the controls are shown alternately, never both.
        if (visible) {
            layerOverlay?.visibility = View.VISIBLE
            layerControls.hideControls()
        } else {
            layerOverlay?.visibility = View.GONE
            layerControls.showControls()
        }
    }

    /**
     * Removes the listeners registered outside disposables and clears the touch listeners and the
     * fling detector before the parent's release.
     */
    override fun release() {
        videoDataService.videoDataChange.unsubscribe(this)
        contentService?.settingsChange?.unsubscribe(this)
        layerControls.playEvent.unsubscribe(this)
        layerControls.pauseEvent.unsubscribe(this)
        activityService.foregroundChange.unsubscribe(this)

        // disconnect touch listeners
        layerPlayer.setOnTapListener(null)
        layerBackground.setOnClickListener(null)
        controlsClose.setOnClickListener(null)
        layerOverlay?.setOnClickListener(null)
        // With the detector null, the single-touch branch of dispatchTouchEvent has no effect.
        gestureDetector = null

        super.release()
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.multicam_player_layout, this)
        layerBackground = findViewById(R.id.player_backgroud)
        layerPlayer = findViewById(R.id.player_view)
        layerControls = findViewById(R.id.control_container)
        controlsTitle = findViewById(R.id.title_text)
        controlsClose = findViewById(R.id.back_button)
        controlsCamTitle = findViewById(R.id.cam_title)
        seekBarsWrapper = findViewById<SeekBarsView>(R.id.seek_bar_wrapper)
        thumbnailImage = findViewById(R.id.thumbnailImage)
        controlsPitch = findViewById(R.id.pitch_button)
        layerOverlay = findViewById(R.id.multicam_player_background_layer)
        safeAreaView = findViewById(R.id.safearea_view)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Multi-pointer events go only to the scale detector; single-pointer events reach the
        // fling detector unless inhibited. Every event is still passed to super so that child
        // views receive it.
        if (ev.pointerCount > 1) {
            scaleDetector3?.onTouchEvent(ev)
            touchInhibition = false
            // Each assignment of true restarts the 500 ms timer, so inhibition lasts until 500 ms
            // after the last multi-pointer event.
            touchInhibition = true
        }
        else {
            // this is a single touch
            if (!touchInhibition) {
                gestureDetector?.onTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Supplies the handler that the inhibition delegate posts its reset to.
     */
    val touchInhibitionHandler = ThreadUtils()

    // Set on multi-touch; resets itself after 500 ms
    var touchInhibition by TouchinhibitionDelegate(false, this)
    /**
     * Only assignments of true act: they cancel everything pending on the handler and post a reset
     * to false after 500 ms, so a stale reset from an earlier pinch cannot end inhibition early.
     */
    private class TouchinhibitionDelegate(initialValue: Boolean, val vObj: MulticamView): ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (newValue) {
                vObj.touchInhibitionHandler.handler.removeCallbacksAndMessages(null)
                vObj.touchInhibitionHandler.handler.postDelayed({vObj.touchInhibition = false}, 500)
            }
        }
    }
}
