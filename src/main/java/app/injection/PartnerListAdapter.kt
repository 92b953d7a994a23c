package app.injection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.todtv.tod.R

class PartnerListAdapter(private val items: List<BasePartnerViewState>, private val clickListener: (BasePartnerViewState) -> Unit) : androidx.recyclerview.widget.RecyclerView.Adapter<BaseViewHolder<*>>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = items[position]
        // These casts rely on getItemViewType pairing each state type with the holder built for
        // its layout; a mismatch throws ClassCastException.
        when (holder) {
            is ButtonHolder -> holder.bind(item as PlaceholderItem, clickListener)
            is PartnerCardViewHolder -> holder.bind(item as PartnerViewState, clickListener)
            is PartnerNameViewHolder -> holder.bind(item as PartnerNameViewState, clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val v: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.provider_footer_list_item -> ButtonHolder(v)
            R.layout.provider_header_list_item -> PartnerNameViewHolder(v)
            R.layout.provider_list_item -> PartnerCardViewHolder(v)
            else -> ItemViewHolder(v)
        }
    }

    /**
     * The layout resource id doubles as the view type, which onCreateViewHolder inflates directly.
     * This when is exhaustive because the state class is sealed.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is PartnerViewState -> R.layout.provider_list_item
            is PartnerNameViewState -> R.layout.provider_header_list_item
            is PlaceholderItem -> R.layout.provider_footer_list_item
        }
    }
}
