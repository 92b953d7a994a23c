/*
 * Binds one linear schedule entry into a row. bind takes the summary, schedule and status from the
 * model and runs them through a fixed series of steps that set duration, title, logo, progress,
 * episode line, play icon, gradient, image and click handler. Subclasses decide whether the logo
 * shows and which status draws the gradient. They may also replace the text line for non-episodes
 * and the image loading. imageKey is shared state that lets repeated binds of the same image skip
 * reloading.
 */
package app.epg.list

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.ItemStatus
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.linear.getFormattedDuration
import axis.android.sdk.client.ui.widget.ImageContainer
import axis.android.sdk.client.util.PageUiUtils
import axis.android.sdk.client.util.ThemeUtils
import app.analytics.bridge.ViewClickInstrumentation
import app.model3.ItemSchedule
import app.model3.ItemSummary
import app.model3.Theme
import app.util2.hide
import app.util2.show
import com.todtv.tod.R

abstract class LinearItemViewHolder(
    view: View,
    private val listItemConfigHelper: ListItemConfigHelper,
    private val clickListener: (LinearUiModel) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Logo binding goes through this helper, and updateDetails chooses between binding the logo
     * and hiding it.
     */
    private val detailsHelper: ItemLogoBinder = ItemLogoBinder(view, listItemConfigHelper)
    /**
     * Image map value last loaded for the configured image type; null until the first load.
     */
    protected var imageKey: String? = null

    fun bind(linearUiModel: LinearUiModel) {
        val itemSummary = linearUiModel.itemSummary
        val itemSchedule = linearUiModel.itemSchedule
        val itemStatus = linearUiModel.itemStatus
        // With no schedule or no status nothing is bound, so a reused row keeps its earlier texts,
        // image and click handler.
        if (itemSchedule == null || itemStatus == null) {
            return
        }
        bindDuration(itemSchedule, itemStatus)
        bindTitle(itemSchedule, itemStatus)
        updateDetails(itemSummary)
        bindWatchProgress(itemStatus, itemSummary)
        bindEpisodeDescription(itemSchedule)
        bindPlaySchedule(itemStatus)
        bindGradient(itemStatus)
        bindImage(itemSchedule)
        setItemClick(linearUiModel)
    }

    private fun updateDetails(itemSummary: ItemSummary) {
        if (shouldShowLogo()) {
            detailsHelper.bind(itemSummary)
        } else {
            detailsHelper.hideLogo()
        }
    }

    /**
     * The text is the schedule's formatted duration in the list's configured time format; the
     * status is not read here.
     */
    open fun bindDuration(itemSchedule: ItemSchedule, itemStatus: ItemStatus) {
        itemView.findViewById<TextView>(R.id.time_duration).text =
            itemSchedule.getFormattedDuration(itemView.context, listItemConfigHelper.timeFormat)
    }

    open fun bindTitle(itemSchedule: ItemSchedule, itemStatus: ItemStatus) {
        itemView.findViewById<TextView>(R.id.title).text = getSubtitleText(itemSchedule)
        itemView.findViewById<TextView>(R.id.title).width = listItemConfigHelper.calculatedItemWidth
    }

    protected val configHelper get() = listItemConfigHelper

    private fun setItemClick(linearUiModel: LinearUiModel) {
        // The listener is replaced on every bind and captures that bind's model, so a click
        // reports the most recently bound entry.
        itemView.setOnClickListener { v: View -> onItemClicked(this, linearUiModel, v) }
    }

    open fun bindImage(itemSchedule: ItemSchedule) {
        val image = itemView.findViewById<ImageContainer>(R.id.image)
        // Loading is skipped only when the view already has a drawable for this same image and
        // description.
        val newImageKey = itemSchedule.item.images[listItemConfigHelper.imageType.imageKey]
        if (image.imageView.drawable != null && newImageKey == imageKey &&
            image.contentDescription == itemSchedule.item?.title
        ) {
            return
        }

        // The key is stored before loading, so the next bind with the same key and title skips the
        // load once a drawable is set.
        imageKey = newImageKey

        val imageView = itemView.findViewById<ImageContainer>(R.id.image)
        imageView.contentDescription = itemSchedule.item?.title
        imageView.loadImage(
            itemSchedule.item.images,
            listItemConfigHelper.imageType,
            listItemConfigHelper.calculatedItemWidth,
        )
        val checked: Boolean = itemView.findViewById<ImageContainer>(R.id.image).isActivated
    }

    private fun bindEpisodeDescription(itemSchedule: ItemSchedule) {
        val itemSummary = itemSchedule.item
        // Only episodes get the season and episode text. Any other type, or a schedule without an
        // item, goes to hideEpisodeDescription, which subclasses may override to show other text.
        if (itemSummary?.type == ItemSummary.ItemType.EPISODE) {
            itemView.findViewById<TextView>(R.id.txtEpisodeDescription).show()
            itemView.findViewById<TextView>(R.id.txtEpisodeDescription).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.txtEpisodeDescription).text = itemView.findViewById<TextView>(R.id.txtEpisodeDescription).context
                    .getString(
                        R.string.txt_episode_info,
                        itemSummary.seasonNumber,
                        itemSummary.episodeNumber
                    )
        } else {
            hideEpisodeDescription(itemSchedule)
        }
    }

    open fun hideEpisodeDescription(itemSchedule: ItemSchedule) {
        itemView.findViewById<TextView>(R.id.txtEpisodeDescription).hide()
    }

    private fun bindGradient(itemStatus: ItemStatus) {
        // The gradient follows the subclass rule, while the play icon and progress bar test for
        // ONGOING directly.
        if (hasOngoingStatus(itemStatus)) {
            itemView.findViewById<View>(R.id.imgGradient).show()
        } else {
            itemView.findViewById<View>(R.id.imgGradient).hide()
        }
    }

    abstract fun hasOngoingStatus(itemStatus: ItemStatus): Boolean

    private fun bindPlaySchedule(itemStatus: ItemStatus) {
        if (itemStatus is ItemStatus.ONGOING) {
            itemView.findViewById<ImageView>(R.id.playSchedule).show()
        } else {
            itemView.findViewById<ImageView>(R.id.playSchedule).hide()
        }
    }

    private fun bindWatchProgress(itemStatus: ItemStatus, itemSummary: ItemSummary) {
        // Progress shows only for ONGOING status. Its percent goes straight into the bar, and the
        // bar's background takes the summary's background primary theme colour when one exists.
        if (isOngoing(itemStatus)) {
            val itemStatusOngoing = itemStatus as ItemStatus.ONGOING
            itemView.findViewById<ProgressBar>(R.id.pbWatchProgress).show()
            val themes = itemSummary.themes
            if (themes != null) {
                val primaryColor = ThemeUtils.getPrimaryColor(themes, Theme.ThemeType.BACKGROUND)
                if (primaryColor != null) {
                    PageUiUtils.setBackgroundThemeColor(itemView.findViewById<ProgressBar>(R.id.pbWatchProgress), primaryColor)
                }
            }
            itemView.findViewById<ProgressBar>(R.id.pbWatchProgress).progress = itemStatusOngoing.progressPercent
        } else {
            itemView.findViewById<ProgressBar>(R.id.pbWatchProgress).hide()
        }
    }

    /**
     * Lets subclasses make the same ONGOING test that the progress bar uses.
     */
    protected fun isOngoing(itemStatus: ItemStatus) = itemStatus is ItemStatus.ONGOING

    /**
     * Whether the logo should be shown for this item.
     */
    abstract fun shouldShowLogo(): Boolean

    /**
     * Example: an episode with show title "S" and title "T" gives "S", and with an empty show
     * title it gives "T". A non-episode gives its title, and no item gives null.
     */
    private fun getSubtitleText(scheduleItem: ItemSchedule): String? {
        val item = scheduleItem.item
        return if (item != null) {
            if (item.type == ItemSummary.ItemType.EPISODE && !item.showTitle.isNullOrEmpty()) {
                item.showTitle
            } else item.title
        } else null
    }

    companion object {
        /**
         * The click is tracked first. The listener then runs only while RecyclerView still reports
         * a position for this holder.
         */
        private fun onItemClicked(holder: LinearItemViewHolder, model: LinearUiModel, view: View) {
            ViewClickInstrumentation.trackClick(view)

            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                holder.clickListener(model)
            }
        }
    }
}
