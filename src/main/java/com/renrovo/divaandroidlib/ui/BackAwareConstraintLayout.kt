package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector

open class BackAwareConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDivaView(context, attrs, defStyleAttr) {

    var onBackPressedListener: (() -> Boolean)? = null

    /**
     * Overrides [View.dispatchKeyEventPreIme] to intercept the KeyEvent.
     *
     * @param ev The key event.
     * @return `True` if the event was handled, `false` otherwise.
     */
    override fun dispatchKeyEventPreIme(ev: KeyEvent?): Boolean {

        // Check if backPressedListener has been set.
        if (ev?.keyCode == KeyEvent.KEYCODE_BACK && ev.action == KeyEvent.ACTION_UP)
            // Back is handled only on ACTION_UP. With a listener set, its result is returned and
            // super is not called.
            this.onBackPressedListener?.apply { return this() }
        return super.dispatchKeyEventPreIme(ev)
    }

    val pinchDetectorListener: PinchDetectorListener = PinchDetectorListener()

    val scaleDetector: ScaleGestureDetector  = ScaleGestureDetector(context, pinchDetectorListener)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Every intercepted event feeds the pinch detector. Its result is ignored, so interception
        // is still decided by super.
        scaleDetector.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
