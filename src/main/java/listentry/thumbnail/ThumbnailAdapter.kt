package listentry.thumbnail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model5.ThumbnailUiModel
import axis.android.sdk.app.templates.pageentry.hero.viewholder.ThumbnailItemSummaryViewHolder
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import com.jakewharton.rxrelay2.PublishRelay

/**
 * The thumbnails under a hero carousel, one per page; a tap on one goes to the row's thumbnail
 * click listener with its position, and the selected page is outlined.
 */
open class ThumbnailAdapter(
    private val context: Context,
    private val listItemConfigHelper: ListItemConfigHelper,
    protected var thumbnailUiModels: List<ThumbnailUiModel>?,
    private val pageChangeListener: PublishRelay<Int>
) : RecyclerView.Adapter<ThumbnailItemSummaryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailItemSummaryViewHolder {
        val itemView = LayoutInflater.from(context).inflate(listItemConfigHelper.itemResourceId, parent, false)
        return ThumbnailItemSummaryViewHolder(itemView, listItemConfigHelper, pageChangeListener)
    }

    override fun onBindViewHolder(holder: ThumbnailItemSummaryViewHolder, position: Int) {
        holder.bind(thumbnailUiModels!![position], position, listItemConfigHelper.thumbnailItemClickListener)
    }

    override fun getItemCount(): Int = thumbnailUiModels?.size ?: 0

    override fun getItemId(position: Int): Long = position.toLong()
}
