/*
 * Intercepts the back key before the input method sees it, letting an optional listener decide
 * whether the event is consumed. It also passes every touch that reaches this layout's intercept
 * step to a pinch-scale detector before normal dispatch continues.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector

open class BackAwareConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle:Int = 0) : BaseModuleView(context, attrs, defStyle) {
    var onBackPressedListener:(() -> Boolean)? = null
    val scaleDetector: ScaleGestureDetector
    val pinchDetectorListener = ScaleListener()

    init {
        scaleDetector = ScaleGestureDetector(context, pinchDetectorListener)
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        event ?: return super.dispatchKeyEventPreIme(event)

        // Only the key release triggers the listener, so one press fires it once. When a listener
        // is set, its result is returned and super is skipped.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onBackPressedListener?.let {
                    return it()
                }
            }

        return super.dispatchKeyEventPreIme(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The detector only observes here; the intercept decision is still super's, so scaling
        // never takes the gesture from children.
        scaleDetector.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
