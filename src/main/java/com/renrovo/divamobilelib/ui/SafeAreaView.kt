/*
 * Keeps this ConstraintLayout pinned to its parent's four edges, adding display-cutout margins
 * only while zoom mode is active. On Android P and later a window-insets listener rebuilds the
 * parent's constraints with the cutout's safe insets whenever insets arrive during zoom, while
 * updateSafeArea rebuilds them with zero margins when zoom is off. A subscription to zoom changes
 * calls updateSafeArea and, when zoom turns on, asks for insets again so the listener runs. Both
 * paths cast parent to ConstraintLayout, so this view must sit directly inside one.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.logging2.Logger
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class SafeAreaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :  BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    override fun onContextReady(context: Context) {
        super.onContextReady(context)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub){
        super.onModulesProvided(modulesProvider)

        // Display cutout data exists only from API 28, so on older devices the view keeps zero
        // margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOnApplyWindowInsetsListener { v, insets ->
                if (modulesProvider.uiService?.zoomMode?.active != true)
                    return@setOnApplyWindowInsetsListener insets

                // Without a cutout there is nothing to inset, and the current constraints stay as
                // they are.
                val displayCutout = insets.displayCutout ?: return@setOnApplyWindowInsetsListener insets
                val locations = intArrayOf(0,0)
                this.getLocationOnScreen(locations)
                val rect = Rect(locations[0], locations[1], locations[0] + this.measuredWidth, locations[1] + this.measuredHeight)
                val boundingRects = displayCutout.boundingRects
                // Pin the view to the parent's edges, inset by the display cutout
                val wantedPosition = ConstraintSet()
                wantedPosition.clone(parent as ConstraintLayout)
                wantedPosition.clear(id, ConstraintSet.TOP)
                wantedPosition.clear(id, ConstraintSet.BOTTOM)
                wantedPosition.clear(id, ConstraintSet.LEFT)
                wantedPosition.clear(id, ConstraintSet.RIGHT)
                // Target 0 is ConstraintSet.PARENT_ID; for example, safeInsetTop 80 with the other
                // insets 0 places the top edge 80 px below the parent's top and the other edges
                // flush.
                wantedPosition.connect(id, ConstraintSet.TOP, 0, ConstraintSet.TOP, displayCutout.safeInsetTop)
                wantedPosition.connect(id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, displayCutout.safeInsetBottom)
                wantedPosition.connect(id, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, displayCutout.safeInsetLeft)
                wantedPosition.connect(id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, displayCutout.safeInsetRight)
                wantedPosition.applyTo(parent as ConstraintLayout)
                parent.requestLayout()
                Logger.debug("SAFE INSETS: ${displayCutout.safeInsetLeft} ${displayCutout.safeInsetRight} ${displayCutout.safeInsetTop} ${displayCutout.safeInsetBottom}")
                insets
            }
        }

        // updateSafeArea only resets the layout when zoom is off. Cutout margins for zoom mode
        // come only from the insets listener, so switching zoom on asks for the insets again.
        updateSafeArea()
        // The callback receives the new active flag as it.
        addDisposable(modulesProvider.uiService.zoomMode.activeChange.subscribeInternal{
            updateSafeArea()
            if (it) requestApplyInsets()
        })
    }

    override fun disposeAll() {
        super.disposeAll()
        // The listener is cleared only on P and later, the same versions where it was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOnApplyWindowInsetsListener(null)
        }
    }

    /**
     * When zoom is on this does nothing and leaves margins to the insets listener; otherwise it
     * reconnects all four edges to the parent with no margin, undoing any cutout margins.
     */
    fun updateSafeArea() {
        // A missing service counts as zoom off, so the view is reset to the full parent.
        val isZoomModeActive = modulesProvider?.uiService?.zoomMode?.active ?: false
        if (!isZoomModeActive) {
            val wantedPosition = ConstraintSet()
            wantedPosition.clone(parent as ConstraintLayout)
            wantedPosition.clear(id, ConstraintSet.TOP)
            wantedPosition.clear(id, ConstraintSet.BOTTOM)
            wantedPosition.clear(id, ConstraintSet.LEFT)
            wantedPosition.clear(id, ConstraintSet.RIGHT)
            wantedPosition.connect(id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            wantedPosition.connect(id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            wantedPosition.connect(id, ConstraintSet.LEFT, 0, ConstraintSet.LEFT)
            wantedPosition.connect(id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT)
            wantedPosition.applyTo(parent as ConstraintLayout)
            parent.requestLayout()
            Logger.debug("SAFE INSETS REMOVED")
        }
    }
}
