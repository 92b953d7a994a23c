/*
 * Turns the account's active subscriptions into view states and answers questions about them, such
 * as whether any came through Google Play, for a subscriptions screen. It also routes to a static
 * delete-account page and to a promo page through the page actions. Dates are formatted with
 * patterns from the regional UI config. When that path yields null, a locale-based format is used,
 * and a missing date becomes an empty string.
 */
package app.account

import android.content.Context
import app.account.pin.SubscriptionViewState
import app.dialog.CommonUtils
import app.dialog.formatLocalizedDate
import app.dialog.formatWithPattern
import app.model3.Page
import app.model3.PageEntry
import app.model3.PageSummary
import app.model3.Subscription
import app.page.StaticPageTemplate
import app.page.PageTemplate
import axis.android.sdk.client.account.AccountContentHelper
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.page.PageRoute

class SubscriptionsPage(
    page: Page,
    pageEntry: PageEntry,
    contentActions: ContentActions,
    accountContentHelper: AccountContentHelper
) : BaseAccountPresenter(page, pageEntry, contentActions, accountContentHelper) {

    /**
     * Each id is the subscription's hash code as text, so equal subscriptions get the same id.
     */
    fun getSubscriptionItems(context: Context): List<SubscriptionViewState> {
        return accountContentHelper.activeSubscriptions.map { subscription ->
            SubscriptionViewState(
                subscription.hashCode().toString(),
                getSubscriptionName(subscription),
                formatBillingDate(context, subscription),
                formatExpiryDate(context, subscription),
                subscription.isRenewable
            )
        }
    }

    private fun getSubscriptionName(subscription: Subscription?): String {
        return subscription?.name ?: ""
    }

    /**
     * Uses the date-with-year pattern. If formatting with it gives null, the localized form is
     * used, and a missing billing date yields an empty string.
     */
    private fun formatBillingDate(context: Context, subscription: Subscription?): String {
        val pattern = contentActions.configActions.configModel?.appConfig?.regional?.ui?.dateFormatWithYear
        val billingDate = subscription?.nextBillingDate?.toDateTime()?.toDate()
        return (billingDate?.let { it.formatWithPattern(pattern) }
            ?: billingDate?.let { it.formatLocalizedDate(context) }) ?: ""
    }

    /**
     * Formats the next billing date with the time format pattern and uses the same fallbacks as
     * formatBillingDate.
     */
    private fun formatExpiryDate(context: Context, subscription: Subscription?): String {
        val pattern = contentActions.configActions.configModel?.appConfig?.regional?.ui?.timeFormat
        val expiryDate = subscription?.nextBillingDate?.toDateTime()?.toDate()
        return (expiryDate?.let { it.formatWithPattern(pattern) }
            ?: expiryDate?.let { it.formatLocalizedDate(context) }) ?: ""
    }

    /**
     * The channel match ignores case, so a channel of googleplay also counts.
     */
    fun hasGooglePlaySubscription(): Boolean {
        return accountContentHelper.activeSubscriptions.any {
            it.purchaseChannel.equals(
                "GooglePlay", true
            )
        }
    }

    /**
     * True when at least one subscription has some other channel, so it can be true together with
     * hasGooglePlaySubscription. An empty list gives false.
     */
    fun hasNoGooglePlaySubscription(): Boolean {
        return accountContentHelper.activeSubscriptions.any {
            !it.purchaseChannel.equals(
                "GooglePlay", true
            )
        }
    }

    fun isGeneralFlagSet(): Boolean {
        return CommonUtils.isBillingEnabled(contentActions.configActions.configModel.general?.customFields)
    }

    fun isCurrentProfilePrimary(): Boolean {
        return accountContentHelper.isCurrentProfilePrimary
    }

    fun hasActiveSubscriptions(): Boolean {
        return accountContentHelper.activeSubscriptions.isNotEmpty()
    }

    fun openDeleteAccountPage() {

        // The summary, the route and the change call all use the same account/delete path, and the
        // summary is marked static and system with the delete-account key.
        val summary: PageSummary = PageSummary()
            .setStatic(true)
            .setIsSystemPage(true)
            .setKey(StaticPageTemplate.DELETE_ACCOUNT.toString())
            .setTemplate(PageTemplate.STATIC_TEMPLATE.toString())
            .setTitle("account/delete")

        val pageRoute = PageRoute(
            summary,
            "account/delete",
            null,
            null,
            PageTemplate.STATIC_TEMPLATE.toString()
        )
        contentActions.pageActions.changePageWithRoute("account/delete", false, pageRoute)
    }

    fun openPromoPage() {
        contentActions.pageActions.changePage("/promo", false)
    }

    companion object
}
