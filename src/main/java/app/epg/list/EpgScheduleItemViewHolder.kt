/*
 * Binds one guide schedule entry: its title, duration, watch progress and extra details, and then
 * wires the click. Views are looked up through a per-holder cache, so repeated binds skip
 * findViewById. bind is the entry point and does nothing unless both schedule and status are
 * present. A fake schedule blanks duration and progress, and progress shows only for ONGOING
 * items.
 */
package app.epg.list

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import app.model3.ItemSchedule
import app.model3.ItemSummary
import app.model3.Theme
import app.util2.hide
import app.util2.makeInvisible
import app.util2.show
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.linear.ItemStatus
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.linear.getFormattedDurationLocale
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.util.PageUiUtils
import axis.android.sdk.client.util.ThemeUtils
import com.todtv.tod.R

internal class EpgScheduleItemViewHolder(
    val containerView: View,
    private val configHelper: ListItemConfigHelper,
    private val clickListener: (LinearUiModel) -> Unit
) :
    RecyclerView.ViewHolder(containerView) {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Forces the row container to the fixed guide item size, overriding the inflated layout; the
     * cast requires the layout to contain listItemContainer.
     */
    init {
        (findCachedView(R.id.listItemContainer) as LinearLayout).apply {
            (layoutParams).width = resources.getDimensionPixelSize(R.dimen.epg1_list_item_width)
            (layoutParams).height = resources.getDimensionPixelSize(R.dimen.epg1_list_item_height)
        }
    }

    /**
     * Returns the cached view or looks it up; when the id is absent, the non-local return yields
     * null without caching, so the lookup repeats on the next call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            containerView.findViewById<View>(id)?.also { viewCache[id] = it } ?: return null
        }
    }

    fun bind(linearUiModel: LinearUiModel) {
        val itemSummary = linearUiModel.itemSummary
        val itemSchedule = linearUiModel.itemSchedule
        val itemStatus = linearUiModel.itemStatus
        // With a missing schedule or status nothing is rebound, so the reused views keep their
        // earlier content.
        if (itemSchedule != null && itemStatus != null) {

            //display duration for available shows
            if (itemSchedule.isFake) {
                (findCachedView(R.id.txtDuration) as TextView).makeInvisible()
                (findCachedView(R.id.pbWatchProgress) as ProgressBar).hide()
            } else {
                (findCachedView(R.id.txtDuration) as TextView).show()
                (findCachedView(R.id.txtDuration) as TextView).text =
                    itemSchedule.getFormattedDurationLocale(itemView.context, configHelper.getTimeFormat())
                bindProgress(itemStatus, itemSummary)
            }

            (findCachedView(R.id.txtTitle) as AppCompatTextView).text = subtitleText(itemSchedule)
            bindDetails(itemSchedule)

            bindClick(linearUiModel)
        }
    }

    /**
     * For an episode with a non-empty show title this returns the show title, else the item title.
     * For example, episode 'Match 3' of show 'Cup' gives 'Cup', while an empty show title falls
     * back to 'Match 3'. A null item gives null.
     */
    private fun subtitleText(itemSchedule: ItemSchedule): String? {
        val subtitle = itemSchedule.item?.let { item ->
            when {
                item.type == ItemSummary.ItemType.EPISODE &&
                        !item.showTitle.isNullOrEmpty() -> item.showTitle
                else -> item.title
            }
        }
        return subtitle
    }

    private fun bindClick(model: LinearUiModel) {
        itemView.setOnClickListener { onItemClicked(model, it) }
    }

    private fun onItemClicked(model: LinearUiModel, view: View) {
        ViewClickInstrumentation.trackClick(view)
        // The analytics click is recorded regardless; the callback fires only while the holder is
        // bound to an adapter position.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            clickListener.invoke(model)
        }
    }

    /**
     * Joins the non-empty competition and stage values with the divider string, so 'League' and
     * 'Final' become 'League', divider, 'Final'. When both are absent it shows the category, which
     * may be null.
     */
    private fun bindDetails(itemSchedule: ItemSchedule) {
        val customFields = itemSchedule.customFields
        val properties = ListUtils.getCustomProperties(customFields)
        val details: List<String?> = listOf(PropertyKey.COMPETITION, PropertyKey.STAGE)
            .map { properties.getStringPropertyValue(it) }
            .filter { !it.isNullOrEmpty() }

        (findCachedView(R.id.txtExtraDetails) as TextView).text = if (details.isNotEmpty())
            details.joinToString(itemView.context.getString(R.string.extra_details_dot_divider))
        else
            properties.getStringPropertyValue(PropertyKey.CATEGORY)
    }

    private fun bindProgress(itemStatus: ItemStatus?, itemSummary: ItemSummary) {
        if (itemStatus is ItemStatus.ONGOING) {
            (findCachedView(R.id.pbWatchProgress) as ProgressBar).show()
            // The bar is tinted with the item's primary background theme colour only when themes
            // and that colour exist; otherwise its tint is left as it was.
            val themes: List<Theme?>? = itemSummary.themes
            if (themes != null) {
                val color = ThemeUtils.getPrimaryColor(themes, Theme.ThemeType.BACKGROUND)
                if (color != null) {
                    PageUiUtils.setBackgroundThemeColor(findCachedView(R.id.pbWatchProgress) as ProgressBar?, color)
                }
            }
            (findCachedView(R.id.pbWatchProgress) as ProgressBar).progress = itemStatus.progressPercent
        } else {
            (findCachedView(R.id.pbWatchProgress) as ProgressBar).hide()
        }
    }
}
