/*
 * Connects to the Play Billing client, loads store product details for the catalog's plans, tracks
 * a purchase state per SKU, and sends signature-checked purchases to a server before consuming or
 * acknowledging them. Construction builds the in-app and subscription SKU lists from the catalog,
 * creates a state flow and a details flow for every SKU, and then starts the connection. A
 * successful setup queries product details and refreshes purchases, while setup failures and
 * disconnects reconnect with a doubling delay. Product details reach callers through LiveData and
 * the details flows, which launchBillingFlow and the analytics helpers read. Purchases from the
 * billing flow or from a refresh pass through handlePurchases and applyPurchaseState, which hand
 * unacknowledged purchased items to processPurchases.
 */
package axis.android.sdk.billing.repository

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import axis.android.sdk.client.analytics.AnalyticsUiModel
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.rx.RxEventBus
import axis.android.sdk.client.ui.pageentry.PropertyKey

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.common.collect.ImmutableList

import app.billing.BillingRepository2
import app.billing.ErrorDialogMapper
import app.billing2.BillingViewModel.PlanDetails
import app.dialog.CommonUtils
import app.model3.Account
import app.model3.Plan
import app.util.CustomFields

import analytics.events2.SubscriptionEvent.SubscriptionAction
import analytics.events2.SubscriptionEvent.SubscriptionKey

import com.android.billingclient.api.AcknowledgePurchaseParams as AcknowledgeParams
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.ConsumeParams
import billing.queryPurchases
import billing.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams

import security.BillingSecurity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Currency
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList

import kotlin.math.min

/**
 * Implements the billing client's purchase and connection listeners and observes a lifecycle for
 * resume. Instances come only from getInstance, because the constructor is private.
 */
