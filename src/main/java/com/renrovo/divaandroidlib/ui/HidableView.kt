/*
 * Fades this view in and out to match the desiredState property. Setting it to visible starts a
 * 300 ms fade-in and, when autohideTimeout is positive, schedules a switch back to hidden. Setting
 * it to hidden starts a 600 ms fade-out. One shared listener makes the view VISIBLE when a fade
 * starts and GONE when a fade ends almost transparent.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divaandroidlib.utils.ThreadUtils
import kotlin.properties.Delegates

class HidableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDivaView(context, attrs, defStyleAttr) {

    enum class State {
        initial,
        visible,
        hidden
    }

    var autohideTimeout: Int = 0

    private val threadUtils: ThreadUtils = ThreadUtils()
    private val animationListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator?) {
        }

        override fun onAnimationEnd(p0: Animator?) {
            // Only a finished fade-out leaves alpha below 0.1, so a fade-in that ends at 1 keeps
            // the view shown.
            if (alpha < 0.1) {
                visibility = View.GONE
            }
        }

        override fun onAnimationCancel(p0: Animator?) {
        }

        override fun onAnimationStart(p0: Animator?) {
            visibility = View.VISIBLE
        }
    }

    /**
     * The block runs only on a real change, so setting visible again while already visible neither
     * replays the fade nor restarts the autohide timer.
     */
    var desiredState: State by Delegates.observable(State.initial) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // Runs before every transition; the autohide post below goes through this same
            // threadUtils handler.
            threadUtils.clear()
            when (newValue) {
                State.visible -> {
                    fadeIn()
                    if (autohideTimeout > 0) {
                        // For example, an autohideTimeout of 3000 sets the state to hidden 3 s
                        // after the view was made visible.
                        threadUtils.handler().postDelayed({
                            desiredState = State.hidden
                        }, autohideTimeout.toLong())
                    }
                }
                State.hidden -> {
                    fadeOut()
                }
                else -> {
                }
            }
        }
    }

    override fun release() {
        super.release()
        threadUtils.dispose()
    }

    private fun fadeOut() {
        animate()
                .setListener(animationListener)
                .alpha(0f)
                ?.setDuration(600)
    }

    private fun fadeIn() {
        animate()
                .setListener(animationListener)
                .alpha(1f)
                ?.setDuration(300)
    }
}
