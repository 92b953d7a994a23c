/*
 * Shows a date picker button and a filter button for a FilterPageEntry, and sends clicks on them
 * to the hosting EpgFragment's day and filter pickers after recording them with click
 * instrumentation. Views are found through a per-holder cache that onRecycled empties.
 */
package app.epg.filter

import android.view.View
import android.widget.Button

import androidx.fragment.app.Fragment

import axis.android.sdk.app.ui.EPGCustomDatePickerButton

import app.analytics.bridge.ViewClickInstrumentation
import com.todtv.tod.R.id as ResourceIds
import app.epg.EpgFragment
import app.model3.PageEntry
import pageentry.base.BaseViewHolder
import app.util2.emptyText

class EpgFilterViewHolder(
    val containerView: View,
    fragment: Fragment,
    epgFilterViewModel: EpgFilterViewModel,
    epgId: Int
) : BaseViewHolder<EpgFilterViewModel>(containerView, fragment, epgId, epgFilterViewModel) {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The click is recorded before the picker opens; the cast to EpgFragment is made only at click
     * time and throws then if the fragment is another type.
     */
    private fun onFilterButtonClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        (fragment as EpgFragment).showFilterPicker()
    }

    private fun onDateButtonClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        (fragment as EpgFragment).showDayPicker()
    }

    override fun bind(pageEntry: PageEntry?) {
        (pageEntry as? FilterPageEntry).also { page ->
            (findCachedView(ResourceIds.epgDatePickerButton) as EPGCustomDatePickerButton).let {
                // With no FilterPageEntry, the date falls back to emptyText() while the filter
                // button text below becomes null.
                it.setDate(page?.date ?: String.emptyText())
                // Listeners are set again on each bind, and each replaces the previous one, so
                // rebinding does not stack handlers.
                it.setOnClickListener { view -> onDateButtonClick(view) }
            }

            (findCachedView(ResourceIds.epgFilterButton) as Button).let {
                it.text = page?.filter
                it.setOnClickListener { view -> onFilterButtonClick(view) }
            }
        }
    }

    override fun releaseResources() {
    }

    override fun onRecycled() {
        clearViews()
    }

    fun clearViews() {
        viewCache.clear()
    }

    // Looks a view up in the container once and keeps it for later calls.
    fun findCachedView(resId: Int): View? {
        val cachedView = viewCache[resId]
        if (cachedView != null) return cachedView
        else {
            // A view that is not found is not cached, so every later call searches the container
            // again.
            val view = containerView.findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
                return view
            }
        }
        return null
    }

}
