/*
 * Decides whether an item can be watched by reading its comma-separated entitlements custom field
 * and comparing it with the free content entitlements, the account's entitlement claims and the
 * account's available plans. Each method splits the field the same way, dropping empty pieces, and
 * uses set intersection so that one shared name is enough for a match.
 */
package app.entitlement

import app.model3.ItemSummary
import app.util.CustomFields
import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.account.BeinEntitlementsService
import axis.android.sdk.client.account.BeinEntitlementsService.Companion.FREE_CONTENT_ENTITLEMENTS
import axis.android.sdk.client.ui.pageentry.PropertyKey

class EntitlementChecker(
    private val accountModel: AccountModel
) : BeinEntitlementsService {
    override fun hasEntitlement(item: ItemSummary): Boolean {
        val getArrayCustom =
            CustomFields.getCustomString(item.customFields, PropertyKey.ENTITLEMENTS.toString())
        val entitlements = getArrayCustom?.split(",")?.filter { it.isNotEmpty() }

        // An item that lists no entitlements, or lists any free one, is open to everyone; for
        // example ",," splits into empty pieces that are all filtered out, so the result is true.
        return if (entitlements.isNullOrEmpty() ||
            FREE_CONTENT_ENTITLEMENTS.intersect(entitlements).isNotEmpty()
        ) {
            true
        } else {
            // Otherwise access needs an account entitlement whose external claims share at least
            // one name with the item's list.
            accountModel.entitlements.any { entitlement ->
                entitlement.externalClaims.intersect(entitlements).isNotEmpty()
            }
        }
    }

    override fun isAvailablePlanToBuyForWatchContent(item: ItemSummary): Boolean {
        val getArrayCustom =
            CustomFields.getCustomString(item.customFields, PropertyKey.ENTITLEMENTS.toString())
        val entitlements = getArrayCustom?.split(",")?.filter { it.isNotEmpty() }
        val availablePlanForWatchList = accountModel.accountAvailablePlans
        var isAvailable = false
        // Stays false when the item lists nothing or the account has no plan list.
        if (!entitlements.isNullOrEmpty() && availablePlanForWatchList != null) {
            isAvailable = availablePlanForWatchList.any { list ->
                list.entitlements.intersect(entitlements).isNotEmpty()
            }
        }

        return isAvailable
    }

    override fun isFreeToWatchContent(item: ItemSummary): Boolean {
        val getArrayCustom =
            CustomFields.getCustomString(item.customFields, PropertyKey.ENTITLEMENTS.toString())
        val entitlements = getArrayCustom?.split(",")?.filter { it.isNotEmpty() }

        // Unlike hasEntitlement, this returns false for an item that lists no entitlements.
        return !entitlements.isNullOrEmpty() &&
                FREE_CONTENT_ENTITLEMENTS.intersect(entitlements).isNotEmpty()
    }
}
