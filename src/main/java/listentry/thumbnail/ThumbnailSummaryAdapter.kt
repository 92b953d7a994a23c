/*
 * RecyclerView adapter for a thumbnail strip that pairs each thumbnail model with the summary item
 * at the same position. Binding first runs the base thumbnail binding, then adds the title, badge
 * and play icon taken from the summary. updateSelection marks one thumbnail enabled and
 * updateItems swaps both lists; neither of them calls a notify method here.
 */
package listentry.thumbnail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.model3.ItemSummary
import app.model5.ThumbnailUiModel
import axis.android.sdk.app.templates.pageentry.hero.viewholder.BeinThumbnailItemSummaryViewHolder
import axis.android.sdk.app.templates.pageentry.hero.viewholder.ThumbnailItemSummaryViewHolder
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import com.jakewharton.rxrelay2.PublishRelay
internal class ThumbnailSummaryAdapter(
    private val context: Context,
    private val listItemConfigHelper: ListItemConfigHelper,
    thumbnailUiModels: List<ThumbnailUiModel>,
    summaryItems: List<ItemSummary>,
    private val pageChangeListener: PublishRelay<Int>
) :
    ThumbnailAdapter(context, listItemConfigHelper, thumbnailUiModels, pageChangeListener) {

    private var summaryItems: List<ItemSummary>

    init {
        this.summaryItems= summaryItems
    }

    /**
     * summaryItems needs an entry for every position that gets bound, or the lookup throws
     * IndexOutOfBoundsException. The cast holds because onCreateViewHolder only builds that holder
     * type.
     */
    override fun onBindViewHolder(holder: ThumbnailItemSummaryViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val viewHolder =  holder as BeinThumbnailItemSummaryViewHolder
        val itemSummary = summaryItems[position]
        viewHolder.bindTitle(itemSummary)
        viewHolder.bindBadge(itemSummary)
        viewHolder.bindPlayIcon(itemSummary)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeinThumbnailItemSummaryViewHolder {
        val itemView = LayoutInflater.from(context).inflate(listItemConfigHelper.itemResourceId, parent, false)
        return BeinThumbnailItemSummaryViewHolder(itemView, listItemConfigHelper, pageChangeListener)
    }

    // Enables only the thumbnail at the given position
    fun updateSelection(position: Int) {
        // Example: with four models and a position of 2, the flags become false, false, true,
        // false. A position outside the list disables all of them.
        var i: Int = 0
        for (thumbnailUiModel in thumbnailUiModels!!) {
            thumbnailUiModel.isEnabled = i==position
            i++
        }
    }

    /**
     * The two lists are replaced together so that index i in one still matches index i in the
     * other, which onBindViewHolder relies on.
     */
    fun updateItems(summaryItems: List<ItemSummary>, thumbnailUiModels: List<ThumbnailUiModel>) {
        this.summaryItems = summaryItems
        this.thumbnailUiModels = thumbnailUiModels
    }
}
