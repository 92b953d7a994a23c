/*
 * Turns the Billing Library's callback-based purchase query into a suspend call that resumes with
 * the response status and purchase list together.
 */
package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CompletableDeferred

suspend fun queryPurchases(billingClient: BillingClient, query: QueryPurchasesParams): PurchasesResult {
    val deferred = CompletableDeferred<PurchasesResult>()
    billingClient.queryPurchasesAsync(query) { result, purchases ->
        val purchaseResult = PurchasesResult(result, purchases)
        deferred.complete(purchaseResult)
    }
    // Suspends until the callback completes the deferred; if the callback never runs, the caller
    // stays suspended until its coroutine is cancelled.
    return deferred.await()
}
