/*
 * Builds one tappable dot per UI page inside the wrapper from page_indicator_view and tints the
 * current page's dot white. A tap logs analytics and selects that page through UiService. The dots
 * are rebuilt from scratch on each attach. inflateViews must have run before onEngineAttached or
 * onRelease, because both use the lateinit wrapper.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.graphics.Tinting
import com.renrovo.divaandroidlib.services.PushEngine.EventFilters
import com.renrovo.divaandroidlib.services.UiService

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseDivaView(context, attrs, defStyle) {
    private lateinit var uiService: UiService
    private lateinit var indicatorsWrapper: LinearLayout

    /**
     * With no children the range 0..-1 is empty, so nothing is cleared.
     */
    override fun onRelease() {
        // remove tap listener
        (0..(indicatorsWrapper.childCount - 1)).forEach { indicatorsWrapper.getChildAt(it).setOnClickListener(null) }
        super.onRelease()
    }

    override
    fun inflateViews(context: Context) {
        View.inflate(getContext(), R.layout.page_indicator_view, this)
        indicatorsWrapper = findViewById(R.id.indicators_wrapper)
    }

    override
    fun onEngineAttached(divaEngine: DivaEngine) {
        uiService = divaEngine.uiService
        val analyticsService = divaEngine.analyticsService
        val settingsService = divaEngine.settingsService
        divaEngine.refreshTheme()

        // mediaTimes from this service is indexed by page, so it needs an entry for every page
        // index.
        val multicamService = divaEngine.assetService
        // Read once at attach; every tap uses this snapshot.
        val metadata = divaEngine.assetService.metadata

        val currentPage = uiService.getCurrentPage()
        val lastPage = uiService.getPageCount() - 1

        indicatorsWrapper.removeAllViews()

        // A page count of 0 gives lastPage -1, which leaves the wrapper empty.
        if (lastPage < 0)
            return

        var pageIndex = 0
        // Adds dots for indices 0 through lastPage inclusive. For example, 3 pages give lastPage 2
        // and dots 0, 1 and 2.
        while (true) {

            val indicatorView = View(getContext())

            // mutate gives each dot its own drawable state, so tinting the current dot leaves the
            // others unchanged; the resource must be a LayerDrawable.
            val indicator = ContextCompat.getDrawable(getContext(), R.drawable.page_indicator)?.mutate() as LayerDrawable

            indicatorsWrapper.addView(indicatorView, LinearLayout.LayoutParams(indicator.intrinsicWidth, indicator.intrinsicHeight))

            if (pageIndex == currentPage) {
                Tinting.tint(indicator.findDrawableByLayerId(R.id.indicator_dot), ContextCompat.getColor(getContext(), android.R.color.white))
            }

            indicatorView.background = indicator

            // The listener captures this copy and not the var, which would hold the last index by
            // tap time.
            val index = pageIndex
            indicatorView.setOnClickListener(
                    View.OnClickListener {
                        val mediaTime = multicamService.mediaTimes[index]
                        if (metadata != null) {
                            val type = metadata.type
                            // Filtering is checked only for live sources, against the theme's
                            // filters or an empty list when the theme or its settings are null.
                            val isFiltered = if (multicamService.isLiveSource) EventFilters.matches(metadata,
                                    settingsService.theme?.settings?.filters ?: emptyList()) else false
                            val title = mediaTime.title
                            analyticsService.logIndicatorTap(type, isFiltered, title
                                    ?: "")
                        }
                        // Selects the page even when metadata is null, in which case nothing is
                        // logged.
                        uiService.selectPage(index)
                    }
            )

            if (pageIndex == lastPage) {
                break
            }
            ++pageIndex
        }
    }
}
