/*
 * Shows an EmptyFilterPageEntry's message in a TextView, finding views through a per-holder cache
 * that onRecycled empties. It hands no view model to the base holder.
 */
package app.epg.filter

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.model3.PageEntry
import pageentry.base.BaseViewHolder

import com.todtv.tod.R.id as ResourceIds

class EmptyFilterViewHolder(val containerView: View, fragment: Fragment, epgId: Int) :
    BaseViewHolder<EpgFilterViewModel>(containerView, fragment, epgId, null) {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Any entry that is not an EmptyFilterPageEntry, or null, sets the text to null; the TextView
     * cast throws if the view is missing.
     */
    override fun bind(pageEntry: PageEntry?) {
        (findCachedView(ResourceIds.epgEmptyFilterMessage) as TextView).text = (pageEntry as? EmptyFilterPageEntry)?.message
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
