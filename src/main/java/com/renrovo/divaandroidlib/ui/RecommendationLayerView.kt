/*
 * Shows the recommendation layer as a header plus a portrait view and a landscape view, all
 * inflated from one layout, with only the view that matches the current orientation visible.
 * attachEngine stores the engine's recommendation controller, player provider and activity
 * service, and subscribes to configuration, header-visibility and recommendation-visibility
 * events, keeping each subscription in disposables. A visibility request of true shows the layer
 * after a 500 ms delay on the view's own Handler. A request of false cancels any pending show and
 * hides the layer at once. unbind hides the view, drops pending callbacks and disables the
 * controller before the base unbind runs.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DimensionUtils
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.RecommendationController
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.MainHandler
import com.renrovo.divaandroidlib.utils.ViewUtils

internal class RecommendationLayerView @JvmOverloads  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDivaView(context, attrs, defStyleAttr) {

    private var recommendation: RecommendationController? = null
    private var mediaProvider: PlayerProvider? = null
    private var playerService: ActivityService? = null
    private var headerTitleView: HeaderTitleView? = null
    var portraitView: RecommendationPortraitView? = null
    var landscapeView: RecommendationLandscapeView? = null
    /**
     * Holds the delayed show callbacks, so that a hide request or a re-attach can cancel them in
     * one call.
     */
    var mHandlers: Handler? = null

    /**
     * A null configuration leaves both views as they are; landscape orientation shows the
     * landscape view, and every other orientation shows the portrait view.
     */
    private fun updateLayoutForOrientation(configuration: Configuration?) {
        if (configuration == null) {
            return
        }
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeView?.visibility = View.VISIBLE
            portraitView?.visibility = View.GONE
            // Posting the adapter refresh to the main handler makes it run on a later pass of the
            // main loop, after the landscape view has been made visible.
            MainHandler.get().post { landscapeView?.notifyAdapterChanged() }
        } else {
            landscapeView?.visibility = View.GONE
            portraitView?.visibility = View.VISIBLE
        }
    }


    override fun unbind() {
        visibility = View.GONE
        // Clears pending delayed shows so that a detached layer does not reappear 500 ms later.
        mHandlers?.removeCallbacksAndMessages(null)
        recommendation?.setEnabled(false)
        recommendation = null
        super.unbind()
    }

    override fun inflateViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.f_recommendation_layer, this)

        headerTitleView = findViewById(R.id.recommendation_header_diva_view)
        portraitView = findViewById(R.id.recommendation_portrait_diva_view)
        landscapeView = findViewById(R.id.recommendation_landscape_diva_view)
    }

    override fun attachEngine(divaEngine: DivaEngine) {
        // Any earlier Handler's callbacks are removed before it is replaced, because once the
        // reference is overwritten they could no longer be cancelled.
        mHandlers?.removeCallbacksAndMessages(null)
        mHandlers = Handler()
        recommendation = divaEngine.recommendationController
        mediaProvider = divaEngine.playerProvider
        playerService = divaEngine.activityService
        disposables = disposables + divaEngine.activityService.configurationChanged().subscribe(this) {
            updateLayoutForOrientation(divaEngine.activityService.currentConfiguration())
        }
        // A hidden header moves the landscape list up to a 20 dp top margin, and a shown header
        // pushes it down to 50 dp to leave room for the title.
        disposables = disposables + divaEngine.uiService.headerVisibilityChanged().subscribe(this) {
            val flag = divaEngine.uiService.isHeaderHidden()
            if (flag) {
                ViewUtils.ViewUtilsDelay.hide(headerTitleView)

                val layoutParams = (landscapeView?.recyclerView?.layoutParams as LinearLayout.LayoutParams)
                layoutParams.topMargin = DimensionUtils.dpToPx(context, 20)
                landscapeView?.recyclerView?.layoutParams = layoutParams
            } else {
                ViewUtils.ViewUtilsDelay.show(headerTitleView)

                val layoutParams = (landscapeView?.recyclerView?.layoutParams as LinearLayout.LayoutParams)
                layoutParams.topMargin = DimensionUtils.dpToPx(context, 50)
                landscapeView?.recyclerView?.layoutParams = layoutParams
            }
        }
        disposables = disposables + divaEngine.recommendationController.visibilityRequested().subscribe(this) { flag->
            if (recommendation != null && !recommendation!!.isEnabled()) {
                return@subscribe
            }
            if (flag) {
                // Analytics gets the current video data before the layer is shown and the shown
                // event is tracked, all 500 ms after the request.
                mHandlers?.postDelayed({
                    divaEngine.analyticsService.setVideoData(divaEngine.mediaPlayerAnalyticsService.collectData())
                    show()
                    divaEngine.analyticsService.trackRecommendationShown()
                },500)
            } else {
                // Removing callbacks here cancels a show that is still waiting out its 500 ms
                // delay.
                mHandlers?.removeCallbacksAndMessages(null)
                divaEngine.analyticsService.trackRecommendationHidden()
                hide()
            }
        }
        // Applies the current orientation right away instead of waiting for the next configuration
        // change.
        updateLayoutForOrientation(divaEngine.activityService.currentConfiguration())
    }

    fun hide() {
        // The early return makes repeated hides a no-op, so the controller is told
        // setVisible(false) only once per visible period.
        if (visibility == View.GONE) {
            return
        }

        recommendation?.setVisible(false)
        visibility = View.GONE
    }

    fun show() {
        recommendation?.setVisible(true)
        // The player controls are hidden on a main-thread post, so they do not stay drawn over the
        // layer.
        MainHandler.get().post { playerService?.playerWrapper()?.controlsLayer?.hideImmediately() }

        visibility = View.VISIBLE
        // Recommendations are loaded only when the controller has none yet; an existing list is
        // reused.
        if (recommendation?.recommendations() == null) {
            recommendation?.loadRecommendations()
        }

        if (DeviceUtils.isTv(context)) {
            requestFocus()
        }
    }
}
