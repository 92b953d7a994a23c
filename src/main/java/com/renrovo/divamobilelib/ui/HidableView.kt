/*
 * Fades the view in or out whenever its desiredState changes, and can switch itself back to hidden
 * a set time after it becomes visible. A DesiredStateObserver delegate handles each real change.
 * It calls cancelAll on the dispatcher and starts the matching alpha animation. For visible, it
 * also posts a HideRunnable on the dispatcher's main handler. The shared animator listener sets
 * VISIBLE when a fade starts and GONE when a fade ends near zero alpha.
 */
package com.renrovo.divamobilelib.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * View that fades in and out following its desired state, optionally hiding itself after a timeout
 */
class HidableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseModuleView(context, attrs, defStyle) {

    /**
     * Delay in milliseconds before the automatic hide; zero or below disables it. For example,
     * 3000 posts a hide three seconds after the state becomes visible.
     */
    var autohideTimeout: Int = 0

    enum class ViewState {
        initial,
        visible,
        hidden
    }

    private class HideRunnable(private val view: HidableView) : Runnable {
        /**
         * Hides the view once the autohide timeout has elapsed.
         */
        override fun run() {
            view.desiredState = ViewState.hidden
        }
    }

    private class DesiredStateObserver(value:ViewState, private val view: HidableView) : ObservableProperty<ViewState>(value) {
        override fun afterChange(property: KProperty<*>, oldValue: ViewState, newValue: ViewState) {
            // Assigning the current state again is ignored, so setting visible twice does not
            // restart the autohide delay.
            if (oldValue == newValue) return
            view.subscriptions.cancelAll()
            when (newValue) {
                ViewState.visible -> {
                    view.fadeIn()
                    if(view.autohideTimeout > 0)
                        view.subscriptions.mainHandler.postDelayed(HideRunnable(view), view.autohideTimeout.toLong())
                }
                ViewState.hidden -> {
                    view.fadeOut()
                }
                ViewState.initial -> {
                    // do nothing
                }
            }
        }
    }

    private val subscriptions = BackgroundDispatcher()

    private val desiredStateDelegate = DesiredStateObserver(ViewState.initial, this)
    var desiredState:ViewState by desiredStateDelegate

    /**
     * The base class is disposed first, then the dispatcher that holds the pending hide.
     */
    override fun disposeAll() {
        super.disposeAll()
        subscriptions.dispose()
    }

    private val animatorListener = object:Animator.AnimatorListener{
        override fun onAnimationRepeat(p0: Animator) {
            // no action is needed
        }

        override fun onAnimationEnd(p0: Animator) {
            // Only a faded-out view, with alpha under 0.1, becomes GONE; a finished fade-in stays
            // visible.
            if(alpha < 0.1) visibility = View.GONE
        }

        override fun onAnimationCancel(p0: Animator) {
            // no action is needed
        }

        override fun onAnimationStart(p0: Animator) {
            visibility = View.VISIBLE
        }
    }

    /**
     * The fade-out runs for 600 ms, twice as long as the 300 ms fade-in.
     */
    private fun fadeOut() {
        animate().setListener(animatorListener).alpha(0.0f)?.setDuration(600)
    }

    private fun fadeIn() {
        animate().setListener(animatorListener).alpha(1.0f)?.setDuration(300)
    }

}
