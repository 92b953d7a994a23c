/*
 * Animates the primary and secondary background views of a timeline item holder from black to
 * 80%-alpha white, over 500 ms each.
 */
package com.renrovo.divaandroidlib.ui

import android.graphics.Color
import com.renrovo.divaandroidlib.utils.MiscUtils
import com.renrovo.divaandroidlib.utils.ViewUtils

// this is to create the background blinking
class AnimationRunnable(private val views: EnhancedTimelineDetailsView.ItemsAdapter.ItemViewHolder) : Runnable {
    override fun run() {
        MiscUtils.colorWithAlpha(Color.WHITE, 0.8f)
            .let {
                // Both views receive the same colour and duration, so they blink together.
                ViewUtils.Animations.animateBackgroundColor(views.primaryView, Color.BLACK, it, 500L, true)
                ViewUtils.Animations.animateBackgroundColor(views.secondaryView, Color.BLACK, it, 500L, true)
            }
    }
}
