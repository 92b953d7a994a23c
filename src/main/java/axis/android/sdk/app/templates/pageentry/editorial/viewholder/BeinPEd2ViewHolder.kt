/*
 * Adds alternative skinning to Ed2ViewHolder's binding, switched on by a boolean in the entry's
 * custom properties. When the flag is on, the inner container loses its top margin, gets the
 * bottom-subscription background and shows the divider. In either case, the subscription
 * container's top padding comes from one of two dimensions. Views are looked up through
 * findCachedView, which stores results in viewCache.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import com.todtv.tod.R
import app.pageentry2.TaglineTextEntry
import app.util2.show

class BeinPEd2ViewHolder(
    val containerView: View,
    fragment: Fragment, ed2ViewModel: TaglineTextEntry,
    position: Int
) : Ed2ViewHolder(containerView, fragment, ed2ViewModel, position) {

    var viewCache: MutableMap<Int, View> = mutableMapOf()


    override fun bindData() {
        super.bindData()
        val customProperties = ListUtils.getCustomProperties(item.pageEntry.customFields)
        val useAlternativeSkinning = customProperties.getBooleanPropertyValue(PropertyKey.USE_ALTERNATIVE_SKINNING)
        if (useAlternativeSkinning) {
            val params = rowInnerEntryContainer?.layoutParams
            // Only margin-type layout params have a top margin; other param types are left
            // unchanged.
            if (params is ViewGroup.MarginLayoutParams) {
                params.topMargin = 0
            }
            rowInnerEntryContainer.setBackgroundResource(R.drawable.bg_subscription_bottom)

            // show the divider
            val divider = findCachedView(R.id.divider)!!
            divider.show()
        }
        // If the container is missing, nothing happens. When it exists, only the top padding
        // changes; left, right and bottom are kept.
        with(findCachedView(R.id.ll_subscription_container) as LinearLayout?) {
            this?.let {
                it.setPadding(
                    it.paddingLeft,
                    getDimensionPixels(if (useAlternativeSkinning) R.dimen.account_subscription_layout_padding_bottom
                    else R.dimen.account_subscription_layout_padding_top),
                    it.paddingRight,
                    it.paddingBottom
                )
            }
        }
    }

    private fun getDimensionPixels(dimenId: Int): Int {
        // Converts the dimension to whole pixels for the current screen density.
        return containerView.resources.getDimensionPixelSize(dimenId)
    }

    /**
     * Returns the cached view if there is one; otherwise it stores and returns the view it finds,
     * or null.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id]
                ?: containerView.findViewById<View?>(id)?.also {
                    viewCache[id] = it
                }
    }
}
