package app.epg.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import app.model3.ItemSummary
import app.model3.ItemSummary as Summary
import com.todtv.tod.R
import app.adapter.AdapterDelegate

class FullScheduleAdapter(
    private val listItemConfigHelper: ListItemConfigHelper,
    private val clickListener: (ItemSummary) -> Unit
) : AdapterDelegate<Any>() {

    /**
     * Claims every ItemSummary, with no further condition.
     */
    override fun isForViewType(item: Any, position: Int) = item is Summary

    override fun onCreateViewHolder(parent: ViewGroup) =
        FullScheduleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ch2_list_item_full_schedule, parent, false),
            listItemConfigHelper,
            clickListener
        )

    override fun onBindViewHolder(
        items: Any,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as FullScheduleViewHolder).bind(items as Summary)
    }

    /**
     * Summaries with the same id are the same item, and their contents are unchanged only while
     * the summaries are equal, so a different summary at a position is bound again.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any) = (oldItem as Summary).itemId == (newItem as Summary).itemId

    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
}