class BillingRepository private constructor(
    application: Application,
    private val contentActions: ContentActions,
    private val defaultScope: CoroutineScope
) : LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        private const val TAG = "BillingRepository"

        /**
         * Volatile, so an instance published under the lock in getInstance is seen by threads that
         * read it without the lock.
         */
        @Volatile
        private var instance: BillingRepository? = null

        fun getInstance(
            application: Application,
            contentActions: ContentActions,
            defaultScope: CoroutineScope
        ) =
            instance ?: synchronized(this) {
                instance ?: BillingRepository(application, contentActions, defaultScope).also { instance = it }
            }

        /**
         * Main-looper handler that scheduleRetry uses to post reconnect attempts after a delay.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    private val skuCatalog = BillingRepository2.create(contentActions)
    /**
     * Reconnect delay in milliseconds. scheduleRetry doubles it after each use up to fifteen
     * minutes, and onBillingSetupFinished resets it to 1000 on success.
     */
    private var retryDelayMs: Long = 1000
    /**
     * Starts four hours before zero on the elapsed-realtime clock, so the first staleness check
     * passes even right after boot: at elapsedRealtime 10,000 the difference is 14,410,000 ms,
     * which exceeds 14,400,000. A failed details response rewinds it to this value.
     */
    private var lastSkuRefreshMs = -DateUtils.HOUR_IN_MILLIS * 4
    /**
     * One state flow per known SKU, filled by addSkuFlows. SKUs that are missing from this map are
     * only logged by the purchase handlers.
     */
    private val skuStateFlows = HashMap<String, MutableStateFlow<SkuState>>()
    /**
     * Delegates to the catalog on every read and is not cached here.
     */
    val productsFlow get() = skuCatalog.getAvailablePlans2()
    /**
     * Holds null until buildProductWrappers stores the matched plan and product details for the
     * SKU. launchBillingFlow, sendAnalyticsEvent and sendPurchasesToServer2 read these values.
     */
    private val skuDetailsFlows = HashMap<String, MutableStateFlow<PlanDetails?>>()
    val subsLiveData = MutableLiveData<List<PlanDetails>>()
    val inAppLiveData = MutableLiveData<List<PlanDetails>>()
    val selectedSkuLiveData = MutableLiveData<PlanDetails>()
    /**
     * The setter is private because resetSubscriptionResult swaps in a new LiveData. Observers
     * must read the property again to see later results.
     */
    var subscriptionResultLiveData = MutableLiveData<Account>()
        private set
    val loadingLiveData = MutableLiveData<Boolean>()
    val billingUnavailableLiveData = MutableLiveData<Boolean>()
    /**
     * SKU of the most recent billing flow, used for the dismiss and failure analytics in
     * onPurchasesUpdated.
     */
    private var selectedSku = ""
    /**
     * Product details collected from successful in-app detail queries; refreshProductLists
     * rebuilds the in-app wrappers from this list.
     */
    private val inAppDetails: MutableList<ProductDetails> = ArrayList()
    private val subsDetails: MutableList<ProductDetails> = ArrayList()
    private val pendingPurchases: MutableSet<Purchase> = HashSet()
    private val purchaseUpdates = MutableSharedFlow<List<String>>(0, 1)
    private val skuUpdates = MutableSharedFlow<List<String>>()
    /**
     * Set to true once launchBillingFlow gets an OK launch and reset to false by
     * onPurchasesUpdated. While it is true, resume does not refresh purchases.
     */
    val purchasingState = MutableStateFlow(false)
    private val inAppSkus: List<String>
    private val subsSkus: List<String>
    private val billingClient: BillingClient

    /**
     * Ordered from no purchase to a completed purchase. applyPurchaseState maps each Play purchase
     * state to one of these values.
     */
    private enum class SkuState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * SKUs of the add-on plans are queried as in-app products and SKUs of the other plans as
     * subscriptions. Plans without a store SKU are skipped.
     */
    init {
        inAppSkus =
            skuCatalog.addonPlans.filter { !it.appStoreSubscriptionSku.isNullOrEmpty() }
                .map { it.appStoreSubscriptionSku }
        subsSkus =
            skuCatalog.availablePlans.filter { !it.appStoreSubscriptionSku.isNullOrEmpty() }
                .map { it.appStoreSubscriptionSku }

        // Must run before startConnection. The setup callback queries details, and the results are
        // written into flows that must already exist.
        addAllSkuFlows()

        // With pending purchases enabled, purchases can arrive in the PENDING state, which
        // applyPurchaseState maps to SKU_STATE_PENDING.
        billingClient = BillingClient.newBuilder(application)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // The connection is asynchronous. Its outcome arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        billingClient.startConnection(this)
    }

    /**
     * Each call overwrites any flows already stored for the same SKU and starts one collector per
     * SKU in defaultScope.
     */
    private fun addSkuFlows(skuList: List<String>) {
        for (sku in skuList) {
            val skuState = MutableStateFlow(SkuState.SKU_STATE_UNPURCHASED)
            skuStateFlows[sku] = skuState
            val skuDetails = MutableStateFlow<PlanDetails?>(null)
            skuDetailsFlows[sku] = skuDetails
            // subscriptionCount counts the collectors of the details flow. Mapping it to a boolean
            // with distinctUntilChanged makes the block react only when the count moves between
            // zero and nonzero, and not on every extra collector.
            skuDetails.subscriptionCount.map { count -> count > 0 }
                .distinctUntilChanged()
                .onEach { isActive ->
                    /* requery the details once a collector appears and they are older than 4 hours */
                    if (isActive
                        && SystemClock.elapsedRealtime() - lastSkuRefreshMs > DateUtils.HOUR_IN_MILLIS * 4
                    ) {
                        // The timestamp is stamped before the query starts. Other SKU flows that
                        // gain collectors in the next four hours therefore do not start a second
                        // query.
                        lastSkuRefreshMs = SystemClock.elapsedRealtime()
                        Log.v(TAG, "Skus not fresh, requerying")
                        queryProductDetails()
                    }
                }.launchIn(defaultScope)
        }
    }

    /** Fetch transactions without processing */
    private suspend fun getPurchases(skuList: Array<String>, productType: String): List<Purchase> {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        val result = queryPurchases(billingClient, params)
        val purchases = LinkedList<Purchase>()

        if (result.billingResult.responseCode != BillingResponseCode.OK) {
            Log.e(TAG, "Problem in getting purchases: " + result.billingResult.debugMessage)
        } else {
            addMatchingPurchases(result, skuList, purchases)
        }
        return purchases
    }

    private fun addMatchingPurchases(
        result: PurchasesResult,
        skuList: Array<String>,
        purchases: MutableList<Purchase>
    ) {
        // A purchase is added once for every matching pair of listed SKU and purchase SKU. A
        // purchase that carries two listed SKUs therefore appears twice.
        for (purchase in result.purchasesList) {
            for (sku in skuList) {
                for (purchaseSku in purchase.skus) {
                    if (purchaseSku == sku) {
                        purchases.add(purchase)
                    }
                }
            }
        }
    }

    private fun addAllSkuFlows() {
        addSkuFlows(inAppSkus)
        addSkuFlows(subsSkus)
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     *
     *
     * Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </br>
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        // The result decides whether handlePurchases applies a PURCHASED item and whether
        // processPurchases submits it. The check uses the raw purchase JSON and its signature
        // against the stored public key.
        return BillingSecurity.verify(BillingSecurity.publicKey, purchase.originalJson, purchase.signature);
    }

    /**
     * Logs the response at a level chosen by its code, and on OK with a non-empty list builds and
     * posts the plan wrappers for that product type. It then records whether the refresh
     * succeeded.
     */
    private fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: List<ProductDetails>?, productType: String) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingResponseCode.OK -> {
                Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                if (skuDetails != null && !skuDetails.isEmpty()) {
                    postSkuDetails(productType, skuDetails)
                } else {
                    Log.e(
                        TAG,
                        "onSkuDetailsResponse: "
                                + "Found null or empty SkuDetails. "
                                + "Check to see if the SKUs you requested are correctly published "
                                + "in the Google Play Console."
                    )
                }
            }
            BillingResponseCode.USER_CANCELED -> Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.ITEM_UNAVAILABLE,
            BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR ->
                Log.e(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingResponseCode.ITEM_NOT_OWNED ->
                Log.wtf(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            else -> Log.wtf(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
        }
        // Success stamps the refresh time. Any other code rewinds it four hours, so the next
        // collector that appears on a details flow triggers a new query.
        if (responseCode == BillingResponseCode.OK) {
            lastSkuRefreshMs = SystemClock.elapsedRealtime()
        } else {
            lastSkuRefreshMs = -DateUtils.HOUR_IN_MILLIS * 4
        }
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     *
     * @param billingResult  Result of the purchase.
     * @param purchases       List of updated purchase objects.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Handles results of a billing flow that this repository launched, as well as purchases
        // that Play reports at other times.
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> if (purchases != null) {
                // Null is passed as the SKU list, so this path never resets any SKU to
                // unpurchased; only refreshPurchases does that.
                handlePurchases(purchases, null)
                // The early return leaves purchasingState unchanged on this path.
                return
            } else {
                Log.d(TAG, "Null Purchase List Returned from OK response!")
            }
            BillingResponseCode.USER_CANCELED -> {
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
                sendAnalyticsEvent(selectedSku, null, SubscriptionAction.SUBSCRIPTION_DISMISS, SubscriptionKey.AUTO)
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> Log.i(
                TAG,
                "onPurchasesUpdated: The user already owns this item"
            )
            BillingResponseCode.DEVELOPER_ERROR -> Log.e(
                TAG,
                "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
            )
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.i(TAG, "onPurchasesUpdated: User billing problem")
                sendAnalyticsEvent(
                    selectedSku, null, SubscriptionAction.SUBSCRIPTION_FAILED, SubscriptionKey.AUTO
                )
            }
            else -> Log.d(
                TAG, "BillingResult [" + billingResult.responseCode + "]: "
                        + billingResult.debugMessage
            )
        }
        // Every non-returning path clears purchasingState, so resume may refresh purchases again.
        defaultScope.launch {
            purchasingState.emit(false)
        }
    }

    /**
     * Rebuilds both product lists from the accumulated details and posts them. When no details are
     * held, it posts an empty list instead.
     */
    fun refreshProductLists() {
        if (!subsDetails.isEmpty()) {
            val subsPlans = buildProductWrappers(subsDetails, skuCatalog.availablePlans)
            if (!subsPlans.isEmpty()) {
                subsLiveData.postValue(subsPlans)
            } else {
                subsLiveData.postValue(emptyList())
            }
        } else if (subsLiveData.value == null || !subsLiveData.value!!.isEmpty()) {
            subsLiveData.postValue(emptyList())
        }

        if (!inAppDetails.isEmpty()) {
            val inAppPlans =
                buildProductWrappers(inAppDetails, skuCatalog.addonPlans)
            if (!inAppPlans.isEmpty()) {
                inAppLiveData.postValue(inAppPlans)
            } else {
                inAppLiveData.postValue(emptyList())
            }
        } else if (inAppLiveData.value == null || !inAppLiveData.value!!.isEmpty()) {
            inAppLiveData.postValue(emptyList())
        }
    }

    /**
     * Matches each product to the plan with the same store SKU and writes the price, currency and
     * currency symbol into that plan object. It stores the wrapper in the SKU's details flow and
     * returns the wrappers in product order. Products without a matching plan are skipped.
     */
    private fun buildProductWrappers(
        skusDetailsList: List<ProductDetails>?,
        plans: List<Plan>
    ): List<PlanDetails> {
        val productWrappers = ArrayList<PlanDetails>()
        if (skusDetailsList != null) {
            for (skuDetail in skusDetailsList) {
                val plan = plans.firstOrNull { skuDetail.productId == it.appStoreSubscriptionSku }
                if (plan == null) {
                    continue  /* continuing loop, not returning */
                }
                // For subscriptions, the price comes from the first pricing phase of the first
                // offer. If either is absent, the price and currency become null.
                if (!CommonUtils.hasAddonTag(plan)) { /* subscription: first pricing phase of the first offer */
                    val pricingPhase =
                        skuDetail.subscriptionOfferDetails?.get(0)
                            ?.pricingPhases?.pricingPhaseList
                            ?.get(0)
                    // Prices come in micros: 4,990,000 micros divided by 1,000,000 gives 4.99.
                    plan.price = pricingPhase?.priceAmountMicros?.div(1000000f)
                    plan.currency = pricingPhase?.priceCurrencyCode
                } else {
                    /* add-on: one-time purchase price */
                    val oneTimePurchase =
                        skuDetail.oneTimePurchaseOfferDetails
                    plan.price = oneTimePurchase?.priceAmountMicros?.div(1000000f)
                    plan.currency = oneTimePurchase?.priceCurrencyCode
                }
                // Uses the symbols of the default locale, so the stored symbol for a currency can
                // differ between device locales.
                val format = DecimalFormatSymbols.getInstance()
                format.currency = Currency.getInstance(plan.currency)
                CustomFields.setCustomField(
                    plan.customFields,
                    PropertyKey.CURRENCY_SYMBOL.propertyKey,
                    format.currencySymbol
                )
                val d = PlanDetails(plan, skuDetail)
                val productSku = skuDetail.productId
                val skuDetailsFlow = skuDetailsFlows[productSku]
                productWrappers.add(d)
                // A product whose SKU has no details flow still appears in the returned list; it
                // is simply not stored in a flow.
                if (skuDetailsFlow != null) {
                    skuDetailsFlow.value = d
                } else {
                    Log.e(TAG, "Unknown sku: $productSku")
                }
            }
        }
        return productWrappers
    }

    /**
     * The type strings match the literals passed by onInAppDetailsResponse and
     * onSubsDetailsResponse. An empty result is not posted, so the previous LiveData value stays.
     */
    private fun postSkuDetails(productType: String, skuDetails: List<ProductDetails>?) {
        if ("subs" == productType) {
            val subsPlans = buildProductWrappers(skuDetails, skuCatalog.availablePlans)
            if (subsPlans.isNotEmpty()) {
                subsLiveData.postValue(subsPlans)
            }
        } else if ("inapp" == productType) {
            val inAppPlans =
                buildProductWrappers(skuDetails, skuCatalog.addonPlans)
            if (inAppPlans.isNotEmpty()) {
                inAppLiveData.postValue(inAppPlans)
            }
        }
    }

    /**
     * Applies the state of each purchase to its SKU flows. When a SKU list is given, it then
     * resets every listed SKU that no purchase mentioned to unpurchased. The parameter shadows the
     * inAppSkus field, and refreshPurchases passes either list through it.
     */
    private fun handlePurchases(purchases: List<Purchase>?, inAppSkus: List<String>?) {
        val purchasedSkus = HashSet<String>()
        if (purchases != null) {
            for (purchase in purchases) {
                for (purchasedSku in purchase.skus) {
                    val formerFlow = skuStateFlows[purchasedSku]
                    if (formerFlow == null) {
                        Log.e(
                            TAG, String.format(
                                "Unknown SKU %s. Check to make sure SKU matches SKUS in the Play developer console.",
                                purchasedSku
                            )
                        )
                    } else {
                        // Recorded before the signature check. A purchase rejected below still
                        // keeps its SKU out of the unpurchased reset.
                        purchasedSkus.add(purchasedSku)
                    }
                }
                // Only PURCHASED items need a signature; pending and unspecified states are
                // applied without a check.
                if (purchase.purchaseState == PurchaseState.PURCHASED) {
                    // Purchased items are only applied with a valid signature.
                    if (!isSignatureValid(purchase)) {
                        Log.e(TAG, "Invalid signature. Check to make sure your " + "public key is correct.")
                        continue
                    }
                    applyPurchaseState(purchase)
                } else {
                    applyPurchaseState(purchase)
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.")
        }

        if (inAppSkus != null) {
            for (sku in inAppSkus) {
                if (!purchasedSkus.contains(sku)) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED)
                }
            }
        }
    }

    /**
     * Runs in defaultScope, so it returns immediately. Only purchases that pass the signature
     * check are sent, and nothing is sent when none pass.
     */
    private fun processPurchases(updatedPurchaseList: Set<Purchase>) {
        defaultScope.launch {
            val validPurchases: MutableSet<Purchase> = HashSet(updatedPurchaseList.size)
            for (purchase in updatedPurchaseList) {
                if (isSignatureValid(purchase)) {
                    validPurchases.add(purchase)
                }
            }
            if (validPurchases.isNotEmpty()) {
                sendPurchasesToServer2(validPurchases)
            }
        }
    }

    /**
     * Starts up to two asynchronous queries, one for in-app products and one for subscriptions,
     * and returns without waiting for them. Results arrive in onInAppDetailsResponse and
     * onSubsDetailsResponse.
     */
    private suspend fun queryProductDetails() {
        if (inAppSkus.isNotEmpty()) {
            val products = ArrayList<QueryProductDetailsParams.Product>()
            for (sku in inAppSkus) {
                products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                )
            }
            val paramsBuilder = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.copyOf(products))

            billingClient.queryProductDetailsAsync(paramsBuilder.build()) { billingResult, skuDetailsList ->
                onInAppDetailsResponse(this@BillingRepository, billingResult, skuDetailsList)
            }
        }
        if (subsSkus.isNotEmpty()) {
            val products = ArrayList<QueryProductDetailsParams.Product>()
            for (sku in subsSkus) {
                products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            }
            val paramsBuilder = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.copyOf(products))

            billingClient.queryProductDetailsAsync(paramsBuilder.build()) { billingResult, skuDetailsList ->
                onSubsDetailsResponse(this@BillingRepository, billingResult, skuDetailsList)
            }
        }
    }

    /**
     * Posts a reconnect with the current delay and then doubles it. Successive failures wait 1000,
     * 2000, 4000 ms and so on, up to the 900,000 ms cap.
     */
    private fun scheduleRetry() {
        mainHandler.postDelayed({ retryConnect(this@BillingRepository) }, retryDelayMs)
        val maxDelay = 15 * 60 * 1000L
        retryDelayMs = min(retryDelayMs * 2, maxDelay)
    }

    /**
     * The plan comes from the SKU's details flow and is null when details have not been loaded or
     * the SKU is unknown. The event value is oldId when given, otherwise the plan title.
     */
    private fun sendAnalyticsEvent(
        sku: String,
        oldId: String?,
        action: SubscriptionAction,
        key: SubscriptionKey
    ) {
        val planDetails =
            skuDetailsFlows[sku]?.value
        val plan = planDetails?.beinPlan
        contentActions.analyticsActions
            .createSubscriptionEvent(
                action,
                AnalyticsUiModel()
                    .action(key.toString())
                    .detail(plan)
                    .value(oldId ?: plan?.title)
            )
    }

    /**
     * For each SKU of each purchase, it sends the matching plan and purchase to the server through
     * the catalog. On success it consumes add-ons or acknowledges subscriptions, and on error it
     * reports a failure. SKUs whose details flow holds no plan are skipped.
     */
    @SuppressLint("CheckResult")
    private fun sendPurchasesToServer2(purchases: Set<Purchase>) {
        loadingLiveData.postValue(true)
        for (purchase in purchases) {
            for (sku in purchase.skus) {
                // Throws when no details flow exists for the SKU.
                skuDetailsFlows.getValue(sku)
                val details =
                    skuDetailsFlows[sku]?.value
                val plan = details?.beinPlan
                // The subscription count is captured before the server call. A result is posted
                // only if the returned account has more subscriptions, for example 2 after 1.
                val size = contentActions.accountActions.accountModel.subscriptions.size
                plan?.let { plan ->
                    skuCatalog.updateServer2(plan, purchase).subscribe({
                        if (it.subscriptions.size > size) {
                            loadingLiveData.postValue(false)
                            subscriptionResultLiveData.postValue(it)
                        }
                        // Add-ons are consumed so they can be bought again. Subscriptions are
                        // acknowledged only when purchased and not yet acknowledged.
                        if (CommonUtils.hasAddonTag(plan)) {
                            val consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            billingClient.consumeAsync(consumeParams) { billingResult, purchaseToken
                                ->
                            }
                        } else {
                            /* support for pure subscriptions */
                            if (purchase.purchaseState == PurchaseState.PURCHASED
                                && !purchase.isAcknowledged
                            ) {
                                val acknowledgePurchaseParams = AcknowledgeParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                acknowledgePurchase(purchase.purchaseToken)
                            }
                        }
                    }, {
                        // On failure the loading flag is cleared, and the error message, when
                        // present, is shown through the event bus.
                        Log.d(TAG, "sendPurchasesToServer() error" + it.message)
                        sendAnalyticsEvent(
                            sku,
                            null,
                            SubscriptionAction.SUBSCRIPTION_FAILED,
                            SubscriptionKey.AUTO
                        )
                        it.message?.let { message ->
                            RxEventBus.getInstance().postShowErrorEvent(message)
                        }
                        loadingLiveData.postValue(false)
                    }, { handleSubscriptionSuccess(this@BillingRepository, sku, purchase) })
                }
            }
        }
    }

    /**
     * Refresh purchases. Triggered when billing setup finishes and on resume().
     */
    suspend fun refreshPurchases() {
        // Queries in-app purchases and then subscriptions in sequence. A failure in one query is
        // logged and does not stop the other. Each successful result resets the unpurchased SKUs
        // of its own type only.
        Log.d(TAG, "Refreshing purchases.")
        val inAppResult = queryPurchases(
            billingClient, QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build()
        )
        if (inAppResult.billingResult.responseCode != BillingResponseCode.OK) {
            Log.e(
                TAG, "Problem getting purchases: " + inAppResult.billingResult
                    .debugMessage
            )
        } else {
            handlePurchases(inAppResult.purchasesList, inAppSkus)
        }
        val subsResult = queryPurchases(
            billingClient, QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build()
        )
        if (subsResult.billingResult.responseCode != BillingResponseCode.OK) {
            Log.e(
                TAG, "Problem getting subscriptions: " + subsResult.billingResult
                    .debugMessage
            )
        } else {
            handlePurchases(subsResult.purchasesList, subsSkus)
        }
        Log.d(TAG, "Refreshing purchases finished.")
    }

    /** Set the state for a given SKU. */
    private fun setSkuState(sku: String, skuState: SkuState) {
        // An unknown SKU is logged and leaves all flows unchanged.
        val flow = skuStateFlows[sku]
        if (flow != null) {
            flow.value = skuState
        } else {
            Log.e(
                TAG, String.format(
                    "Unknown SKU %s. Check to make sure SKU matches SKUS in the " +
                            "Play developer console.", sku
                )
            )
        }
    }

    /** Apply the SKU state for one purchase. */
    private fun applyPurchaseState(purchase: Purchase) {
        // Each SKU of the purchase is handled on its own. A multi-SKU unacknowledged purchase
        // therefore calls processPurchases once per known SKU.
        for (sku in purchase.skus) {
            val skuStateFlow = skuStateFlows[sku]
            if (skuStateFlow == null) {
                Log.e(
                    TAG, String.format(
                        "Unknown SKU %s. Check to make sure SKU matches SKUS in the " +
                                "Play developer console.", sku
                    )
                )
                continue
            }
            when (purchase.purchaseState) {
                // UNSPECIFIED is treated as not purchased.
                PurchaseState.UNSPECIFIED_STATE -> skuStateFlow.value = SkuState.SKU_STATE_UNPURCHASED
                PurchaseState.PENDING -> skuStateFlow.value = SkuState.SKU_STATE_PENDING
                PurchaseState.PURCHASED ->
                    if (purchase.isAcknowledged) {
                        skuStateFlow.value = SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                    } else {
                        // Submission runs asynchronously and the state stays SKU_STATE_PURCHASED.
                        // Only a later refresh that sees the purchase acknowledged moves it to
                        // SKU_STATE_PURCHASED_AND_ACKNOWLEDGED.
                        processPurchases(setOf(purchase))
                        skuStateFlow.value = SkuState.SKU_STATE_PURCHASED
                    }
                else -> Log.e(TAG, "Purchase in unknown state: " + purchase.purchaseState)
            }
        }
    }

    /**
     * The outcome of the acknowledgement is only logged. A failed acknowledgement is not retried
     * here.
     */
    fun acknowledgePurchase(purchaseToken: String) {
        Log.d(TAG, "acknowledgePurchase")
        val params = AcknowledgeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(
            params
        ) { billingResult ->
            logAcknowledgeResult(
                billingResult
            )
        }
    }

    /**
     * Needs product details already stored in the SKU's details flow; otherwise it logs and
     * returns before launching. Non-consumable products use the first subscription offer's token,
     * and consumable ones pass none. The launch happens in defaultScope after looking up existing
     * subscriptions among upgradeSkusVarargs.
     */
    fun launchBillingFlow(
        activity: Activity?, sku: String, upgradeSkusVarargs:
        Array<String>, isConsumable: Boolean
    ) {
        selectedSku = sku
        sendAnalyticsEvent(
            selectedSku, null, SubscriptionAction.SUBSCRIPTION_PACKAGE_SELECTED, SubscriptionKey.ACTION
        )
        sendAnalyticsEvent(sku, null, SubscriptionAction.SUBSCRIPTION_INITIATE, SubscriptionKey.AUTO)

        val planDetails = skuDetailsFlows[sku]?.value
        val productDetails = planDetails?.productDetails

        if (productDetails == null) {
            Log.e(TAG, "SkuDetails not found for: $sku")
            return
        }

        var flow =
            BillingFlowParams.newBuilder()

        val productDetailsParamsList = if (!isConsumable) {
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(
                        productDetails.subscriptionOfferDetails?.getOrNull(0)?.offerToken.toString()
                    )
                    .build()
            )
        } else {
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            )
        }
        flow = flow.setProductDetailsParamsList(productDetailsParamsList)

        // The copy gives the coroutine its own array, so later changes by the caller do not affect
        // the lookup.
        val upgradeSkus = upgradeSkusVarargs.copyOf()
        defaultScope.launch {
            val purchases = getPurchases(upgradeSkus, BillingClient.ProductType.SUBS)
            // No match starts a new purchase, and exactly one match becomes a replacement through
            // its purchase token. More than one match is logged, and the flow launches without
            // update parameters.
            when (purchases.size) {
                0 -> { }
                1 -> {
                    val oldPurchase = purchases[0]
                    val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchase.purchaseToken)
                        .build()
                    // The builder is mutated in place, so the ignored return value loses nothing.
                    flow.setSubscriptionUpdateParams(updateParams)
                }
                else -> Log.e(TAG, "${purchases.size} subscriptions subscribed to. Upgrade not possible.")
            }
            val responseCode =
                activity?.let { billingClient.launchBillingFlow(it, flow.build()) }
            if (responseCode != null && responseCode.responseCode == BillingResponseCode.OK) {
                // purchasingState stays true until onPurchasesUpdated resets it, which blocks
                // resume refreshes in between.
                purchasingState.emit(true)
            } else {
                Log.e(TAG, "Billing failed: + " + responseCode?.debugMessage)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // Skips the refresh while a billing flow is open and before the client is connected.
        if (!purchasingState.value && billingClient.isReady) {
            defaultScope.launch {
                refreshPurchases()
            }
        }
    }

    /**
     * Handles the connection result by case. OK resets the retry delay, then queries details and
     * refreshes purchases in one coroutine; because queryProductDetails only starts async queries,
     * the purchase refresh does not wait for details. BILLING_UNAVAILABLE posts the flag and does
     * not retry. Every other code schedules a reconnect.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val billingResponse = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $responseCode $billingResponse")
        when (responseCode) {
            BillingResponseCode.OK -> {
                /* The billing client is ready. You can query purchases here.
 *              This doesn't mean that your app is set up correctly in the console --
 *              it just means that it has a connection to the Google Play Billing Service. */
                retryDelayMs = 1000
                defaultScope.launch {
                    queryProductDetails()
                    refreshPurchases()
                }
            }
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                /* Billing API version is not supported for the type requested */
                billingUnavailableLiveData.postValue(true)
            }
            else -> scheduleRetry()
        }
    }

    override fun onBillingServiceDisconnected() {
        // Reconnects with the current backoff delay, which keeps growing until a setup succeeds.
        scheduleRetry()
    }

    private fun retryConnect(billingRepository: BillingRepository) {
        // The repository is registered again as the connection listener, so results return to
        // onBillingSetupFinished.
        billingClient.startConnection(billingRepository)
    }

    private fun logAcknowledgeResult(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val billingResponse = billingResult.debugMessage
        Log.d(
            TAG,
            "acknowledgePurchase: $responseCode $billingResponse"
        )
    }

    /**
     * An empty list is neither stored nor passed on. The refresh timestamp is therefore neither
     * confirmed nor rewound, and no error code is logged.
     */
    private fun onInAppDetailsResponse(
        billingRepository: BillingRepository,
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        if (productDetailsList.isNotEmpty()) {
            billingRepository.inAppDetails.addAll(productDetailsList)
            billingRepository.onSkuDetailsResponse(billingResult, productDetailsList, "inapp")
        } else {
            Log.d(TAG, "productList inapp is null.")
        }
    }

    private fun onSubsDetailsResponse(
        billingRepository: BillingRepository,
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        if (productDetailsList.isNotEmpty()) {
            // Each successful query appends, so details from earlier queries stay in the list that
            // refreshProductLists reads.
            subsDetails.addAll(productDetailsList)
            onSkuDetailsResponse(billingResult, productDetailsList, "subs")
        } else {
            Log.d(TAG, "productList inapp is null.")
        }
    }

    /**
     * Reports success with the purchase token as the event value. One second later on the main
     * thread, resetSubscriptionResult clears the result state.
     */
    private fun handleSubscriptionSuccess(
        billingRepository: BillingRepository,
        sku: String,
        purchase: Purchase
    ) {
        billingRepository.sendAnalyticsEvent(
            sku,
            purchase.purchaseToken,
            SubscriptionAction.SUBSCRIPTION_SUCCESSFUL,
            SubscriptionKey.AUTO
        )
        Handler(Looper.getMainLooper()).postDelayed({ resetSubscriptionResult(billingRepository)
        }, 1000)
    }

    private fun resetSubscriptionResult(billingRepository: BillingRepository) {
        // If no account result has been set by then, an empty account is posted and a refresh
        // error is shown.
        if (billingRepository.subscriptionResultLiveData.value == null) {
            billingRepository.subscriptionResultLiveData.postValue(Account())
            RxEventBus.getInstance().postShowErrorEvent(
                ErrorDialogMapper.BillingErrorKey.SUBSCRIPTION_ACCOUNT_REFRESH_ERROR.errorKey
            )
        }
        // A new LiveData replaces the old one, so observers of the previous instance receive
        // nothing further. Loading is cleared in every case.
        billingRepository.subscriptionResultLiveData = MutableLiveData()
        billingRepository.loadingLiveData.postValue(false)
    }
}
