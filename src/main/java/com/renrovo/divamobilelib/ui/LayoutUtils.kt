/*
 * Static helpers that either show or hide a view with a fade, or change one ConstraintLayout
 * constraint or a guideline's percent, then assign the params back so the change takes effect.
 */
package com.renrovo.divamobilelib.ui

import android.transition.Fade
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

object LayoutUtils {

    @JvmStatic
    fun setVisibleAnimated(target: View, visible: Boolean) {
        // The fade runs from the root view, so any view in the hierarchy that changes in this
        // frame is animated along with the target.
        TransitionManager.beginDelayedTransition(target.rootView as ViewGroup, Fade())
        target.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setHorizontalAnchor(view: FrameLayout, anchor: Int) {
        // The cast throws if the view's parent is not a ConstraintLayout, because its params would
        // then be of another type.
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.endToEnd = anchor

        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setVerticalAnchor(view: FrameLayout, anchor: Int) {
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomToBottom = anchor

        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setGuidelinePercent(guideline: Guideline, percent: Float) {
        val layoutParams = guideline.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.guidePercent = percent

        guideline.layoutParams = layoutParams
    }
}
