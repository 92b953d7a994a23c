/*
 * Turns user account events such as registration, profile creation, sign-out and pin pairing
 * errors into analytics PayloadEvent objects. Each overload takes its context from the page or
 * route, or from the argument-free getContext when that argument is null. Any detail passes
 * through the private mapDetail, which picks by action how the detail is stored.
 */
package axis.android.sdk.client.analytics.mappers.event

import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper
import axis.android.sdk.client.analytics.mappers.BaseEventMapper
import axis.android.sdk.client.page.PageRoute
import analytics.events2.EventTypeMapper
import analytics.events2.UserEvent
import app.model3.Page
import app.payload.PayloadEvent

class UserEventMapper(
        analyticsModel: AnalyticsModel,
        analyticsDataMapper: AnalyticsDataMapper
) : BaseEventMapper<UserEvent>(analyticsModel, analyticsDataMapper) {

    /**
     * For the first group of actions, a map detail replaces the result, and a non-map detail
     * leaves an empty map. Sign-out and pin errors store the raw detail under a single key, and
     * all other actions give null.
     */
    private fun mapDetail(analyticsEventType: UserEvent.UserEventBuilder, detail: Any?): Any? {
        var mappedDetail: MutableMap<String, Any?> = hashMapOf()

        when (analyticsEventType) {
            UserEvent.UserEventBuilder.USER_REGISTERED,
            UserEvent.UserEventBuilder.USER_PROFILE_CREATED,
            UserEvent.UserEventBuilder.USER_ACTIONED -> {
                // A map detail is passed on as the payload detail itself
                if (detail is MutableMap<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    mappedDetail = detail as MutableMap<String, Any?>
                }
            }
            UserEvent.UserEventBuilder.USER_SIGNED_OUT -> {
                mappedDetail[UserEvent.UserEventKey.AUTO.toString()] = detail
            }
            UserEvent.UserEventBuilder.USER_PIN_PAIR_ERROR -> {
                mappedDetail[UserEvent.UserEventKey.VALUE.toString()] = detail
            }
            else -> return null
        }

        return mappedDetail
    }

    /**
     * Carries only type and context; no detail is built.
     */
    fun mapToPayloadEvent(analyticsEventType: UserEvent.UserEventBuilder, page: Page?): PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapUserEvent(analyticsEventType), context = page?.let { getContext(it) } ?: getContext()
        )
    }

    fun mapToPayloadEvent(analyticsEventType: UserEvent.UserEventBuilder, page: Page?, detail: Any): PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapUserEvent(analyticsEventType), context = page?.let { getContext(it) } ?: getContext(), detail = mapDetail(analyticsEventType, detail)
        )
    }

    /**
     * The detail comes from mapUserDetail, built from the content type and value.
     */
    fun mapToPayloadEvent(analyticsEventType: UserEvent.UserEventBuilder, pageRoute: PageRoute?, contentType: String, value: String): PayloadEvent {
        return PayloadEvent(
                type = EventTypeMapper.mapUserEvent(analyticsEventType),
                context = pageRoute?.let { getContext(it) } ?: getContext(), detail = mapDetail(analyticsEventType, mapUserDetail(contentType, value))
        )
    }
}
