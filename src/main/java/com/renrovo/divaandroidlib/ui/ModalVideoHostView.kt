/*
 * Hosts a modal video view that appears at once when the modal video service reports it visible.
 * When the service reports it hidden, the view fades out over 600 ms and then becomes GONE. A show
 * cancels the running fade and calls clear on the same ThreadUtils whose handler holds the delayed
 * hide.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.utils.ThreadUtils

class ModalVideoHostView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseDivaView(context, attrs, defStyleAttr) {
    override fun bindEngine(divaEngine: DivaEngine) {
        visibility = View.GONE

        engine?.let { engine ->

            val threadUtils = ThreadUtils()

            // Fade-out duration
            val time = 600L

            var animator = animate()

            disposables += engine.modalVideoService.visibilityChange.subscribeDisposable { visible ->

                if (visible) {
                    threadUtils.clear()
                    visibility = View.VISIBLE
                    alpha = 1f
                    animator.cancel()
                }
                else {
                    animator.cancel()
                    // The new fade replaces any earlier one. The delayed GONE uses the same
                    // duration, so the view leaves the layout once it is fully transparent.
                    animator = animate().alpha(0f).setDuration(time)
                    animator.start()
                    threadUtils.handler().postDelayed({
                        visibility = View.GONE
                    }, time)
                }

            }

        }
    }
}
