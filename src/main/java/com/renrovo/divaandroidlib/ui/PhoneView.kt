/*
 * Places video_container inside this layout according to orientation and the UI's fullscreen
 * state. The placement is applied once when the engine attaches and again on every configuration
 * change. Only that child's constraints are rewritten; the other children keep theirs.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintSet
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R

class PhoneView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                          defStyle: Int = 0) : BackAwareConstraintLayout(context, attrs, defStyle) {

    override fun onEngineAttached(divaEngine: DivaEngine) {
        super.onEngineAttached(divaEngine)

        // Relies on engine being set by super.onEngineAttached; the observer is kept in
        // disposables.
        engine?.let { divaEngine ->
            updateLayout()

            disposables = disposables +
                    divaEngine.activityService.configurationChange.observe { updateLayout() }
        }
    }

    // In fullscreen portrait the video keeps a 16:9 ratio; otherwise it fills the view
    fun updateLayout() {
        val eng = engine ?: return
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val constraints = ConstraintSet()
        // Cloning keeps the current constraints of the other children, which applyTo would
        // otherwise reset.
        constraints.clone(this)

        val tech = R.id.video_container
        // All four edges are cleared first so that a bottom link from the previous layout cannot
        // fight the ratio.
        constraints.clear(tech, ConstraintSet.LEFT)
        constraints.clear(tech, ConstraintSet.RIGHT)
        constraints.clear(tech, ConstraintSet.TOP)
        constraints.clear(tech, ConstraintSet.BOTTOM)
        constraints.connect(tech, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        constraints.connect(tech, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraints.connect(tech, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.constrainWidth(tech, ConstraintSet.MATCH_CONSTRAINT)

        // Height follows the ratio of the width; for example, 1080 px wide gives about 607 px
        // tall, pinned to the top.
        if (eng.uiService.getViewState().isFullscreen() && isPortrait) {
            constraints.setDimensionRatio(tech, "16:9")
            constraints.constrainHeight(tech, ConstraintSet.MATCH_CONSTRAINT)
        } else {
            // Clears any earlier ratio so the height comes from the top and bottom links.
            constraints.setDimensionRatio(tech, null)
            constraints.connect(tech, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraints.constrainHeight(tech, ConstraintSet.MATCH_CONSTRAINT)
        }

        constraints.applyTo(this)
    }
}
