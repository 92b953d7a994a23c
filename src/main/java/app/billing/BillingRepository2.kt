/*
 * Reads subscription plans from app config, split by add-on tag, and records a store purchase with
 * the account service before polling the account until the new subscription appears. updateServer2
 * sends the purchase details, then flatMaps into refreshAccount. refreshAccount fetches the
 * account every two seconds until the subscription count grows or the configured sync period has
 * passed, and then notifies account model observers. Plan lists and the sync period are computed
 * lazily on first read and cached afterwards.
 */
package app.billing

import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import app.dialog.CommonUtils
import app.model3.Account
import app.model3.AndroidIapRequest
import app.model3.Plan
import com.android.billingclient.api.Purchase
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import io.reactivex.Flowable
import io.reactivex.Single
class BillingRepository2(val contentActions: ContentActions) {

    companion object Factory {
        fun create(contentActions: ContentActions): BillingRepository2 {
            return BillingRepository2(contentActions)
        }
    }

    private val regularPlans = lazy { filteredPlans(false) }
    private val specialPlans = lazy { filteredPlans(true) }
    private val syncPeriodSec = lazy { readSyncPeriod() }

    val availablePlans: List<Plan>
        get() = regularPlans.value

    val addonPlans: List<Plan>
        get() = specialPlans.value

    private fun filteredPlans(addon: Boolean): List<Plan> {
        // A null anywhere along the config chain yields an empty list; add-on plans go to
        // specialPlans and all others to regularPlans.
        return contentActions.configActions?.configModel?.appConfig?.subscription?.plans?.filter {
            CommonUtils.hasAddonTag(it) == addon
        }?.toList() ?: ArrayList()
    }

    // Falls back to 30 seconds when no period is configured.
    private fun readSyncPeriod(): Long =
        contentActions.configActions.configModel.general
            .let { ListUtils.getCustomProperties(it?.customFields) }
            .getIntPropertyValue(PropertyKey.IAP_SYNC_ACCOUNT_PERIOD_SEC)
            .let { if (it == 0) 30L else it.toLong() }

    private val syncPeriod: Long
        get() = syncPeriodSec.value

    fun getAvailablePlans2(): Single<List<Plan>> {
        return contentActions.accountActions.availablePlans
    }

    fun updateServer2(
        beinPlan: Plan,
        purchase: Purchase
    ): Flowable<Account> {
        val request = AndroidIapRequest()
        request.sku(beinPlan.appStoreSubscriptionSku)
        request.receipt(purchase.purchaseToken)
        request.autoRenewable(!CommonUtils.hasAddonTag(beinPlan))
        return contentActions.accountActions.cleengiapSubscription(
            beinPlan.appStoreSubscriptionSku,
            purchase.purchaseToken,
            purchase.packageName,
            beinPlan.planId,
            purchase.orderId
        ).toFlowable().flatMap {
            // The subscription count is read when the server call emits, so polling waits for the
            // count to exceed its value at that moment.
            refreshAccount(
                contentActions.accountActions.accountModel.subscriptions.size
            )
        }
    }

    private fun refreshAccount(i: Int): Flowable<Account> {


        class SyncCounter(private val counter: Ref.LongRef) {
            fun accumulate(ll: Long, beinAccount: Account): Account {
                // Adds two per fetch regardless of the timer value, matching the two-second timer.
                counter.element += 2
                return beinAccount
            }
        }

        class RefreshCheck(
            private val counter: Ref.LongRef,
            private val repository: BillingRepository2,
            private val count: Int
        ) {
            fun check(beinAccount: Account): Boolean {
                // With a 30-second period the counter is 30 after 15 fetches, which is not
                // greater, and 32 after 16, so polling stops there at the latest even if no
                // subscription is added.
                return counter.element > repository.syncPeriod
                    || beinAccount.subscriptions.size > count
            }
        }

        // Seconds waited so far, two per account fetch; shared by both steps below.
        val counter = Ref.LongRef()

        // zipWith waits for both the timer and the account fetch, and repeat resubscribes the
        // whole pair, so each round lasts at least two seconds. takeUntil passes the matching
        // account downstream before completing.
        return Single.timer(2, TimeUnit.SECONDS)
            .zipWith(
                contentActions.accountActions.account,
                { ll: Long, beinAccount: Account ->
                    (SyncCounter(counter)).accumulate(ll, beinAccount)  })
            .repeat()
            .takeUntil {  (RefreshCheck(counter, this@BillingRepository2, i)).check(it) }
            .doOnComplete {
                contentActions.accountActions.getAccountModel()
                    .notifyModelUpdates(AccountModel.Action.SUBSCRIBE)
            }
    }

}
