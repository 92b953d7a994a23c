/*
 * Lays out the modal video player and connects its buttons, taps and service streams once the
 * service hub is provided. Every listener or subscription set in onModulesProvided is paired with
 * a disposable that clears it or cancels it, so teardown goes through addDisposable. Touches with
 * more than one pointer are fed to a scale detector, which switches from a no-op listener to a
 * zoom listener and back. VR mode toggles the VR layer and the controls. Zoom mode saves, changes
 * and restores the window's cutout mode and flags.
 */
package com.renrovo.divamobilelib.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.DeviceInfo

/**
 * View showing the modal video with its controls
 */
class ModalVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    // views
    private val backButton by lazy<ImageButton> { findViewById(R.id.closeButton) }
    private val playerBackground by lazy<View> { findViewById(R.id.playerBackground) }
    private val controlContainer by lazy<BaseControlsView> { findViewById(R.id.controlsContainer) }
    private val playerView by lazy<CustomExoplayerView> { findViewById(R.id.player_view) }
    private val titleText by lazy<FontTextView> { findViewById(R.id.titleText) }
    private val vrLayerMulticam by lazy<FrameLayout> { findViewById(R.id.vrLayerModalVideo) }
    private val vrCloseIconMulticam by lazy<ImageView> { findViewById(R.id.closeIconVRModalVideo) }

    // var
    private val scaleListener = ScaleListener()
    /**
     * Starts on the inert ScaleListener, so pinches do nothing until onModulesProvided installs
     * the zoom listener.
     */
    private var modalScaleDetector = ScaleGestureDetector(context, scaleListener)


    fun hideControls() {
        controlContainer.hideControls()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only intercept the pinch gesture
        if (ev.pointerCount > 1)
            // Single-pointer touches never reach the detector, and multi-pointer touches still go
            // on to super, so child views see them too.
            modalScaleDetector.onTouchEvent(ev)

        return super.dispatchTouchEvent(ev)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        // back button press
        backButton.setOnClickListener {
            modulesProvider.analyticsDispatcher.trackModalVideoCloseClick()
            modulesProvider.activityService.triggerBackPressed()
        }
        // An empty listener rather than null leaves the button clickable but inert after disposal.
        addDisposable { backButton.setOnClickListener {} }

        // player tap (show controls)
        playerBackground.setOnClickListener { controlContainer.showControls() }
        addDisposable { playerBackground.setOnClickListener {} }

        playerView.onTapListener = {
            controlContainer.showControls()
        }
        addDisposable {
            playerView.onTapListener = null
        }

        // replay sets the title at once from the current metadata. Only the new value of
        // the pair is used.
        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal(replay = true) { (_, actual) ->
            val resultTitle = DeviceInfo.resolveTitle(modulesProvider.configuration.setting, actual, null)

            titleText.text = resultTitle
        })

        vrLayerMulticam.setOnClickListener {
            modulesProvider.uiService.vrButtonInteracted.emit(true)
        }

        addDisposable {
            vrLayerMulticam.setOnClickListener {}
        }

        // With replay the current VR state applies at once: VR on shows the layer and hides the
        // controls, and VR off does the reverse.
        addDisposable(modulesProvider.uiService.vrModeChanged.subscribeInternal(replay = true) {
            if (it) {
                vrLayerMulticam.visibility = View.VISIBLE
                controlContainer.hideControls()
            } else {
                vrLayerMulticam.visibility = View.GONE
                controlContainer.showControls()
            }
        })

        // Logs the close and the VR disable before clearing vrMode on the UI service.
        vrCloseIconMulticam.setOnClickListener {
            modulesProvider.analyticsDispatcher.track360VrButtonCloseClick(true)
            modulesProvider.analyticsDispatcher.track360VrDisable(true)
            modulesProvider.uiService.vrMode = false
        }

        addDisposable {
            vrCloseIconMulticam.setOnClickListener {}
        }

        addDisposable(modulesProvider.uiService.zoomMode.activeChange.subscribeInternal(replay = true) { zoomModeEnabled ->
            if ( zoomModeEnabled ) {
                // zoom set: global and window cutout mode and flags
                if (Build.VERSION.SDK_INT >= 28) {
                    // The old cutout mode is kept on the shared zoomMode so the off branch can
                    // restore it. SHORT_EDGES is then written into the attributes object returned
                    // by the window.
                    modulesProvider.uiService.zoomMode.layoutCutoutMode = (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode
                    (context as? Activity)?.window?.attributes?.let { it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES }
                }
                // Saves all current window flags. FLAG_LAYOUT_NO_LIMITS is then set with a mask of
                // only that flag, so the other flags are left unchanged.
                modulesProvider.uiService.zoomMode.windowFlagsOld = (context as? Activity)?.window?.attributes?.flags
                (context as? Activity)?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            } else {
                // zoom unset: global and window cutout mode and flags
                if (Build.VERSION.SDK_INT >= 28) {
                    // Restoring runs only when a mode was saved; a null saved mode leaves the
                    // window as it is.
                    modulesProvider.uiService.zoomMode.layoutCutoutMode?.let { layoutCutoutMode ->
                        (context as? Activity)?.window?.attributes?.let { it.layoutInDisplayCutoutMode = layoutCutoutMode }
                    }
                }
                // The mask limits the restore to the NO_LIMITS bit. If the saved flags lacked it,
                // it is cleared, and every other flag keeps its current value.
                modulesProvider.uiService.zoomMode.windowFlagsOld?.let { windowFlagsOld ->
                    (context as? Activity)?.window?.setFlags(windowFlagsOld, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                }
            }
        })

        // Pinches now go to ZoomScaleListener; disposal puts back a detector with the inert
        // listener.
        modalScaleDetector = ScaleGestureDetector(context, ZoomScaleListener(context, modulesProvider, resources))
        addDisposable { modalScaleDetector = ScaleGestureDetector(context, scaleListener) }
    }

    /**
     * No-op gesture listener. Because onScaleBegin returns false, the detector does not track the
     * gesture.
     */
    class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScaleBegin(p0: ScaleGestureDetector): Boolean {
            return false
        }

        override fun onScale(p0: ScaleGestureDetector): Boolean {
            return false
        }

        override fun onScaleEnd(p0: ScaleGestureDetector) {
        }
    }
}
