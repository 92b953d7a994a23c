/*
 * Builds payload events for browsing, scroll depth, search and item selection. Every public
 * overload translates the type with EventTypeMapper.mapBrowseEvent and picks a getContext variant
 * from the page, route, entry, item, image type or search results it is given. Detail comes from
 * one of two private mapDetail overloads. One passes a user-detail map through for
 * scroll-percentage events. The other builds a fresh map from search results.
 */
package axis.android.sdk.client.analytics.mappers.event

import analytics.events2.BrowseEvent
import analytics.events2.BrowseEvent.BrowseEventType
import analytics.events2.BrowseEvent.BrowseEventType.*
import analytics.events2.BrowseEvent.BrowseParam
import analytics.events2.EventTypeMapper
import app.model3.BeinSearchResults
import app.model3.ItemSummary
import app.model3.Page
import app.model3.PageEntry
import app.payload.PayloadEvent
import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper
import axis.android.sdk.client.analytics.mappers.BaseEventMapper
import axis.android.sdk.client.page.PageRoute
import axis.android.sdk.client.util.image.ImageType
import axis.log.LogManager

class BrowseEventMapper(analyticsModel: AnalyticsModel, analyticsDataMapper: AnalyticsDataMapper) : BaseEventMapper<BrowseEvent>(analyticsModel, analyticsDataMapper) {


    fun mapToPayloadEvent(type: BrowseEventType, page: Page): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapBrowseEvent(type), context = getContext(page))
    }

    /**
     * Uses the inherited context as is, with no page or route.
     */
    fun mapToPayloadEvent(type: BrowseEventType): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapBrowseEvent(type), context = context)
    }

    fun mapToPayloadEvent(type: BrowseEventType, pageRoute: PageRoute): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapBrowseEvent(type), context = getContext(pageRoute))
    }

    /**
     * Only the four scroll-percentage types (25, 50, 75, 100) keep detail. A map passes through as
     * the same object, and any other value becomes an empty HashMap. All other types give null.
     */
    @SuppressWarnings("unchecked")
    private fun mapDetail(type: BrowseEventType, detail: Any): Any? {
        var mDetail: Any? = null
        when (type) {

            PAGE_SCROLLED_PERCENTAGE_25 -> {
                mDetail = if (detail is MutableMap<*, *>) {
                    detail as MutableMap<String, Any?>
                } else {
                    HashMap()
                }
            }

            PAGE_SCROLLED_PERCENTAGE_50 -> {
                mDetail = if (detail is MutableMap<*, *>) {
                    detail as MutableMap<String, Any?>
                } else {
                    HashMap()
                }
            }

            PAGE_SCROLLED_PERCENTAGE_75 -> {
                mDetail = if (detail is MutableMap<*, *>) {
                    detail as MutableMap<String, Any?>
                } else {
                    HashMap()
                }
            }

            PAGE_SCROLLED_PERCENTAGE_100 -> {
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

    /**
     * Always returns a new map, never null. For SEARCHED it holds the term, the total and the
     * per-type breakdown from mapDetailPageResultByType. For SEARCHED_ITEM_SELECT it holds only
     * the term. Other types log at debug level and get an empty map. Keys are the BrowseParam
     * names via toString().
     */
    @SuppressWarnings("unchecked")
    private fun mapDetail(type: BrowseEventType, searchResults: BeinSearchResults): Any? {
        val detail = HashMap<String, Any?>()
        when (type) {
            SEARCHED -> {
                detail[BrowseParam.TERM.toString()] = searchResults.term
                detail[BrowseParam.RESULTS.toString()] = searchResults.total
                detail[BrowseParam.RESULTS_BY_TYPE.toString()] = mapDetailPageResultByType(searchResults)
            }
            SEARCHED_ITEM_SELECT -> detail[BrowseParam.TERM.toString()] = searchResults.term
            else -> LogManager.getDefaultLogger().debug("Unhandled BrowseEvent type in mapDetail")
        }
        return detail
    }


    /**
     * The context here combines the page with the search results, and the detail is built from the
     * same results.
     */
    fun mapToPayloadEvent(type: BrowseEventType, page: Page, searchResults: BeinSearchResults): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapBrowseEvent(type),
                context = getContext(page, searchResults),
                detail = mapDetail(type, searchResults))
    }

    /**
     * The context is built from page, entry and item rather than from the search results, which
     * feed only the detail. With SEARCHED_ITEM_SELECT that detail is just the term.
     */
    fun mapToPayloadEvent(type: BrowseEventType, page: Page, pageEntry: PageEntry, itemSummary: ItemSummary, searchResults: BeinSearchResults): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapBrowseEvent(type),
                context = getContext(page, pageEntry, itemSummary),
                detail = mapDetail(type, searchResults))
    }

    fun mapToPayloadEvent(type: BrowseEventType, page: Page, pageEntry: PageEntry): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapBrowseEvent(type), context = getContext(page, pageEntry))
    }

    fun mapToPayloadEvent(type: BrowseEventType, page: Page, pageEntry: PageEntry, imageType: ImageType): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapBrowseEvent(type), context = getContext(page, pageEntry, imageType))
    }

    /**
     * A null route, or a route for which getContext returns null, falls back to the inherited
     * context. Detail is non-null only for scroll-percentage types.
     */
    fun mapToPayloadEvent(type: BrowseEventType, route: PageRoute?, action: String, value: String): PayloadEvent {
        return PayloadEvent(EventTypeMapper.mapBrowseEvent(type),
                context = if (route != null) (getContext(route) ?: context) else (context),
                detail = mapDetail(type, mapUserDetail(action, value)))
    }
}
