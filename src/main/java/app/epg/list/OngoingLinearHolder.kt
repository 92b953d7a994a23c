/*
 * Binds ongoing-row items through LinearItemViewHolder. It labels ONGOING entries as on now and
 * shows the channel logo only on the first row, and only when the row config allows it.
 */
package app.epg.list

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.model3.ItemSchedule
import app.ui2.applyFont as applyCustomFont
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.ItemStatus
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.ui.pageentry.PropertyKey
import com.todtv.tod.R

internal class OngoingLinearHolder(
    view: View,
    listItemConfigHelper: ListItemConfigHelper,
    clickListener: (LinearUiModel) -> Unit
) : LinearItemViewHolder(view, listItemConfigHelper, clickListener) {


    /**
     * Read from the row properties on every access; an absent SHOW_CHANNEL_LOGO counts as true.
     */
    private val isChannelLogoEnabled: Boolean
        get() = configHelper.getRowProperties().getBooleanPropertyValue(PropertyKey.SHOW_CHANNEL_LOGO, true)


    init {
        itemView.findViewById<LinearLayoutCompat>(R.id.metadataContainer).apply {
            layoutParams.height =
                itemView.context.resources.getDimensionPixelSize(R.dimen.linear_metadata_container_height)
        }
    }

    companion object {}


    override fun bindDuration(itemSchedule: ItemSchedule, itemStatus: ItemStatus) {
        if (itemStatus is ItemStatus.ONGOING) {
            itemView.findViewById<TextView>(R.id.time_duration).setText(R.string.txt_on_now)
            itemView.findViewById<TextView>(R.id.time_duration).applyCustomFont()
        } else {
            super.bindDuration(itemSchedule, itemStatus)
        }
    }

    override fun shouldShowLogo(): Boolean {
        // Only the item at adapter position 0 shows the logo, so later rows never do even with the
        // property on.
        return isChannelLogoEnabled && adapterPosition == 0
    }

    override fun hasOngoingStatus(itemStatus: ItemStatus): Boolean {
        // The first row with a logo is treated as ongoing even if its status is not.
        return isOngoing(itemStatus) || shouldShowLogo()
    }


}
