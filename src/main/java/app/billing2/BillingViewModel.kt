/*
 * Backs a subscription screen by wrapping the shared BillingRepository instance and exposing its
 * results, and plan lists derived from them, as LiveData. filterAvailablePlans matches the
 * repository's product lists against the plans returned by productsFlow, then posts the available
 * and unavailable lists and the empty flags. splitPlansByCycle and updatePendingPlans post lists
 * that the caller passes in. purchase starts the store billing flow, first running the Cleeng SSO
 * authorization when the session holds no Cleeng token. Every update uses postValue, so observers
 * receive the new values later on the main thread.
 */
package app.billing2

import analytics.events2.SubscriptionEvent.SubscriptionAction
import analytics.events2.SubscriptionEvent.SubscriptionKey
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.model3.Account
import app.model3.Plan
import app.model3.Plan.BillingPeriodType.MONTH
import app.model3.Plan.BillingPeriodType.YEAR
import app.model3.SubscriptionSsoResponse
import axis.android.sdk.billing.repository.BillingRepository
import axis.android.sdk.client.analytics.AnalyticsUiModel
import axis.android.sdk.client.content.ContentActions
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.GlobalScope
import io.reactivex.Single as ItemListCall

class BillingViewModel(
        application: Application,
        private val contentActions: ContentActions
) : AndroidViewModel(application) {
    private val tag = "BillingViewModel"
    /**
     * The repository is handed GlobalScope, a scope not bound to this view model, and onCleared
     * cancels nothing.
     */
    private val billingRepository = BillingRepository.getInstance(application, contentActions, GlobalScope)
    private val unavailablePlans = MutableLiveData(emptyList<PlanDetails>())
    private val availablePlans = MutableLiveData(emptyList<PlanDetails>())
    private val emptyState = MutableLiveData(false)
    private val pendingPlans = billingRepository.selectedSkuLiveData
    private val billingState = billingRepository.subscriptionResultLiveData
    private val purchaseEnabled = billingRepository.loadingLiveData
    private val monthlyPlans = MutableLiveData<List<PlanDetails>>()
    private val yearlyPlans = MutableLiveData<List<PlanDetails>>()
    private val planDetailList = MutableLiveData<List<PlanDetails>>()
    private val canRestore = billingRepository.billingUnavailableLiveData
    /**
     * filteredEmpty and yearlyEmpty start false and are set only by filterAvailablePlans.
     */
    private val filteredEmpty = MutableLiveData(false)
    private val yearlyEmpty = MutableLiveData(false)

    /**
     * Each getter returns the backing MutableLiveData itself, so any holder can also write to it.
     */
    val billingState2: MutableLiveData<Account>
        get() = billingState

    /**
     * pendingPlans2 exposes the list posted by updatePendingPlans, not the repository's
     * selected-SKU data.
     */
    val pendingPlans2: MutableLiveData<List<PlanDetails>>
        get() = planDetailList

    val availablePlans2: MutableLiveData<List<PlanDetails>>
        get() = availablePlans

    val unavailablePlans2: MutableLiveData<List<PlanDetails>>
        get() = unavailablePlans

    val monthlyPlans2: MutableLiveData<List<PlanDetails>>
        get() = monthlyPlans

    val yearlyPlans2: MutableLiveData<List<PlanDetails>>
        get() = yearlyPlans

    val canRestore2: MutableLiveData<Boolean>
        get() = canRestore

    val purchaseEnabled2: MutableLiveData<Boolean>
        get() = purchaseEnabled

    val noPlansAvailable: MutableLiveData<Boolean>
        get() = emptyState

    val yearlyEmpty2: MutableLiveData<Boolean>
        get() = yearlyEmpty

    val filteredEmpty2: MutableLiveData<Boolean>
        get() = filteredEmpty

    override fun onCleared() {
        super.onCleared()
        Log.d(tag, "onCleared")
    }

    /**
     * The action is always SubscriptionKey.AUTO; only the value varies per call.
     */
    fun trackSubscriptionEvent(type: SubscriptionAction, value: String) {
        contentActions.analyticsActions.createSubscriptionEvent(type,
                AnalyticsUiModel()
                        .action(SubscriptionKey.AUTO.toString())
                        .value(value))
    }

    /**
     * Returns productsFlow with a side effect attached, so nothing is posted until the caller
     * subscribes and the Single succeeds; the repository's in-app and subs values are read as they
     * stand at that moment.
     */
    fun filterAvailablePlans(): ItemListCall<List<Plan>> {
        val itemListCall = billingRepository.productsFlow
        return itemListCall.doOnSuccess { plans ->
            val plansFromGp = billingRepository.inAppLiveData.value
            val unavailablePlans = billingRepository.subsLiveData.value
            // Keeps entries whose plan id appears among the fetched plans, and a null repository
            // value stays null. Example: fetched ids A and B with in-app entries A and C gives
            // [A].
            val filteredPlans = plansFromGp?.filter { gp ->
                plans.any { gp.beinPlan.planId == it.planId }
            }
            val unavailableFiltered = unavailablePlans?.filter { gp ->
                plans.any { gp.beinPlan.planId == it.planId }
            }
            // Only event plans reach availablePlans, and an isEvent of null counts as not an
            // event.
            val isEventFilter = filteredPlans?.filter { it.beinPlan.isEvent == true }
            availablePlans.postValue(isEventFilter)
            this.unavailablePlans.postValue(unavailableFiltered)
            // This is true only when both lists are non-null and empty; a null list leaves every
            // flag false.
            emptyState.postValue(isEventFilter?.isEmpty() == true && unavailableFiltered?.isEmpty() == true)
            // yearlyEmpty is derived from the subs list alone, with no check of billing period.
            yearlyEmpty.postValue(unavailableFiltered?.isEmpty() == true)
            filteredEmpty.postValue(isEventFilter?.isEmpty() == true)
        }
    }

    @SuppressLint("CheckResult")
    fun purchase(activity: Activity, skuPlayDetails: String, isActiveSubscription: Boolean) {
        // Without a Cleeng token, the billing flow is launched only from the SSO callback and the
        // response is not read; with a token, it starts at once.
        if (contentActions.accountActions.sessionManager.cleengToken == null) {
            contentActions.accountActions.authActions.authorizeAccountWithCleengSso().subscribe { response: SubscriptionSsoResponse? ->
                billingRepository.launchBillingFlow(activity,
                        skuPlayDetails, emptyArray(), isActiveSubscription)
            }
        } else {
            billingRepository.launchBillingFlow(activity, skuPlayDetails, emptyArray(), isActiveSubscription)
        }
    }

    fun updatePendingPlans(planDetailList: List<PlanDetails>?) {
        // Replaces whatever pendingPlans2 holds, and null is posted as it is.
        this.planDetailList.postValue(planDetailList)
    }

    /**
     * Plans priced at 0 or less are dropped from both lists, as is any plan whose period is
     * neither MONTH nor YEAR. Example: a monthly plan at 0 and a yearly plan at 10 give monthly []
     * and yearly [that plan].
     */
    fun splitPlansByCycle(planDetailList: List<PlanDetails>) {
        monthlyPlans.postValue(
                (planDetailList.filter {
                    it.beinPlan.getPrice() > 0 && it.beinPlan.billingPeriodTypeEn == MONTH
                })
        )
        yearlyPlans.postValue(
                planDetailList.filter {
                    it.beinPlan.getPrice() > 0 && it.beinPlan.billingPeriodTypeEn == YEAR
                }
        )
    }

    fun restorePurchases() {
        // Restoring only asks the repository to reload its product lists, and results arrive
        // through its LiveData.
        billingRepository.refreshProductLists()
    }

    /**
     * Pairs a plan with its store ProductDetails, which may be null; toString prints a label that
     * differs from the class name.
     */
    data class PlanDetails(val beinPlan: Plan, val productDetails: ProductDetails?) {
        override fun toString(): String {
            return "BeinPlanDetails(beinPlan=$beinPlan, productDetails=$productDetails)"
        }
    }
}
