/*
 * Turns service failures into payload error events. Both overloads translate the error type with
 * EventTypeMapper.mapServiceError and pick a context from the route, falling back to the inherited
 * one. Each passes the mapped type, with either an AxisServiceError or a Throwable, to the
 * inherited mapErrorDetail before mapDetail filters the result.
 */
package axis.android.sdk.client.analytics.mappers.event

import analytics.events2.EventTypeMapper
import analytics.events2.ServiceErrorEvent
import analytics.events2.ServiceErrorEvent.ServiceErrorType
import analytics.events2.ServiceErrorEvent.ServiceErrorType.*
import app.payload.ErrorInfo
import app.payload.PayloadEvent
import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper
import axis.android.sdk.client.analytics.mappers.BaseEventMapper
import axis.android.sdk.client.base.network.AxisServiceError
import axis.android.sdk.client.page.PageRoute

class ErrorEventMapper(analyticsModel: AnalyticsModel, analyticsDataMapper: AnalyticsDataMapper) : BaseEventMapper<ServiceErrorEvent>(analyticsModel, analyticsDataMapper) {

    /**
     * Detail is kept only for the five listed error types, and only when mapErrorDetail produced
     * an ErrorInfo, which getErrorDetail then converts. Otherwise it is null.
     */
    @SuppressWarnings("unchecked")
    private fun mapDetail(type: ServiceErrorType, detail: Any): Any? {
        var mDetail: Any? = null
        when (type) {
            SERVER_ERROR, CLIENT_ERROR, SYSTEM_ERROR, UNKNOWN_ERROR, RESOURCE_ERROR -> mDetail = if (detail is ErrorInfo) {
                getErrorDetail(detail)
            } else {
                null
            }
            else -> {}
        }
        return mDetail
    }

    fun mapToPayloadEvent(type: ServiceErrorType, route: PageRoute?, axisServiceError: AxisServiceError): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapServiceError(type),
                context = if (route != null) (getContext(route) ?: context) else (context),
                detail = mapDetail(type, mapErrorDetail(EventTypeMapper.mapServiceError(type), axisServiceError)))
    }

    /**
     * Follows the same path as the AxisServiceError overload, but the detail starts from a
     * Throwable.
     */
    fun mapToPayloadEvent(type: ServiceErrorType, route: PageRoute?, throwable: Throwable): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapServiceError(type),
                context = if (route != null) (getContext(route) ?: context) else (context),
                detail = mapDetail(type, mapErrorDetail(EventTypeMapper.mapServiceError(type), throwable)))
    }
}
