/*
 * A thumbnail cell for the hero's thumbnail strip that adds a play icon, badge text and title to
 * ThumbnailItemSummaryViewHolder. Each bind method is public and independent, taking the item
 * summary to show. Whether the play icon appears depends on the item's live flag and on the page
 * entry template from the config helper. The enabled cell is outlined by swapping the image
 * container's background.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.content.listentry.ListUtils
import butterknife.BindView
import com.todtv.tod.R
import com.jakewharton.rxrelay2.PublishRelay
import app.model3.ItemSummary
import app.pageentry.RowType
import app.resource.ItemSummaryBinder
import app.util2.hide
import app.util2.show

class BeinThumbnailItemSummaryViewHolder(
    view: View,
    listItemConfigHelper: ListItemConfigHelper,
    pageChangeListener: PublishRelay<Int>,
) : ThumbnailItemSummaryViewHolder(
    view, listItemConfigHelper, pageChangeListener
) {
    @JvmField
    @BindView(R.id.img_play)
    var playIcon: ImageView? = null

    @JvmField
    @BindView(R.id.txt_badge)
    var txtBadge: TextView? = null

    @JvmField
    @BindView(R.id.txt_title)
    var txtTitle: TextView? = null

    /**
     * True for live items and for every item in a SEARCH_NEWS row, so search news thumbnails show
     * the play icon whether or not they are live.
     */
    private fun shouldShowPlayIcon(
        itemSummary: ItemSummary,
        helper: ListItemConfigHelper
    ): Boolean {
        return (ItemSummaryBinder.isLive(ListUtils.getCustomProperties(itemSummary.customFields))
                || helper.getPageEntryTemplate() == RowType.SEARCH_NEWS.templateValue)
    }

    override fun updateBackground() {
        // Enabled items get the yellow outline and others the default one; nothing changes while
        // no item is bound.
        item?.let {
            imageContainer.setBackgroundResource(if (it.isEnabled) R.drawable.bg_view_outline_yelow else R.drawable.bg_view_outline_default)
        }
    }

    fun bindBadge(itemSummary: ItemSummary?) {
        // A null summary leaves the badge text from the previous binding in place.
        itemSummary?.let {
            ItemSummaryBinder.bindSummaryText(txtBadge, it)
        }
    }

    fun bindTitle(itemSummary: ItemSummary?) {
        // A null summary or a null title keeps the previous title text.
        itemSummary?.let { summary ->
            summary.title?.let {
                txtTitle?.text = it
            }
        }
    }

    fun bindPlayIcon(itemSummary: ItemSummary) {
        val playIcon = this.playIcon
        // Nothing happens when the layout has no play icon view.
        if (playIcon != null) {
            val helper = config
            if (shouldShowPlayIcon(itemSummary, helper)) {
                playIcon.show()
                // The icon is made square at the dimension size, and the params are assigned back
                // so the view takes up the new size.
                val layoutParams = playIcon.layoutParams
                layoutParams?.apply {
                    // Both templates use the same play icon size.
                    val playIconSize = itemView.getResources().getDimensionPixelSize(
                        if (config.getPageEntryTemplate() == RowType.BEIN_T2.templateValue) R.dimen.h5_img_play_size
                        else R.dimen.h5_img_play_size
                    )
                    this.height = playIconSize
                    this.width = playIconSize
                }
                playIcon.layoutParams = layoutParams
            } else {
                playIcon.hide()
            }
        }
    }
}
