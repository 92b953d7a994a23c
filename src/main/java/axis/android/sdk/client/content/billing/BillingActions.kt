/*
 * Fetches subscription plans by asking a lazily created ContentApi service for them in the
 * session's language code. The result is composed through AppTransformers'
 * unWrapResponseWithErrorOnStream before it reaches the caller.
 */
package axis.android.sdk.client.content.billing

import app.model3.Plan

import axis.android.sdk.client.account.SessionManager
import axis.android.sdk.client.analytics.AnalyticsActions
import axis.android.sdk.client.base.BaseActions
import axis.android.sdk.client.base.network.ApiHandler
import axis.android.sdk.client.rx.AppTransformers
import axis.android.sdk.service.api.ContentApi

import io.reactivex.Observable
class BillingActions(apiHandler: ApiHandler,
                     private val sessionManager: SessionManager,
                     analyticsActions: AnalyticsActions) : BaseActions(analyticsActions) {

    /**
     * The service is created on first call, with no synchronization around that creation.
     */
    private val contentApi: ContentApi by lazy(LazyThreadSafetyMode.NONE) { apiHandler.createService(ContentApi::class.java) }

    /**
     * Get subscription plans
     *
     * @return stream that, when subscribed to, will emit subscription plans
     */
    fun getSubscriptionPlans(): Observable<List<Plan>> =
            contentApi.getSubscriptionPlans(sessionManager.languageCode)
                    .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
}
