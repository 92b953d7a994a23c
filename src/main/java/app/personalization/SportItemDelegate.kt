/*
 * Supplies the sport rows of SportAdapter: each SummaryItem is inflated as
 * personalization_sport_list_item and bound by SportViewHolder, which is given the adapter so it
 * can read selection counts and refresh rows.
 */
package app.personalization

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import app.personalization2.SummaryItem
import com.todtv.tod.R

class SportItemDelegate(private val adapter: SportAdapter) : AdapterDelegate<Any>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.personalization_sport_list_item, parent, false)
        return SportViewHolder(itemView)
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        // These casts assume isForViewType accepted both items as SummaryItem; equal contents
        // means SummaryItem's equals holds.
        val oldContent = oldItem as SummaryItem
        val newContent = newItem as SummaryItem
        return oldContent == newContent
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        val oldContent = oldItem as SummaryItem
        val newContent = newItem as SummaryItem
        // Two rows count as the same item when their summary itemIds match, including when both
        // summaries are null.
        return oldContent.summary?.itemId == newContent.summary?.itemId
    }

    override fun isForViewType(items: Any, position: Int): Boolean {
        return items is SummaryItem
    }

    override fun onBindViewHolder(items: Any, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val item = items as SummaryItem
        (holder as SportViewHolder).bind(item, adapter)
    }
}
