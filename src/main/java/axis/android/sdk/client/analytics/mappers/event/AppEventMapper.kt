/*
 * Turns an app event type into a payload event: EventTypeMapper translates the type, and it is
 * paired with the context property inherited from BaseEventMapper, with no detail attached.
 */
package axis.android.sdk.client.analytics.mappers.event

import analytics.events2.AppEvent
import analytics.events2.AppEvent.AppEventType
import analytics.events2.EventTypeMapper
import app.payload.PayloadEvent
import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper
import axis.android.sdk.client.analytics.mappers.BaseEventMapper

class AppEventMapper(analyticsModel: AnalyticsModel, analyticsDataMapper: AnalyticsDataMapper) : BaseEventMapper<AppEvent>(analyticsModel, analyticsDataMapper) {

    fun mapToPayloadEvent(type: AppEventType): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapAppEvent(type), context = context)
    }
}
