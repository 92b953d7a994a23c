/*
 * View visibility and animation helpers that accept null views and return early. Visibility
 * changes are applied immediately and again on the main handler. Some animations are posted to the
 * main thread, while others start on the calling thread. The slide helpers move views by a third
 * of the screen height and use 0.88 as their visible alpha.
 */
package com.renrovo.divamobilelib.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import com.renrovo.divamobilelib.utils.DeviceInfo.withAlpha

object ViewUtils {
    @JvmStatic
    fun hideView(view: View?, keepInvisibile: Boolean = false) {
        if (view == null) return
        
        view.alpha = 0f
        if (keepInvisibile)
            return
        
        applyVisibility(view, false)
    }

    @JvmStatic
    fun showView(view: View?, keepVisibile: Boolean = false) {
        if (view == null) return
        
        view.alpha = 1f
        if (keepVisibile)
            return
        
        applyVisibility(view, true)
    }

    @JvmStatic
    fun makeTransparentVisible(view: View?) {
        if (view == null) return
        
        view.alpha = 0f
        applyVisibility(view, true)
    }

    @JvmStatic
    fun applyVisibility(view: View?, value: Boolean) {
        if (view == null) return
        
        // false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
        val visibilityValue = (if (value) View.VISIBLE else View.GONE)
        
        view.visibility = visibilityValue
        // Applies the value again on the main handler, so it takes effect after work already
        // queued there.
        BackgroundDispatcher.mainHandler.post { view.visibility = visibilityValue }
    }

    object ViewAnimator {
        @JvmStatic
        fun animateBackgroundColor(view: Any?, colorFrom: Int, colorTo: Int, duration: Long, reverseOnComplete: Boolean = false) {
            // Anything that is not a View is silently ignored.
            val actualView = view as? View ?: return
            
            // The animator calls setBackgroundColor by name. The target colour is drawn at 80% of
            // colorTo's own alpha, so an opaque colour ends at alpha 204.
            val backgroundColorAnimation = ObjectAnimator.ofObject(actualView, "backgroundColor", ArgbEvaluator(), colorFrom, colorTo.withAlpha(0.8f))
            if (reverseOnComplete) {
                // One reverse repeat plays forward and then back, taking twice the duration in
                // total and ending on colorFrom.
                backgroundColorAnimation.repeatCount = 1
                backgroundColorAnimation.repeatMode = ValueAnimator.REVERSE
            }
            backgroundColorAnimation.duration = duration
            backgroundColorAnimation.start()
        }

        @JvmStatic
        fun fadeOutAsync(view: View?, duration: Long = 100) {
            if (view == null) return

            // Fire-and-forget: posted to the main thread with no completion callback, and the view
            // stays VISIBLE at alpha 0.
            BackgroundDispatcher.mainHandler.post { view.animate().alpha(0f).setDuration(duration) }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun fadeOutThen(view: View?, duration: Long = 100, handler: () -> Unit) {
            if (view == null) return
            // Not posted, so it must be called on the UI thread. handler runs only when the fade
            // finishes; for a null view it never runs.
            view.animate().alpha(0f).setDuration(duration).withEndAction { handler() }
        }

        @JvmStatic
        fun fadeInAsync(view: View?, duration: Long = 400) {
            if (view == null) return

            BackgroundDispatcher.mainHandler.post { view.animate().alpha(1f).setDuration(duration) }
        }

        @JvmStatic
        fun fadeInThen(view: View?, duration: Long = 400, handler: () -> Unit) {
            if (view == null) return
            view.animate().alpha(1f).setDuration(duration).withEndAction { handler() }
        }

        @JvmStatic
        fun slideHorizontal(context: Context, view: Any?, visible: Boolean, animated: Boolean, duration: Long = 200) {
            val actualView = view as? View ?: return
            val visibleAlpha = 0.88f

            if (animated) {
                actualView.alpha = if (visible) 0f else visibleAlpha
                if (visible) actualView.visibility = View.VISIBLE
                val displayMetrics = context.resources?.displayMetrics
                val tablet_width = if(displayMetrics != null) displayMetrics.heightPixels / 3 else 200
                if (visible) actualView.translationX = tablet_width.toFloat()

                BackgroundDispatcher.mainHandler.post {
                    actualView.animate().translationX(if (visible) 0f else tablet_width.toFloat())
                            .alpha(if (visible) visibleAlpha else 0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    if (!visible) {
                                        actualView.visibility = View.GONE
                                        // Resets alpha after hiding, so a later non-animated show
                                        // appears at 0.88.
                                        actualView.alpha = visibleAlpha
                                    }
                                }
                            })
                }
            } else {
                // The non-animated path sets only alpha and visibility and leaves any translation
                // as it was.
                actualView.alpha = visibleAlpha
                actualView.visibility = if (!visible) View.GONE else View.VISIBLE
            }
        }

        /**
         * Same as slideHorizontal but along Y. Here the animation starts directly on the calling
         * thread instead of being posted to the main handler.
         */
        @JvmStatic
        fun slideVertical(context: Context, view: Any?, visible: Boolean, animated: Boolean, duration: Long = 200) {
            val actualView = view as? View ?: return
            val visibleAlpha = 0.88f

            if (animated) {
                actualView.alpha = if (visible) 0f else visibleAlpha
                if (visible) actualView.visibility = View.VISIBLE
                val displayMetrics = context.resources?.displayMetrics
                val tablet_height = if(displayMetrics != null) displayMetrics.heightPixels / 3 else 200
                if (visible) actualView.translationY = tablet_height.toFloat()

                val animator = actualView.animate()
                        .translationY(if (visible) 0f else tablet_height.toFloat())
                        .alpha(if (visible) visibleAlpha else 0f)
                // ViewPropertyAnimator starts on its own, so no start() call is needed.
                animator.setDuration(duration)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                if (!visible) {
                                    actualView.visibility = View.GONE
                                    actualView.alpha = visibleAlpha
                                }
                            }
                        })
            } else {
                actualView.alpha = visibleAlpha
                actualView.visibility = if (!visible) View.GONE else View.VISIBLE
            }
        }
    }
}
