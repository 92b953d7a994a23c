/*
 * Shows one dot per multicam pager page, fills the selected dot white, and selects a page when its
 * dot is tapped. indicatorsWrapper is lateinit, so onContextReady must run before
 * onModulesProvided and disposeAll, which both use it. The dots are rebuilt from uiService only
 * when modules are provided, and nothing here redraws them after a tap.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.analytics.bridge.ViewClickInstrumentation

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseModuleView(context, attrs, defStyleAttr) {

    private lateinit var uiService: UIService
    private lateinit var indicatorsWrapper: LinearLayout

    override fun disposeAll() {
        // Drops each dot's listener so the lambdas capturing uiService are released.
        for(i in 0..indicatorsWrapper.childCount-1){
            indicatorsWrapper.getChildAt(i).setOnClickListener(null)
        }
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        inflate(getContext(), R.layout.page_indicator_view, this)
        indicatorsWrapper = findViewById(R.id.indicators_wrapper)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub){
        uiService = modulesProvider.uiService
        val beacon = modulesProvider.analyticsDispatcher
        val multicamService = modulesProvider.multicamService
        modulesProvider.multicamService.multicamPbpCurrent

        //indicators
        val selectedPagerPosition = uiService.multicamPagerSelected
        // A total of 3 gives maxIndex 2 and dots 0 to 2; a total of 0 gives -1, an empty range and
        // no dots.
        val maxIndex = uiService.multicamPagerTotal - 1
        // Clearing first keeps repeated calls from stacking duplicate dots.
        indicatorsWrapper.removeAllViews()

        for (i in 0..maxIndex) {
            val indicator = View(context)
            // mutate gives each dot its own drawable state, so tinting one fill does not recolor
            // the others.
            val indicatorBackground = ContextCompat.getDrawable(context, R.drawable.page_indicator)?.mutate() as LayerDrawable
            indicatorsWrapper.addView(indicator,
                LinearLayout.LayoutParams(indicatorBackground.intrinsicWidth, indicatorBackground.intrinsicHeight)
            )

            if(i==selectedPagerPosition)
                AndroidUtils.ColorUtils.setDrawableColor(indicatorBackground.findDrawableByLayerId(R.id.indicator_fill),
                    ContextCompat.getColor(context, android.R.color.white))
            indicator.background = indicatorBackground
            indicator.setOnClickListener {
                ViewClickInstrumentation.trackClick(it)
                // Only writes the index to uiService; this view does not recolor the dots.
                uiService.multicamPagerSelected = i
            }
        }
    }
}
