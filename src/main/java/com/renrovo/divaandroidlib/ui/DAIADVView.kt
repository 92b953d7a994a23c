/*
 * Hosts ads from the engine's daiService: it hands its container to that service and shows itself
 * only while an ad is active. bindEngine sets the initial visibility and then follows ad activity.
 * It also cancels an active ad when the video changes, and shows the hidable overlay when the user
 * touches the view. Touches are seen in onInterceptTouchEvent and published through
 * onUserInteraction without being consumed.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.GestureDetectorCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Observable
import com.renrovo.divaandroidlib.utils.GestureCallback
import com.renrovo.divaandroidlib.utils.ThreadUtils

class DAIADVView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDivaView(context, attrs, defStyleAttr) {

    private var container: ViewGroup? = null

    override fun bindEngine(engine: DivaEngine) {
        val hidableView = findViewById<HidableView>(R.id.hidable_view)

        container = findViewById(R.id.dai_ad_container)

        val threadUtils = ThreadUtils()
        disposables = disposables + (threadUtils)

        engine.daiService().setAdContainer(container)
        hidableView.setAutohideTimeout(3000)
        visibility = if (engine.daiService().isAdActive()) VISIBLE else GONE

        disposables = disposables +
                engine.daiService().adActiveChanged().observe {
                    if (engine.daiService().isAdActive()) {
                        // Posts still pending on threadUtils' handler are cancelled first, which
                        // matters when one ad ends and another starts within the 800 ms hide delay
                        // below.
                        threadUtils.cancelPending()
                        visibility = VISIBLE
                    } else {
                        // Ad ended: views are cleared at once, but the view itself is hidden only
                        // after 800 ms.
                        container?.removeAllViews()
                        threadUtils.handler().postDelayed({ visibility = GONE }, 800)
                    }
                }

        // A change of video cancels the running ad
        disposables = disposables +
                engine.videoDataService().videoChanged().observe { change ->
                    if (change.first?.videoId() != change.second.videoId()) {
                        if (engine.daiService().isAdActive()) {
                            engine.daiService().cancel()
                        }
                    }
                }

        disposables = disposables +
                onUserInteraction.observe {
                    // Any intercepted touch asks the overlay to become visible.
                    hidableView.setDesiredState(HidableView.State.visible)
                }
    }

    /**
     * Clears the container and hides at once, without the 800 ms delay used when an ad ends.
     */
    fun clearAds() {
        container?.removeAllViews()
        visibility = GONE
    }

    val onUserInteraction = Observable<MotionEvent>()

    val gestureDetector = GestureDetectorCompat(context, object : GestureCallback() {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            // Returning false leaves single taps unhandled by the detector.
            return false
        }
    })

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        onUserInteraction.emit(event)
        // The interception decision is left to the superclass; the detector and the observers only
        // watch the event.
        return super.onInterceptTouchEvent(event)
    }
}
