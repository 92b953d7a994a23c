/*
 * Shows an empty view while modal video mode is on and fades it out when the mode turns off. The
 * view starts GONE. Each activation makes it visible and fully opaque at once. Each deactivation
 * cancels the running animation, animates alpha to 0 over 600 ms and posts a switch to GONE after
 * the same 600 ms.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewPropertyAnimator
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub

/**
 * Empty view that fades in and out following the modal video mode.
 */
class ModalVideoHostView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseModuleView(context, attrs, defStyleAttr) {

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        visibility = GONE

        val backgroundDispatcher = BackgroundDispatcher()
        var executingAnimation: ViewPropertyAnimator = animate()
        addDisposable(modulesProvider.modalVideoService.modalVideoModeChange.subscribeInternal { active ->
            if (active) {
                backgroundDispatcher.cancelAll()
                visibility = VISIBLE
                alpha = 1f
                // Cancelling after alpha is set to 1 stops a running fade-out from carrying alpha
                // back down.
                executingAnimation.cancel()
            } else {
                // fade out, then hide once the animation is over
                executingAnimation.cancel()
                executingAnimation = animate().alpha(0f).setDuration(600)
                executingAnimation.start()
                backgroundDispatcher.mainHandler.postDelayed({ visibility = GONE }, 600)
            }
        })
    }
}
