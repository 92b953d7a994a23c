/*
 * Enters or leaves zoom mode on one player's service hub, based on a finished pinch gesture.
 * onScaleBegin records the starting span, and onScaleEnd compares the final span against it.
 * onScale only keeps the gesture going. Zoom can change only in landscape fullscreen, for
 * non-stereo video, with no tablet overlay or end-of-play module showing. Analytics fire only when
 * the mode actually switches.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.ScaleGestureDetector
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.clean.isStereo

class ZoomScaleListener(private val context: Context,
                        private val modulesProvider: PlayerServiceHub,
                        private val resources: Resources) : ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Span at gesture start, read in onScaleEnd to get the net spread.
     */
    var previousSpan: Float = 0f

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        previousSpan = detector.currentSpan
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        val delta = detector.currentSpan - previousSpan
        val orientation = resources.configuration.orientation
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        val isFullscreen = modulesProvider.uiService.playerSize.isFullscreen
        val isStereo = modulesProvider.videoMetadataService.videoMetadata?.isStereo() == true
        val isTabletOverlay = modulesProvider.uiService.tabletOverlayActive
        val isZoomModeAllowed = isFullscreen && isLandscape && !isStereo && !isTabletOverlay && !modulesProvider.endOfPlayModule.isVisible

        // The spread must change by more than 10 in either direction. For example, 200 to 215
        // gives a delta of 15 and enters zoom, while a delta between -10 and 10 leaves the mode
        // unchanged.
        if (delta > 10f && isZoomModeAllowed) {
            if (modulesProvider.uiService.zoomMode.active.not())
                modulesProvider.analyticsDispatcher.trackEnterZoomMode()
            modulesProvider.uiService.zoomMode.active = true
        }
        if (delta < -10f && isZoomModeAllowed) {
            if (modulesProvider.uiService.zoomMode.active)
                modulesProvider.analyticsDispatcher.trackExitZoomMode()
            modulesProvider.uiService.zoomMode.active = false
        }
    }
}
