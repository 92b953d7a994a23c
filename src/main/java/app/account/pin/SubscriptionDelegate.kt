/*
 * Adapter delegate that creates and binds subscription rows for a DelegationAdapter. It claims any
 * item that is a SubscriptionViewState and binds it through SubscriptionItemHolder.
 */
package app.account.pin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.todtv.tod.R
import app.adapter.AdapterDelegate

class SubscriptionDelegate : AdapterDelegate<SubscriptionViewState>() {
    override fun isForViewType(items: Any, position: Int): Boolean =
        items is SubscriptionViewState

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SubscriptionItemHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.account_subscription_item, parent, false
            )
        )

    /**
     * Both casts assume the holder came from this delegate's onCreateViewHolder and the item
     * passed isForViewType.
     */
    override fun onBindViewHolder(
        items: Any,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as SubscriptionItemHolder).bindItem(items as SubscriptionViewState)
    }

    override fun areItemsTheSame(
        oldItem: SubscriptionViewState,
        newItem: SubscriptionViewState
    ): Boolean = oldItem.id == newItem.id

    /**
     * Data-class equality covers all five fields. A row with the same id but a new planName counts
     * as the same item with changed contents, so it is rebound in place.
     */
    override fun areContentsTheSame(
        oldItem: SubscriptionViewState,
        newItem: SubscriptionViewState
    ): Boolean = oldItem == newItem
}
