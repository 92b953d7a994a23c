/*
 * A RecyclerView adapter that lists subscription plans. Each plan is bound by
 * SubscriptionPlanItemViewHolder together with the selection and info callbacks given to the
 * constructor. The adapter keeps its own list of plans. setPlans replaces that list wholesale and
 * redraws every row.
 */
package subscription.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.billing2.BillingViewModel
import app.callback.Callback
import app.callback.ClickListener2
import axis.android.sdk.billing.subscriptions.SubscriptionPlanItemViewHolder
import layout.binding.ItemDetailBinding

class SubscriptionPlanAdapter(
    private val onPlanSelected: ClickListener2<in String, in Boolean, Unit>,
    private val onPlanInfo: Callback<in String, Unit>,
) : RecyclerView.Adapter<SubscriptionPlanItemViewHolder>() {

    private val plans = mutableListOf<BillingViewModel.PlanDetails>()

    override fun onBindViewHolder(holder: SubscriptionPlanItemViewHolder, position: Int) {
        val plan = plans[position]
        holder.bindPlan(plan, onPlanSelected, onPlanInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionPlanItemViewHolder {
        // The layout is inflated without a parent, so the parent's layout params are not applied
        // to the row root.
        val binding = ItemDetailBinding.inflate(LayoutInflater.from(parent.context))
        return SubscriptionPlanItemViewHolder(binding.root)
    }

    /**
     * Passing null or an empty list clears the adapter. Entries are copied into the adapter's own
     * list, so later changes to the caller's list don't affect what is shown.
     */
    fun setPlans(plans: List<BillingViewModel.PlanDetails>?) {
        this.plans.clear()
        plans?.let { this.plans.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = plans.size
}
