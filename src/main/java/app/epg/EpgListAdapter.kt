/*
 * Binds picker view states into rows through data binding and keeps updates small. DiffUtil
 * matches rows by their item. When only `selected` changes, it sends a HighlightPayload, so the
 * row just swaps its selection background instead of rebinding fully. The payload-aware bind
 * always refreshes the sub-items arrow first.
 */
package app.epg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.todtv.tod.R.id as ResourceIds
import app.linear.epgfilter.EpgPickerListItemViewState
import app.ui.binding.ItemArrowBinding
import com.todtv.tod.R

class EpgListAdapter : ListAdapter<EpgPickerListItemViewState, EpgListAdapter.EpgItemViewHolder>(EpgListAdapter.EpgDiffCallback()) {

    override fun onBindViewHolder(holder: EpgItemViewHolder, position: Int) {
        // The binding was attached when onCreateViewHolder inflated the row, so the view state
        // becomes its presenter.
        DataBindingUtil.getBinding<ItemArrowBinding>(holder.itemView)?.setPresenter(getItem(position))
    }

    override fun onBindViewHolder(holder: EpgItemViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        // A non-null subItems, even an empty one, shows the arrow; `!!` throws if the row layout
        // lacks subItemsIndicator.
        if (item.item.subItems != null) {
            holder.findView(ResourceIds.subItemsIndicator)!!.visibility = View.VISIBLE
        } else {
            holder.findView(ResourceIds.subItemsIndicator)!!.visibility = View.GONE
        }
        if (payloads.isEmpty()) {
            // With no payload, the base adapter falls through to the full bind above.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the newest payload is read. Any other payload type changes nothing beyond the
            // indicator.
            val payload = payloads.last()
            when (payload) {
                is HighlightPayload -> {
                    val view = (holder.findView(ResourceIds.selectionBackground) as ImageView)
                    val drawableId = if (payload.highlighted) {
                        R.drawable.bg_blue_rect
                    } else {
                        // Resource id 0 clears the image, which removes the highlight.
                        0
                    }
                    view.setImageResource(drawableId)
                }
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgItemViewHolder {
        val view = DataBindingUtil.inflate<ItemArrowBinding>(LayoutInflater.from(parent.context), R.layout.epg_dialog_list_item, parent, false).root
        return EpgItemViewHolder(view)
    }

    class EpgItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

        /**
         * Only found views are stored, so an id that is missing from the row is searched again on
         * every call.
         */
        private val viewCache = mutableMapOf<Int, View?>()

        fun findView(id: Int): View? {
            return viewCache[id] ?: containerView.findViewById<View>(id)?.also { viewCache[id] = it }
        }
    }

    class HighlightPayload(val highlighted: Boolean)

    class EpgDiffCallback : DiffUtil.ItemCallback<EpgPickerListItemViewState>() {
        override fun areItemsTheSame(oldItem: EpgPickerListItemViewState, newItem: EpgPickerListItemViewState): Boolean {
            // Rows count as the same when their items are equal, even if selection differs.
            return oldItem.item == newItem.item
        }

        override fun areContentsTheSame(oldItem: EpgPickerListItemViewState, newItem: EpgPickerListItemViewState): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(oldItem: EpgPickerListItemViewState, newItem: EpgPickerListItemViewState): Any? {
            // Only a selection change yields a payload; any other content change returns null,
            // which leads to a full rebind.
            return if (oldItem.selected != newItem.selected) {
                return HighlightPayload(newItem.selected)
            } else {
                null
            }
        }
    }
}
