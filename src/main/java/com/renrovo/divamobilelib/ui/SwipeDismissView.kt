/*
 * A view that follows vertical drags and is dismissed by swiping up, which animates it off the top
 * edge. Both touch callbacks feed handleTouch, which records the start point on down, moves the
 * view on move and decides dismissal on up. The dragging flag is true after a down and becomes
 * false once the finger moves more than 5 dp, so false means a real drag is in progress.
 * onDismissDecided reports every up, and onAutoDismiss fires one animation duration after the view
 * starts leaving.
 */
package com.renrovo.divamobilelib.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.GestureDetectorCompat
import com.renrovo.divacorelib.utils.AndroidUtils
import android.view.GestureDetector
import kotlin.math.abs
import kotlin.math.pow

open class SwipeDismissView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseModuleView(context, attrs, defStyleAttr) {
    private var touchDownPoint: Pair<Float, Float> = Pair(0f, 0f)
    private var viewStartPosition: Pair<Float, Float> = Pair(0f, 0f)
    private var dragging = false
    private val animationDuration = 300L
    private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(context, GestureListener())
    var objectAnimator: ObjectAnimator? = null


    // Animates the view out, then notifies the auto dismiss once the animation is over
    val dismissRunnable: Runnable = Runnable {
        animateOut()
        postDelayed({ onAutoDismiss() }, animationDuration)
    }

    /**
     * A damping curve equal to 1 at x = t and capped at 1 beyond it. For example, x = 250 and t =
     * 500 give (2/500)·250/1.25 = 0.8.
     */
    fun easeOut(x: Double, t: Double): Double {
        return if (x > t) 1.0 else (2 / t) * x / (1 + (x / t).pow(2.0))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        handleTouch(ev)
        // The view intercepts only after movement passes the threshold, so small touches still
        // reach the children.
        return !dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        handleTouch(ev)
        gestureDetector.onTouchEvent(ev)
        return true
    }

    open fun onDismissDecided(dismissed: Boolean) {}

    fun animateTo(target: Float) {
        // Ending the running animator first makes it jump to its end value before the new
        // animation starts from the current y.
        objectAnimator?.end()
        objectAnimator = ObjectAnimator.ofFloat(this, "y", y, target)
        objectAnimator?.duration = animationDuration
        objectAnimator?.interpolator = AccelerateDecelerateInterpolator()
        objectAnimator?.start()
    }

    open fun animateOut() {
        if (height > 10) {
            // Placing the view 3 px above its own height keeps it fully off the top. Views 10 px
            // tall or shorter are not moved.
            val topY = -height - 3f
            animateTo(topY)
        }
    }

    open fun slideOut() {
        if (height > 10){
            val topY = -height - 3f
            y = topY
        }
    }

    open fun dismiss() {
        objectAnimator?.end()
        objectAnimator = null
        // Removes pending posts so the runnable runs once now and does not run again later.
        removeCallbacks(dismissRunnable)
        dismissRunnable.run()
    }

    open fun onAutoDismiss() {

    }

    fun handleTouch(ev: MotionEvent?) {
        if (ev == null) return
        when(ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownPoint = Pair(ev.rawX, ev.rawY)
                viewStartPosition = Pair(x, y)
                dragging = true
            }
            MotionEvent.ACTION_UP -> {
                // The vertical offset from the touch-down point. A negative value means the finger
                // moved up.
                val swap = ev.rawY - touchDownPoint.second

                if (!dragging) {
                    animateTo(0f)
                    alpha = 1f
                }

                // With a height of 400, the integer threshold is -200, so a drag up of 250 px
                // dismisses. Without a drag, nothing is dismissed.
                val dismissed = !dragging && swap < -(height / 2)

                if (dismissed) dismiss()

                onDismissDecided(dismissed)
            }
            MotionEvent.ACTION_MOVE -> {

                val targetDeltaX = ev.rawX - touchDownPoint.first
                var targetDeltaY = ev.rawY - touchDownPoint.second

                if (targetDeltaY > 0) {
                    // Downward movement is damped to at most 125 px: a 250 px pull moves the view
                    // 0.8 × 125 = 100 px. Upward movement is followed 1:1.
                    targetDeltaY = easeOut(targetDeltaY.toDouble(), 500.0).toFloat() * 125
                }

                // Only y moves. The horizontal offset is used just for the threshold test below.
                y = viewStartPosition.second + targetDeltaY

                if (abs(targetDeltaY) > AndroidUtils.DimensionUtils.dpToPx(context, 5) || abs(targetDeltaX) > AndroidUtils.DimensionUtils.dpToPx(context, 5)){
                    dragging = false
                    removeCallbacks(dismissRunnable)
                }
            }
        }
    }

    class GestureListener : GestureDetector.SimpleOnGestureListener()
}
