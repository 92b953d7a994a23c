/*
 * Turns steps of the subscription flow into analytics PayloadEvent objects, converting plan data
 * into PayloadPlan records. Each overload takes its context from getContext with the page or
 * route, falling back to the argument-free getContext when that argument is null. It then sends
 * its detail through the private mapDetail. mapDetail chooses by action whether the detail sits
 * under a single key, replaces the result map outright, or is dropped by returning null. The
 * GOOGLE_PLAY constant is the store name written into every PayloadPlan built here.
 */
package axis.android.sdk.client.analytics.mappers.event

import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper
import axis.android.sdk.client.analytics.mappers.BaseEventMapper
import axis.android.sdk.client.page.PageRoute
import analytics.events2.EventTypeMapper
import analytics.events2.SubscriptionEvent
import app.model3.Page
import app.model3.Plan
import app.payload.PayloadEvent
import app.payload.PayloadPlan

class SubscriptionEventMapper(
        analyticsModel: AnalyticsModel,
        analyticsDataMapper: AnalyticsDataMapper
) : BaseEventMapper<SubscriptionEvent>(analyticsModel, analyticsDataMapper) {

    /**
     * Listed actions return the map even if the detail did not fit. For example, a list of plans
     * sent with SUBSCRIPTION_PACKAGE_SELECTED is not a MutableMap, so the result is an empty map.
     */
    private fun mapDetail(analyticsEventType: SubscriptionEvent.SubscriptionAction, detail: Any?): Any? {
        var mappedDetail: MutableMap<String, Any?> = hashMapOf()

        when (analyticsEventType) {

            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_VIEW_ITEM_LIST -> {
                // The detail is stored under the name of a PayloadEvent event type rather than
                // under a SubscriptionKey.
                mappedDetail[PayloadEvent.EventType.SUBSCRIPTION_VIEW_ITEM_LIST.name] = detail
            }

            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_DISMISS,
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_FAILED,
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_SUCCESSFUL,
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_INITIATE -> {
                mappedDetail[SubscriptionEvent.SubscriptionKey.AUTO.toString()] = detail
            }

            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_CATEGORY_SELECTED,
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_PERIOD_SELECTED,
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_SHOW_MORE,
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_PACKAGE_SELECTED -> {
                // A map detail is passed on as the payload detail itself
                if (detail is MutableMap<*, *>) {
                    // The map's keys are assumed to be strings without any check, and the caller's
                    // map itself becomes the result rather than a copy of it.
                    @Suppress("UNCHECKED_CAST")
                    mappedDetail = detail as MutableMap<String, Any?>
                }
            }

            else -> return null

        }

        return mappedDetail
    }

    fun mapToPayloadEvent(analyticsEventType: SubscriptionEvent.SubscriptionAction, page: Page?): PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapSubscriptionEvent(analyticsEventType), context = page?.let { getContext(it) } ?: getContext()
        )
    }

    fun mapToPayloadEvent(analyticsEventType: SubscriptionEvent.SubscriptionAction, page: Page?, transactionId: String?, offer: Plan): PayloadEvent {

        // The safe call before toString means missing billing fields stay null rather than
        // becoming the text "null".
        val frequency: String? = offer.billingPeriodFrequency?.toString()
        val period: String? = offer.billingPeriodTypeEn?.toString()

        // A plan counts as a subscription unless its categories contain "addon": categories
        // ["addon", "sport"] give false, and ["sport"] gives true.
        val seasonPass: Boolean = !offer.categories.contains("addon")

        return PayloadEvent(
            type = EventTypeMapper.mapSubscriptionEvent(analyticsEventType), context = page?.let { getContext(it) } ?: getContext(), detail = mapDetail(
                analyticsEventType, (PayloadPlan(offer.planId, offer.appStoreSubscriptionSku, offer.titleEn, offer.price.toString(), offer.currency, transactionId, GOOGLE_PLAY, offer.shortTitle,
                    frequency = frequency, length = period, isTrialPeriod = offer.hasTrialPeriod, isSubscription = seasonPass))
            )
        )
    }

    fun mapToPayloadEvent(analyticsEventType: SubscriptionEvent.SubscriptionAction, page: Page?, plansList: List<Plan>): PayloadEvent {
        // Builds one PayloadPlan per plan, in list order and with no transaction id; an empty plan
        // list gives an empty list as the detail.
        val payloaPlan = mutableListOf<PayloadPlan>()

        for (plan: Plan in plansList) {

            payloaPlan.add(
                PayloadPlan(plan.planId, plan.appStoreSubscriptionSku, plan.titleEn, plan.price.toString(), plan.currency, null, GOOGLE_PLAY, plan.shortTitle,
                    frequency = plan.billingPeriodFrequency?.toString(), length = plan.billingPeriodTypeEn?.toString(), isTrialPeriod = plan.hasTrialPeriod, isSubscription = !plan.categories.contains("addon"))
            )
        }

        return PayloadEvent(
            type = EventTypeMapper.mapSubscriptionEvent(analyticsEventType), context = page?.let { getContext(it) } ?: getContext(), detail = mapDetail(analyticsEventType, payloaPlan)
        )
    }

    /**
     * Here the null check is on the route, and mapSubscriptionDetail builds the detail from the
     * content type, value and id.
     */
    fun mapToPayloadEvent(analyticsEventType: SubscriptionEvent.SubscriptionAction, pageRoute: PageRoute?, contentType: String, value: String, id: String): PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapSubscriptionEvent(analyticsEventType), context = pageRoute?.let { getContext(pageRoute) } ?: getContext(), detail = mapDetail(analyticsEventType, mapSubscriptionDetail(contentType, value, id))
        )
    }

    companion object {
        private const val GOOGLE_PLAY = "GooglePlay"
    }
}
