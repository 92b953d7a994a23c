/*
 * Fills one subscription row with the plan name and a date label and value. The wording of the
 * label and value depends on whether the plan renews.
 */
package app.account.pin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.todtv.tod.R
import com.todtv.tod.R.id as ResourceIds

class SubscriptionItemHolder(
    val containerView: View
) : RecyclerView.ViewHolder(containerView) {
    fun bindItem(item: SubscriptionViewState) {
        containerView.findViewById<TextView>(ResourceIds.subscriptionPlanName).text =
            item.planName
        // An empty nextBillingDate hides both date views. The texts below are still assigned even
        // while the views are hidden.
        if (item.nextBillingDate.isEmpty()) {
            containerView.findViewById<TextView>(ResourceIds.subscriptionDate).visibility =
                View.GONE
            containerView.findViewById<TextView>(ResourceIds.subscriptionDateLabel).visibility =
                View.GONE
        } else {
            containerView.findViewById<TextView>(ResourceIds.subscriptionDate).visibility =
                View.VISIBLE
            containerView.findViewById<TextView>(ResourceIds.subscriptionDateLabel).visibility =
                View.VISIBLE
        }

        // Renewable plans show nextBillingDate unchanged under the next-billing label. Other plans
        // get nextBillingDate and time passed, in that argument order, into the available-until
        // format string, with the available-until label.
        if (item.isRenewable) {
            containerView.findViewById<TextView>(ResourceIds.subscriptionDateLabel).text =
                containerView.context.getText(R.string.account_subscription_next_billing_date)
            containerView.findViewById<TextView>(ResourceIds.subscriptionDate).text =
                item.nextBillingDate
        } else {
            containerView.findViewById<TextView>(ResourceIds.subscriptionDate).text =
                String.format(
                    containerView.getContext().getString(R.string.available_until_date_time_format),
                    item.nextBillingDate,
                    item.time
                )
            containerView.findViewById<TextView>(ResourceIds.subscriptionDateLabel).text =
                containerView.context.getText(R.string.subscription_available_until)
        }
    }
}
