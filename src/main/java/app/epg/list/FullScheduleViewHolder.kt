/*
 * Holds one full-schedule tile. The constructor sizes its image frame once from the list
 * configuration, bind stores the summary and paints its background theme colour, and a click
 * reports the stored summary to the callback. bind must run before any click, since the summary is
 * only set there.
 */
package app.epg.list

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.util.PageUiUtils
import axis.android.sdk.client.util.ThemeUtils
import axis.android.sdk.client.util.image.ImageType
import app.analytics.bridge.ViewClickInstrumentation
import app.model3.ItemSummary
import app.model3.Theme
import com.todtv.tod.R

class FullScheduleViewHolder(
    itemView: View,
    listItemConfigHelper: ListItemConfigHelper,
    private val clickListener: (ItemSummary) -> Unit
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private lateinit var itemSummary: ItemSummary

    init {
        // Width comes from the configured item width and height from the tile aspect ratio at that
        // width, so holders built with the same helper share one size.
        itemView.findViewById<FrameLayout>(R.id.img_layout).run {
            layoutParams.width = listItemConfigHelper.calculatedItemWidth
            layoutParams.height = PageUiUtils.getAspectHeight(ImageType.fromString("tile"), listItemConfigHelper.calculatedItemWidth)
        }
        itemView.setOnClickListener(this)
    }

    private fun bindBackground() {
        // When there are no themes or no background primary colour, the background view is left as
        // it was.
        itemSummary.themes?.let {
            ThemeUtils.getPrimaryColor(it, Theme.ThemeType.BACKGROUND)?.let { color ->
                PageUiUtils.setBackgroundThemeColor(itemView.findViewById<View>(R.id.viewBackground), color)
            }
        }
    }

    fun bind(itemSummary: ItemSummary) {
        this.itemSummary = itemSummary
        bindBackground()
    }

    override fun onClick(view: View) {
        ViewClickInstrumentation.trackClick(view)

        // The click is tracked even when RecyclerView reports no position for this holder, but the
        // listener is then skipped.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            clickListener(itemSummary)
        }
    }
}
