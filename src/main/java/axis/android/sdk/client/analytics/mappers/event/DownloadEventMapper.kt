/*
 * Builds payload events for download actions. Each public overload translates the type with
 * EventTypeMapper.mapDownloadEvent, derives a context from a route, item or page, and may attach
 * detail and info. mapDetail vets the detail per event type, and only the cancel-all type may
 * carry an info pair. The action-and-value overload first builds its detail with the inherited
 * mapDownloadDetail.
 */
package axis.android.sdk.client.analytics.mappers.event

import android.util.Pair
import analytics.events2.DownloadEvent
import analytics.events2.DownloadEvent.DownloadEventType
import analytics.events2.DownloadEvent.DownloadEventType.*
import analytics.events2.EventTypeMapper
import app.model3.ItemSummary
import app.model3.Page
import app.payload.DeviceInfo
import app.payload.PayloadEvent
import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper
import axis.android.sdk.client.analytics.mappers.BaseEventMapper
import axis.android.sdk.client.page.PageRoute

class DownloadEventMapper(analyticsModel: AnalyticsModel, analyticsDataMapper: AnalyticsDataMapper) : BaseEventMapper<DownloadEvent>(analyticsModel, analyticsDataMapper) {

    // Maps, pairs and device info pass through as detail; anything else is dropped.
    @SuppressWarnings("unchecked")
    private fun mapDetail(type: DownloadEventType, detail: Any): Any? {
        // Starts as null, so any type not listed below returns no detail. For the eight listed
        // types, the map branch returns the same object, viewed as MutableMap<String, Any?>.
        var mDetail: Any? = null
        when (type) {
            DOWNLOAD_INITIATING -> mDetail = if (detail is MutableMap<*,*>) {
                detail as MutableMap<String, Any?>
            } else if (detail is Pair<*, *> || detail is DeviceInfo) {
                detail
            } else {
                null
            }
            DOWNLOAD_PAUSED -> mDetail = if (detail is MutableMap<*,*>) {
                detail as MutableMap<String, Any?>
            } else if (detail is Pair<*, *> || detail is DeviceInfo) {
                detail
            } else {
                null
            }

            DOWNLOAD_RETRY -> mDetail = if (detail is MutableMap<*,*>) {
                detail as MutableMap<String, Any?>
            } else if (detail is Pair<*, *> || detail is DeviceInfo) {
                detail
            } else {
                null
            }
            DOWNLOAD_DELETE -> mDetail = if (detail is MutableMap<*,*>) {
                detail as MutableMap<String, Any?>
            } else if (detail is Pair<*, *> || detail is DeviceInfo) {
                detail
            } else {
                null
            }
            DOWNLOAD_CANCEL_ALL -> mDetail = if (detail is MutableMap<*,*>) {
                detail as MutableMap<String, Any?>
            } else if (detail is Pair<*, *> || detail is DeviceInfo) {
                detail
            } else {
                null
            }
            DOWNLOAD_DOWNLOADED -> mDetail = if (detail is MutableMap<*,*>) {
                detail as MutableMap<String, Any?>
            } else if (detail is Pair<*, *> || detail is DeviceInfo) {
                detail
            } else {
                null
            }
            DOWNLOAD_ERROR -> mDetail = if (detail is MutableMap<*,*>) {
                detail as MutableMap<String, Any?>
            } else if (detail is Pair<*, *> || detail is DeviceInfo) {
                detail
            } else {
                null
            }
            DOWNLOAD_OPEN_SETTINGS -> mDetail = if (detail is MutableMap<*,*>) {
                detail as MutableMap<String, Any?>
            } else if (detail is Pair<*, *> || detail is DeviceInfo) {
                detail
            } else {
                null
            }
            else -> {}
        }
        return mDetail
    }

    /**
     * Only DOWNLOAD_CANCEL_ALL can carry info, and only when it is an android.util.Pair. Every
     * other type or value gives null, so info sent with, say, DOWNLOAD_PAUSED is dropped.
     */
    @SuppressWarnings("unchecked")
    private fun mapInfo(type: DownloadEventType, info: Any?): Pair<*, *>? {
        var mInfo: Pair<*, *>? = null
        when (type) {
            DOWNLOAD_CANCEL_ALL -> mInfo = if (info is Pair<*, *>) {
                info
            } else {
                null
            }
            else -> {}
        }
        return mInfo
    }

    /**
     * The context comes from getContext(route, itemSummary), and both arguments may be null.
     * Detail is required here but may still be dropped by mapDetail.
     */
    fun mapToPayloadEvent(type: DownloadEventType, route: PageRoute?, itemSummary: ItemSummary?, detail: Any): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapDownloadEvent(type),
                context = getContext(route, itemSummary),
                detail = mapDetail(type, detail))
    }

    /**
     * Unlike the other overloads, a null route leaves the context null instead of falling back to
     * the inherited context, and getContext(route) is used with no fallback. This is the only
     * overload that sets info.
     */
    fun mapToPayloadEvent(type: DownloadEventType, route: PageRoute?, detail: Any, info: Any?): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapDownloadEvent(type),
                context = if (route != null) (getContext(route)) else null,
                detail = mapDetail(type, detail),
                info = mapInfo(type, info))
    }

    /**
     * A null page, or a page for which getContext returns null, falls back to the inherited
     * context. No detail is attached.
     */
    fun mapToPayloadEvent(type: DownloadEventType, page: Page?): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapDownloadEvent(type),
                context = if (page != null) (getContext(page) ?: context) else context)
    }

    /**
     * Uses the same context rule as the page-only overload, with detail filtered by mapDetail.
     */
    fun mapToPayloadEvent(type: DownloadEventType, page: Page?, detail: Any): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapDownloadEvent(type),
                context = if (page != null) (getContext(page) ?: context) else context,
                detail = mapDetail(type, detail))
    }

    /**
     * The inherited mapDownloadDetail builds the detail from action and value, and mapDetail then
     * filters it, so for types outside the listed eight it is null.
     */
    fun mapToPayloadEvent(type: DownloadEventType, route: PageRoute?, action: String, value: String): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapDownloadEvent(type),
                context = if (route != null) (getContext(route) ?: context) else (context),
                detail = mapDetail(type, mapDownloadDetail(action, value)))
    }

}
