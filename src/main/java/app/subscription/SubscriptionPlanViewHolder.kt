/*
 * Shows subscription plans in a grid inside a page fragment and routes plan taps to purchases.
 * bindData gets a BillingViewModel scoped to the fragment and restores purchases. Once
 * filterAvailablePlans emits, it wires the scroll button, the LiveData observers and the promo
 * fragment's period pickers. The observers fill the monthly, yearly and event buffers and push one
 * list into the grid through submitPlans. A picker tap swaps the grid to its matching buffer.
 * Several steps force-unwrap views from the fragment's view, so that view must exist whenever an
 * emission or LiveData update arrives.
 */
package app.subscription

import analytics.events2.SubscriptionEvent
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import app.billing2.BillingViewModel
import com.todtv.tod.R.id as ResourceIds
import pageentry.base.BaseViewHolder
import app.pageentry2.PageAnalyticsTracker
import subscription.ui.SubscriptionPlanAdapter
import app.ui2.ViewUtils
import axis.android.sdk.app.templates.page.promo.BeinSubscribePromoFragment
import axis.android.sdk.client.app.AxisApplication
import com.todtv.tod.R

class SubscriptionPlanViewHolder(
    itemView: View,
    private val fragment: Fragment,
    private val viewModel: PageAnalyticsTracker,
    position: Int
) : BaseViewHolder<PageAnalyticsTracker>(itemView, fragment, position, viewModel) {

    /**
     * Assigned only in bindData; the adapter callbacks and every observer read it, so none of them
     * may run before bindData.
     */
    private lateinit var billingViewModel: BillingViewModel
    private val pageFragment: Fragment
        get() = fragment
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Buffers that the observers append to with addAll on each emission; the picker handlers
     * replay them into the grid.
     */
    private val monthlyPlans = mutableListOf<BillingViewModel.PlanDetails>()
    private val yearlyPlans = mutableListOf<BillingViewModel.PlanDetails>()
    private val eventPlans = mutableListOf<BillingViewModel.PlanDetails>()

    /**
     * The adapter attached to the grid in bindPlans; it passes the content flag through to
     * purchase unchanged and reports info taps as SUBSCRIPTION_SHOW_MORE.
     */
    private val monthlyAdapter = SubscriptionPlanAdapter(
        onPlanSelected = { selectedPlan, withContent ->
            billingViewModel.purchase(fragment.requireActivity(), selectedPlan, withContent)
        },
        onPlanInfo = {
            billingViewModel.trackSubscriptionEvent(
                SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_SHOW_MORE, it
            )
        }
    )

    /**
     * Unlike monthlyAdapter, this adapter inverts the content flag before calling purchase.
     */
    private val yearlyAdapter = SubscriptionPlanAdapter(
        onPlanSelected = { selectedPlan, withContent ->
            billingViewModel.purchase(fragment.requireActivity(), selectedPlan, withContent.not())

        },
        onPlanInfo = {
            billingViewModel.trackSubscriptionEvent(
                SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_SHOW_MORE, it
            )
        }
    )

    override fun bindData() {
        // Builds the BillingViewModel from the application context, cast to AxisApplication, plus
        // the tracker's contentActions; the cast to T is unchecked.
        val viewModelFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val app = pageFragment.requireContext().applicationContext as AxisApplication

                return BillingViewModel(
                    app, viewModel.contentActions
                ) as T
            }
        }

        // Scoped to pageFragment, so later binds on the same fragment get the same instance back
        // and the factory is not called again.
        billingViewModel = ViewModelProviders
            .of(pageFragment, viewModelFactory)
            .get(BillingViewModel::class.java)

        billingViewModel.restorePurchases()

        // Setup waits for the first emission, and each emission runs the whole block again,
        // registering a fresh set of observers.
        billingViewModel.filterAvailablePlans()
            .subscribe { _ ->
                bindScrollClick()
                observePromoState()
                observePlans()
                bindPromoFragment(fragment)
                scrollToTop()
            }

        // The span count comes only from this empty list: a count of 0 gives 2 columns on tablets
        // and 1 on phones.
        bindPlans(emptyList())
    }

    override fun releaseResources() {

    }

    private fun scrollToTop() {
        pageFragment.view?.findViewById<NestedScrollView>(R.id.nested_list)!!
            .smoothScrollTo(0, 0)
    }

    private fun observePromoState() {
        // The emitted value is ignored; any update leaves the screen if the fragment is the promo
        // fragment.
        billingViewModel.billingState2.observe(pageFragment) {
            (pageFragment as? BeinSubscribePromoFragment)?.navigateUp()
        }

        // purchaseContainer is visible only while the emitted value is true.
        billingViewModel.purchaseEnabled2.observe(pageFragment) {
            val view = pageFragment.view?.findViewById<ConstraintLayout>(ResourceIds.purchaseContainer)!!
            view.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun bindScrollClick() {
        pageFragment.view?.findViewById<TextView>(ResourceIds.scrollTopButton)!!.setOnClickListener(::onScrollClick)
    }

    private fun onScrollClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        scrollToTop()
    }

    private fun bindPromoFragment(fragment: Fragment) {
        // Only the promo fragment has period pickers; with any other fragment, the grid keeps
        // whatever the observers submit.
        if (fragment is BeinSubscribePromoFragment) {
            fragment.setMonthlyPickerClickListener { onMonthlyPeriodClick(fragment, it) }
            fragment.setYearPickerClickListener { onYearlyPeriodClick(fragment, it) }
            fragment.setEventPickerClickListener { onEventPeriodClick(fragment, it) }
        }
    }

    private fun onMonthlyPeriodClick(fragment: Fragment, view: View) {
        ViewClickInstrumentation.trackClick(view)
        submitPlans(monthlyPlans)
        // The unchecked cast holds because bindPromoFragment registers this handler only on a
        // BeinSubscribePromoFragment.
        viewModel.trackSubscription(
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_PERIOD_SELECTED,
            (fragment as BeinSubscribePromoFragment).monthlyPicker.text.toString()
        )
    }

    private fun onYearlyPeriodClick(fragment: Fragment, view: View) {
        ViewClickInstrumentation.trackClick(view)
        submitPlans(yearlyPlans)
        viewModel.trackSubscription(
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_PERIOD_SELECTED,
            (fragment as BeinSubscribePromoFragment).yearPicker.text.toString()
        )
    }

    private fun onEventPeriodClick(fragment: Fragment, view: View) {
        ViewClickInstrumentation.trackClick(view)
        submitPlans(eventPlans)
        // eventPicker is nullable; when it is absent, the label reported is the string "null".
        viewModel.trackSubscription(
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_PERIOD_SELECTED,
            (fragment as BeinSubscribePromoFragment).eventPicker?.text.toString()
        )
    }

    private fun observePlans() {
        // Any emission sends a promo fragment home, whatever the value.
        billingViewModel.canRestore2.observe(pageFragment) {
            (fragment as? BeinSubscribePromoFragment)?.openHome()
        }

        // Available plans only reveal the container here; the list is handed to updatePendingPlans
        // rather than shown.
        billingViewModel.availablePlans2.observe(pageFragment) {
            showPlanContainer(it)
            billingViewModel.updatePendingPlans(it)
        }

        billingViewModel.unavailablePlans2.observe(pageFragment) {
            showPlanContainer(it)
            billingViewModel.splitPlansByCycle(it)
        }

        // Monthly plans go straight to the grid only once setMonthlyTabSelected has hidden the
        // event picker; otherwise they are only buffered for the monthly picker.
        billingViewModel.monthlyPlans2.observe(pageFragment) {
            // render monthly plans when the event tab is hidden
            if (fragment.view?.findViewById<TextView>(R.id.event_picker)!!.visibility == View.GONE) {
                submitPlans(it)
            }
            monthlyPlans.addAll(it)
        }

        billingViewModel.yearlyPlans2.observe(pageFragment) {
            yearlyPlans.addAll(it)
        }

        // Pending plans are shown at once and also kept as the event tab's buffer.
        billingViewModel.pendingPlans2.observe(pageFragment) {
            submitPlans(it)
            eventPlans.addAll(it)
        }

        billingViewModel.noPlansAvailable.observe(pageFragment) {
            if (fragment is BeinSubscribePromoFragment)
                fragment.emptyPromoMessage
                    .visibility = if (it) View.VISIBLE else View.GONE
        }

        // When true, this hides the event picker and clicks the monthly picker, which submits the
        // monthly buffer.
        billingViewModel.filteredEmpty2.observe(pageFragment) {
            setMonthlyTabSelected(it)
        }

        // When true, this hides the monthly and yearly pickers and clicks the event picker, which
        // submits the event buffer.
        billingViewModel.yearlyEmpty2.observe(pageFragment) {
            setYearlyTabSelected(it)
        }
    }

    private fun bindPlans(plans: List<BillingViewModel.PlanDetails>) {
        // The list is looked up in itemView, not in the fragment's view like the pickers and
        // buttons.
        val planContainer = itemView.findViewById<RecyclerView>(ResourceIds.planList)
        planContainer.let { recyclerView ->
            val isTablet = ViewUtils.isTablet(recyclerView.context)
            val spanCount = computeSpanCount(isTablet, plans.size)

            layoutManager = GridLayoutManager(recyclerView.context, spanCount)

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = monthlyAdapter
            addSpacingDecoration(recyclerView, isTablet)

            submitPlans(plans)
        }
    }

    private fun addSpacingDecoration(recyclerView: RecyclerView, isTablet: Boolean) {
        // The decoration is added only once, so a repeated bind does not stack extra offsets.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(PlanItemDecoration(recyclerView, isTablet))
        }
    }

    // at most two columns on tablets and one on phones
    private fun computeSpanCount(isTablet: Boolean, count: Int): Int {
        // Examples: tablet with 5 plans gives 2, tablet with 1 stays 1, phone with 3 gives 1; a
        // negative count passes through unchanged.
        var spanCount = count

        if (isTablet && (spanCount >= 2 || spanCount == 0)) {
            spanCount = 2
        }
        else if (!isTablet && (spanCount >= 1 || spanCount == 0)) {
            spanCount = 1
        }

        return spanCount
    }

    /**
     * Maps each plan to its beinPlan and returns the list as Any, which trackSubscription then
     * receives.
     */
    private fun extractPlanIds(list: List<BillingViewModel.PlanDetails>): Any {
        return list.map { it.beinPlan }
    }

    private fun submitPlans(plans: List<BillingViewModel.PlanDetails>, isYearly: Boolean = false) {
        if (isYearly) {
            yearlyAdapter.setPlans(plans)
        } else {
            monthlyAdapter.setPlans(plans)
        }

        // An empty list still clears the adapter but sends no tracking event.
        if (plans.isNotEmpty()) {
            viewModel.trackSubscription(
                SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_VIEW_ITEM_LIST,
                extractPlanIds(plans)
            )
        }
    }

    private fun showPlanContainer(plans: List<BillingViewModel.PlanDetails>) {
        // This only ever makes the container visible; an empty list leaves it as it was.
        if (fragment is BeinSubscribePromoFragment && plans.isNotEmpty()) {
            fragment.todPackagesHolder.visibility = View.VISIBLE
        }
    }

    private fun setMonthlyTabSelected(selected: Boolean) {
        if (fragment is BeinSubscribePromoFragment) {
            fragment.view?.findViewById<TextView>(R.id.event_picker)!!.visibility = if (selected) View.GONE else View.VISIBLE
            if (selected) {
                fragment.monthlyPicker.performClick()
            }
        }
    }

    private fun setYearlyTabSelected(selected: Boolean) {
        if (fragment is BeinSubscribePromoFragment) {
            fragment.monthlyPicker.visibility = if (selected) View.GONE else View.VISIBLE
            fragment.yearPicker.visibility = if (selected) View.GONE else View.VISIBLE

            if (selected) {
                fragment.view?.findViewById<TextView>(R.id.event_picker)!!.performClick()
            }
        }
    }

    /**
     * Every item gets top padding. On tablets, even adapter positions get half the padding on the
     * right and odd ones half on the left, so the gap between two columns adds up to one padding;
     * for example, 16px becomes 8 + 8.
     */
    class PlanItemDecoration(view: RecyclerView, private val isTablet: Boolean) : RecyclerView.ItemDecoration() {

        private val paddingPx = view.resources.getDimensionPixelSize(R.dimen.subscription_plan_list_item_padding)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.top = paddingPx

            if (isTablet) {
                // A view without an adapter position gives -1, and -1 % 2 is -1, so it takes the
                // left-offset branch.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = paddingPx / 2
                } else {
                    outRect.left = paddingPx / 2
                }
            }
        }
    }

    companion object Companion
}
