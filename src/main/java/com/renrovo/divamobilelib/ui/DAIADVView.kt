/*
 * Hosts DAI ad views: it hands its container to daiService and shows or hides itself as the
 * service's ad-active flag changes. onModulesProvided wires three observers. Ad activity toggles
 * visibility, with the hide delayed by 800 ms on a dispatcher and cancelled if an ad becomes
 * active again. A change of video id cancels a running ad, and any touch brings the hidable
 * wrapper back into view. onInterceptTouchEvent passes each touch to the gesture detector and to
 * onUserInteraction, and leaves the intercept decision to the base class.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GestureDetectorCompat
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import android.view.GestureDetector
import com.renrovo.divamobilelib.utils.PlayerServiceHub

/**
 * Represents an View on Player that shows DAI ads
 */
class DAIADVView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : BaseModuleView(
    context,
    attrs,
    defStyleAttrs
) {
    /**
     * Returning false reports the single tap as not consumed.
     */
    class SingleTapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = false
    }

    private var adContainer: ViewGroup? = null

    /**
     * Emits every touch event that reaches onInterceptTouchEvent.
     */
    val onUserInteraction = Stream<MotionEvent>()

    val gestureDetector =
        GestureDetectorCompat(
            context,
            SingleTapListener()
        )

    override fun disposeAll() {
        for (item in disposables) {
            item?.dispose()
        }
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {

        // The hidable wrapper is used below without a null check, so the layout must already
        // contain it.
        val hiddableViewAdContainer =
            findViewById<HidableView>(R.id.dai_view_hiddable_view)
        adContainer = findViewById(R.id.dai_view_container)
        val backgroundDispatcher =
            BackgroundDispatcher()
        // Registering the dispatcher ties its lifetime to this view's disposal.
        addDisposable(backgroundDispatcher)
        modulesProvider.daiService.containerView = adContainer

        hiddableViewAdContainer.autohideTimeout = 3000

        // The starting visibility is taken from the current flag rather than waiting for a change.
        visibility = if (modulesProvider.daiService.adActive) View.VISIBLE else View.GONE
        addDisposable(
            modulesProvider
                .daiService
                .adActiveChange
                .observe {
            if (modulesProvider.daiService.adActive) {
                // Cancelling the pending hide stops an ad that became active within 800 ms of the
                // last one ending from being hidden.
                backgroundDispatcher.cancelAll()
                visibility = View.VISIBLE
            } else {
                adContainer?.apply {
                    removeAllViews()
                }
                // Ad views are removed at once, but the view itself goes GONE only after 800 ms.
                backgroundDispatcher.mainHandler.postDelayed({ visibility = View.GONE }, 800)
            }
        })
        addDisposable(
            modulesProvider
                .videoMetadataService
                .videoMetadataChange
                .observe { videoMetadataChange: Pair<VideoMetadataClean?, VideoMetadataClean?> ->
            if (videoMetadataChange.first?.videoId != videoMetadataChange.second?.videoId) {
                if (modulesProvider.daiService.adActive) {
                    modulesProvider.daiService.cancel()
                }
            }
        })
        addDisposable(
            onUserInteraction
                .observe { hiddableViewAdContainer.desiredState = HidableView.ViewState.visible }
        )
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The detector's result is ignored, and super decides interception, so child views still
        // receive the touch.
        gestureDetector.onTouchEvent(ev)
        onUserInteraction.emit(ev)
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Unlike the observer path, this hides at once without the 800 ms delay.
     */
    fun hideAd() {
        adContainer?.apply {
            removeAllViews()
        }
        visibility = View.GONE
    }
}
