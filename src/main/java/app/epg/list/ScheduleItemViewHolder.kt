/*
 * Row for scheduled linear entries. It shows the logo only when the row's DISPLAY_LOGO property is
 * true, draws the gradient for ONGOING status, and loads images at a fixed width from resources.
 * For non-episodes it fills the description line from the schedule's custom fields.
 */
package app.epg.list

import android.view.View
import android.widget.TextView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.linear.ItemStatus
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.ui.widget.ImageContainer
import app.model3.ItemSchedule
import com.todtv.tod.R

class ScheduleItemViewHolder(
    view: View,
    listItemConfigHelper: ListItemConfigHelper,
    clickListener: (LinearUiModel) -> Unit
) : LinearItemViewHolder(view, listItemConfigHelper, clickListener) {


    /**
     * Same skip rule as the base class; only the load width differs, coming from the
     * epg1_list_item_width dimension instead of the configured item width.
     */
    override fun bindImage(itemSchedule: ItemSchedule) {
        if (itemView.findViewById<ImageContainer>(R.id.image).imageView.drawable != null &&
            imageKey == itemSchedule.item.images[configHelper.imageType.imageKey] &&
            itemView.findViewById<ImageContainer>(R.id.image).contentDescription == itemSchedule.item?.title
        ) {
            return
        }
        imageKey = itemSchedule.item.images[configHelper.imageType.imageKey]

        val imageView = itemView.findViewById<ImageContainer>(R.id.image)
        imageView.contentDescription = itemSchedule.item?.title
        imageView.loadImage(
            itemSchedule.item.images,
            configHelper.imageType,
            imageView.resources.getDimensionPixelSize(R.dimen.epg1_list_item_width)
        )
        val checked: Boolean = itemView.findViewById<ImageContainer>(R.id.image).isActivated
    }

    override fun hideEpisodeDescription(itemSchedule: ItemSchedule) {
        val pageEntryProperties = ListUtils.getCustomProperties(itemSchedule.customFields)
        // Example: competition "C" and stage "S" give "C", the divider string, then "S". An empty
        // stage gives just "C", and with both missing the category value is used, which may be
        // null.
        val tags = listOf(PropertyKey.COMPETITION, PropertyKey.STAGE)
            .map { pageEntryProperties.getStringPropertyValue(it) }
            .filterNot { it.isNullOrEmpty() }
        itemView.findViewById<TextView>(R.id.txtEpisodeDescription).text =
            if (tags.isNotEmpty()) {
                itemView.context.getString(R.string.extra_details_dot_divider).let { tags.joinToString(it) }
            } else {
                pageEntryProperties.getStringPropertyValue(PropertyKey.CATEGORY)
            }
    }

    override fun shouldShowLogo(): Boolean =
        configHelper.rowProperties.getBooleanPropertyValue(PropertyKey.DISPLAY_LOGO, false)

    override fun hasOngoingStatus(itemStatus: ItemStatus): Boolean = (itemStatus is ItemStatus.ONGOING)
}
