/*
 * Binds one billing plan from PlanDetails into a RecyclerView row, including a nested list of
 * bullet entries. bindPlan fills the views and wires clicks to companion handlers, which receive
 * the holder explicitly. The nested BulletAdapter holds the only mutable state, an expanded flag:
 * the first bullet shows until learn_more expands the list, and learn_less collapses it again. A
 * plan click passes the product id and a flag taken from the product type to the caller's
 * listener.
 */
package axis.android.sdk.billing.subscriptions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import app.dialog.CommonUtils
import app.model3.DesignPlanEntry
import app.model3.Plan
import app.util.CustomFields
import app.util2.hide
import app.util2.makeInvisible
import app.util2.setTextOrHide
import app.util2.show
import com.todtv.tod.R
import axis.android.sdk.uicomponents.widget.StartDrawableTextView
import com.bumptech.glide.Glide
import layout.binding.ItemTextBinding
import app.billing2.BillingViewModel.PlanDetails

class SubscriptionPlanItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every call installs a new bullet adapter, so a rebound row always starts collapsed.
     */
    fun bindPlan(
            planDetail: PlanDetails,
            selectedPlanListener: (String, Boolean) -> Unit,
            onShowMoreClickListener: (String) -> Unit) {

        val plan = planDetail.beinPlan

        itemView.findViewById<TextView>(R.id.plan_title).text = plan.title
        // The price goes through toInt before display, so any fractional part is dropped.
        itemView.findViewById<TextView>(R.id.plan_price).text = plan.price.toInt().toString()
        itemView.findViewById<TextView>(R.id.plan_period).text = getPeriodText(plan)
        with (itemView.findViewById<TextView>(R.id.plan_label)) {
            text = if (CommonUtils.hasAddonTag(plan)) itemView.context.resources.getString(R.string.plan_addon_label)
            else itemView.context.resources.getString(R.string.plan_standard_label)
        }

        with (itemView.findViewById<TextView>(R.id.pack_trail)) {
            // A null or empty description hides the view with makeInvisible.
            if (plan.description.isNullOrEmpty()) {
                makeInvisible()
            }
            else text = plan.description

            // This step writes the same view as the description step and runs after it, so it
            // decides the final state: formatted trial text, or invisible.
            if (plan.hasTrialPeriod) {
                val trail = itemView.context.resources.getString(R.string.subscription_plan_trail)
                setTextOrHide(String.format(trail, plan.trialPeriodDays))
            } else makeInvisible()
        }

        bindCurrency(plan)
        bindHeroImage(plan)
        bindBullets(plan.design.entries)

        itemView.findViewById<TextView>(R.id.plan_label).setOnClickListener {
            onPlanClicked(planDetail, selectedPlanListener, it)
        }

        // The expand and collapse controls appear only with at least two entries, because the
        // collapsed list already shows the first one. learn_less starts hidden to match the fresh,
        // collapsed adapter.
        if (plan.design.entries.size > 1) {
            itemView.findViewById<StartDrawableTextView>(R.id.learn_more).apply {
                show()
                setOnClickListener {
                    onShowMoreClicked(this@SubscriptionPlanItemViewHolder, planDetail, onShowMoreClickListener, it)
                }
            }
            itemView.findViewById<StartDrawableTextView>(R.id.learn_less).apply {
                hide()
                setOnClickListener {
                    onShowLessClicked(this@SubscriptionPlanItemViewHolder, it)
                }
            }
        } else {
            itemView.findViewById<StartDrawableTextView>(R.id.learn_more).hide()
        }
    }

    private fun bindBullets(list: List<DesignPlanEntry>) {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.bullets)
        // Vertical scrolling is disabled so the nested list does not scroll on its own inside the
        // row.
        val layoutManager = object: LinearLayoutManager(recyclerView.context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = BulletAdapter(list)
    }

    /**
     * Only MONTH and YEAR map to strings; any other period type yields empty text.
     */
    private fun getPeriodText(plan: Plan): CharSequence = when (plan.billingPeriodTypeEn) {
        Plan.BillingPeriodType.MONTH -> itemView.context.getString(R.string.plan_monthly)
        Plan.BillingPeriodType.YEAR -> itemView.context.getString(R.string.plan_yearly)
        else -> ""
    }

    private fun bindCurrency(plan: Plan) {
        val currencySymbol = CustomFields.getCustomString(plan.getCustomFields(), "currencySymbol")
        // A null or blank currencySymbol hides the mark instead of showing empty text.
        if (currencySymbol.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.currency_mark).makeInvisible()
        } else {
            itemView.findViewById<TextView>(R.id.currency_mark).text = currencySymbol
        }
    }

    private fun bindHeroImage(plan: Plan) {
        // The safe cast gives null when images is not a Map. A missing map or a missing hero3x1
        // key skips Glide and leaves the ImageView as it was.
        val heroImage = (plan.design.images as? Map<*,*>)?.get("hero3x1")
        if (heroImage != null) {
            Glide.with(itemView.context)
                    .load(heroImage)
                    .into(itemView.findViewById<ImageView>(R.id.hero_image))
        }
    }

    protected class BulletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindBullet(planBullet: DesignPlanEntry) {
            itemView.findViewById<StartDrawableTextView>(R.id.bullet_text).text = planBullet.context
        }
    }

    /**
     * isExtended decides how many bullets getItemCount reports. It starts false in each adapter
     * that bindPlan creates.
     */
    protected class BulletAdapter(private val bullets: List<DesignPlanEntry>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var isExtended = false

        fun collapse() {
            isExtended = false
            notifyItemRangeRemoved(1, itemCount-1)
            // A full data-set change makes the list rebind against the one-bullet count.
            notifyDataSetChanged()
        }

        fun expand() {
            isExtended = true
            notifyItemRangeChanged(1, 1)
        }

        // While collapsed only the first bullet is shown
        override fun getItemCount(): Int {
            // Worked counts: no bullets gives 0, and three bullets give 1 while collapsed and 3
            // when extended.
            return when {
                bullets.size < 1 -> bullets.size
                isExtended -> bullets.size
                else -> 1
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only creates BulletViewHolder, so this check passes. position
            // stays below getItemCount, so it is always within bullets.
            if (holder is BulletViewHolder)  holder.bindBullet(bullets[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val root = ItemTextBinding.inflate(LayoutInflater.from(parent.context)).root
            return BulletViewHolder(root)
        }

        companion object
    }

    companion object {
        private fun onPlanClicked(
                planDetail: PlanDetails,
                selectedPlanListener: (String, Boolean) -> Unit,
                view: View) {
            ViewClickInstrumentation.trackClick(view)

            planDetail.productDetails?.let {
                // If productDetails or its productId is null, the listener is not called. The
                // return inside the inline let exits onPlanClicked itself.
                val productId = it.productId ?: return

                // Product type subs passes false as the second argument; any other type, including
                // null, passes true.
                if (planDetail.productDetails?.productType == "subs") {
                    selectedPlanListener.invoke(productId, false)
                } else {
                    selectedPlanListener.invoke(productId, true)
                }
            }
        }

        private fun onShowMoreClicked(
                holder: SubscriptionPlanItemViewHolder,
                planDetail: PlanDetails,
                onShowMoreClickListener: (String) -> Unit,
                view: View) {
            ViewClickInstrumentation.trackClick(view)

            val adapter = holder.itemView.findViewById<RecyclerView>(R.id.bullets).adapter
            // The title is reported only when titleEn is non-null, and the expansion below does
            // not depend on it.
            planDetail.beinPlan.titleEn?.let { onShowMoreClickListener.invoke(it) }
            // The buttons swap only when the nested adapter is a BulletAdapter, which bindBullets
            // installs.
            if (adapter is BulletAdapter) {
                adapter.expand()
                holder.itemView.findViewById<StartDrawableTextView>(R.id.learn_more).hide()
                holder.itemView.findViewById<StartDrawableTextView>(R.id.learn_less).show()
            }
        }

        private fun onShowLessClicked(
                holder: SubscriptionPlanItemViewHolder,
                view: View) {
            ViewClickInstrumentation.trackClick(view)

            val adapter = holder.itemView.findViewById<RecyclerView>(R.id.bullets).adapter
            // Mirrors onShowMoreClicked: the list collapses to one bullet, then learn_more is
            // shown and learn_less is hidden.
            if (adapter is BulletAdapter) {
                adapter.collapse()
                holder.itemView.findViewById<StartDrawableTextView>(R.id.learn_more).show()
                holder.itemView.findViewById<StartDrawableTextView>(R.id.learn_less).hide()
            }
        }
    }
}
