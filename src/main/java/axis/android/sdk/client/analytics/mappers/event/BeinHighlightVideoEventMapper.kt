/*
 * Builds payload events for highlight-video actions. Each public method translates the type with
 * EventTypeMapper.mapHighlightVideoEvent and attaches a context drawn either from the route and
 * item or from the page. Only the route-and-item variant carries detail: the inherited
 * mapUserDetail builds it from an action and value, and mapDetail then filters it.
 */
package axis.android.sdk.client.analytics.mappers.event

import analytics.events2.EventTypeMapper
import analytics.events2.HighlightVideoEvent.HighlightVideoType as HighlightVideoEventType
import analytics.events2.HighlightVideoEvent.HighlightVideoType.*
import analytics.events2.PlaybackEvent
import app.model3.ItemSummary
import app.model3.Page
import app.payload.PayloadEvent
import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper
import axis.android.sdk.client.analytics.mappers.BaseEventMapper
import axis.android.sdk.client.page.PageRoute

class BeinHighlightVideoEventMapper(analyticsModel: AnalyticsModel, analyticsDataMapper: AnalyticsDataMapper) : BaseEventMapper<PlaybackEvent>(analyticsModel, analyticsDataMapper) {


    /**
     * Only the highlight-selected, picture-in-picture and audio-language types keep detail. A map
     * is passed through unchanged, and anything else becomes an empty HashMap. Every other type
     * yields null, so the event goes out with no detail.
     */
    @SuppressWarnings("unchecked")
    private fun mapDetail(type: HighlightVideoEventType, detail: Any): Any? {
        var mDetail: Any? = null
        when (type) {
            BEIN_VIDEO_HIGHLIGHT_SELECTED -> {
                mDetail = if (detail is MutableMap<*, *>) {
                    detail as MutableMap<String, Any?>
                } else {
                    HashMap()
                }
            }
            BEIN_VIDEO_PIP_MODE_SELECTED -> {
                mDetail = if (detail is MutableMap<*, *>) {
                    detail as MutableMap<String, Any?>
                } else {
                    HashMap()
                }
            }
            BEIN_AUDIO_LANGUAGE_SELECTED -> {
                mDetail = if (detail is MutableMap<*, *>) {
                    detail as MutableMap<String, Any?>
                } else {
                    HashMap()
                }
            }
            else -> {}
        }
        return mDetail
    }

    fun mapToBeinHighlightVideoEvent(type: HighlightVideoEventType, route: PageRoute?, itemSummary: ItemSummary?, action: String, value: String): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapHighlightVideoEvent(type),
                context = getContext(route, itemSummary),
                detail = mapDetail(type, mapUserDetail(action, value)))
    }

    /**
     * A null page, or a page for which getContext returns null, falls back to the inherited
     * context.
     */
    fun mapToBeinHighlightVideoEvent(type: HighlightVideoEventType, page: Page?): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapHighlightVideoEvent(type),
                context = if (page != null) (getContext(page) ?: context) else (context))
    }

}
