/*
 * Binds the account subscriptions section. It shows either a list of active subscriptions with
 * links for managing them or an empty state, plus a promo button and a notice. Every decision
 * comes from the SubscriptionsPage view model, queried on each bindData. The list rows come from a
 * fresh SubscriptionAdapter holding one SubscriptionDelegate, and applyVisibility controls the
 * notice. Opening the store's subscriptions page is the only action handled here rather than in
 * the view model.
 */
package app.account.pin

import app.analytics.bridge.ViewClickInstrumentation
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import pageentry.base.BaseViewHolder
import app.config.Platform
import app.config.PlatformConfig
import com.todtv.tod.R.id as ResourceIds
import app.adapter.DelegationAdapter
import app.util2.hide
import app.util2.show
import app.account.SubscriptionsPage

class SubscriptionHolder(
    val containerView: View,
    fragment: Fragment,
    private val viewModel: SubscriptionsPage,
    layout: Int
) : BaseViewHolder<SubscriptionsPage>(containerView, fragment, layout, viewModel) {
    override fun bindData() {
        // The promo button is only ever hidden here, never made visible, and it gets its click
        // listener in either case.
        if (!viewModel.isGeneralFlagSet()) {
            containerView.findViewById<Button>(ResourceIds.btnPromo).visibility =
                View.GONE
        }
        if (viewModel.hasActiveSubscriptions()) {
            showSubscriptionDetails()
        } else {
            showEmptyState()
        }
        containerView.findViewById<Button>(ResourceIds.btnPromo)?.setOnClickListener { view ->
            ViewClickInstrumentation.trackClick(view)
            viewModel.openPromoPage()
        }
    }

    private fun showSubscriptionDetails() {
        containerView.findViewById<View>(ResourceIds.subscriptionLayout).visibility = View.VISIBLE
        containerView.findViewById<View>(ResourceIds.noSubscriptionLayout).visibility = View.GONE
        setupRecycler(containerView.findViewById(ResourceIds.subscriptionRV))
        if (viewModel.hasGooglePlaySubscription()) {
            itemView.findViewById<View>(ResourceIds.manageSubscription).show()
            // OR-ing keeps the TextView's existing paint flags and adds the underline.
            itemView.findViewById<TextView>(ResourceIds.manageSubscriptionLink).paintFlags =
                Paint.UNDERLINE_TEXT_FLAG or itemView.findViewById<TextView>(ResourceIds.manageSubscriptionLink).paintFlags
            itemView.findViewById<TextView>(ResourceIds.manageSubscriptionLink)
                .setOnClickListener { view ->
                    ViewClickInstrumentation.trackClick(view)
                    openSubscriptionsPage()
                }
        } else {
            itemView.findViewById<View>(ResourceIds.manageSubscription).hide()
        }
        // Web management is shown when there is neither a Play subscription nor an account pin. It
        // is hidden only when hasNoGooglePlaySubscription is false; otherwise its visibility is
        // left as it was.
        if (viewModel.hasNoGooglePlaySubscription()) {
            if (!viewModel.hasAccountPin()) {
                itemView.findViewById<View>(ResourceIds.manageSubscriptionOnWeb).show()
            }
        } else {
            itemView.findViewById<View>(ResourceIds.manageSubscriptionOnWeb).hide()
        }
        applyVisibility(true)
    }

    private fun showEmptyState() {
        containerView.findViewById<View>(ResourceIds.noSubscriptionLayout).visibility = View.VISIBLE
        containerView.findViewById<View>(ResourceIds.subscriptionLayout).visibility = View.GONE
        // With an account pin, the notice is not touched here and keeps its previous visibility.
        if (!viewModel.hasAccountPin()) {
            applyVisibility(true)
        }
    }

    // Never shown on Huawei builds
    private fun applyVisibility(visible: Boolean) {
        // Safe call: layouts without subscriptionNotice are skipped. Both call sites shown pass
        // true, so the platform check alone decides between show and hide.
        containerView.findViewById<View?>(ResourceIds.subscriptionNotice)?.apply {
            if (visible && PlatformConfig.defaultPlatform != Platform.HUAWEI) {
                show()
            } else {
                hide()
            }
        }
    }

    override fun releaseResources() {}

    private fun setupRecycler(recycler: RecyclerView) {
        // A new adapter per bind means the rows are set once per bind instead of being diffed
        // against earlier rows.
        recycler.adapter = SubscriptionAdapter().apply {
            this@apply.addDelegate(SubscriptionDelegate())
            this@apply.setItems(viewModel.getSubscriptionItems(recycler.context))
        }
    }

    private fun openSubscriptionsPage() {
        // If no app can open the link, the exception is printed and the tap has no visible effect.
        try {
            fragment.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
            )
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds no members to DelegationAdapter.
     */
    class SubscriptionAdapter : DelegationAdapter()

    companion object
}
