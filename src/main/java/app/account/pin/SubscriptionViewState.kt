/*
 * Display values for one subscription row; id identifies the row when diffing.
 */
package app.account.pin

data class SubscriptionViewState(
    val id: String,
    val planName: String,
    val nextBillingDate: String,
    val time: String,
    val isRenewable: Boolean
)
