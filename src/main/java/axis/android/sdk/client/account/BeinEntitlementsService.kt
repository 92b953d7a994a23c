/*
 * Contract for deciding whether an item can be watched: by the user's own entitlement, as free
 * content, or through a plan available to buy.
 */
package axis.android.sdk.client.account

import app.model3.ItemSummary

interface BeinEntitlementsService {

    companion object {
        val FREE_CONTENT_ENTITLEMENTS: List<String> = listOf("free", "freemium")
    }

    fun hasEntitlement(item: ItemSummary): Boolean
    fun isFreeToWatchContent(item: ItemSummary): Boolean
    fun isAvailablePlanToBuyForWatchContent(item: ItemSummary): Boolean
}
