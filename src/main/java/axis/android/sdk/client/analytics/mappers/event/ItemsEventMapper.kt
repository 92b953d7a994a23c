/*
 * Turns item interactions such as focus, click, offer, rating, bookmark, purchase and menu clicks
 * into analytics PayloadEvent objects. Each public overload gets the event type from
 * EventTypeMapper, takes a context from whichever inherited getContext variant fits the data it
 * has, and builds the detail through the private mapDetail. Callers pack their data into an
 * ItemDetail or an EventPair, and mapDetail unpacks it according to the action. The result is
 * either a map from ItemKey names to values or null for actions that carry no detail. The class
 * keeps no state of its own beyond what it hands to BaseEventMapper.
 */
package axis.android.sdk.client.analytics.mappers.event

import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper
import axis.android.sdk.client.analytics.mappers.BaseEventMapper
import axis.android.sdk.client.page.PageRoute
import axis.android.sdk.client.util.image.ImageType
import analytics.events2.EventTypeMapper
import analytics.events2.ItemEvent
import analytics.events2.ItemEvent.ItemAction.*
import app.model3.ItemList
import app.model3.ItemSummary
import app.model3.Offer
import app.model3.Page
import app.model3.PageEntry
import app.payload.PayloadEvent
import tuple.EventPair
import tuple.ItemDetail

class ItemsEventMapper(
        analyticsModel: AnalyticsModel,
        analyticsDataMapper: AnalyticsDataMapper
) : BaseEventMapper<ItemEvent>(analyticsModel, analyticsDataMapper) {

    /**
     * Builds the detail according to the action. Listed actions return the map even when the
     * detail had the wrong shape, so ITEM_FOCUSED with a non-ItemDetail detail yields an empty map
     * rather than null. Only ITEM_DETAIL_VIEWED, ITEM_WATCHED and unlisted actions yield null.
     */
    private fun mapDetail(analyticsEventType: ItemEvent.ItemAction, detail: Any?): Any? {
        val mappedDetail = hashMapOf<String, Any?>()

        when (analyticsEventType) {
            ITEM_FOCUSED, ITEM_CLICKED -> {
                if (detail is ItemDetail<*, *, *, *>) {
                    val items = detail.item1
                    val itemSummary = detail.item2
                    val images = detail.item3
                    // Position is the index of the summary in the list, found by equality: for a
                    // list [a, b, c] and summary b it is 1, and a summary not in the list gives
                    // -1. The first slot must hold an ItemList or the cast throws.
                    items?.let { mappedDetail[ItemEvent.ItemKey.POSITION.toString()] = (it as ItemList).items.indexOf(itemSummary) }
                    // The image is mapped only when an ImageType was supplied, and the second slot
                    // must then be an ItemSummary.
                    images?.let { mappedDetail[ItemEvent.ItemKey.IMAGE.toString()] = mapToImageObject(itemSummary as ItemSummary, it as ImageType) }
                }
            }

            ITEM_DETAIL_VIEWED, ITEM_WATCHED -> return null

            ITEM_OFFERED -> {
                if (detail is EventPair<*, *>) {
                    // Offer events expect a pair of action and optional offer; a null offer leaves
                    // the OFFER key out of the map.
                    mappedDetail[ItemEvent.ItemKey.ACTION.toString()] =  detail.item1
                    (detail.item2 as Offer?)?.let { mappedDetail[ItemEvent.ItemKey.OFFER.toString()] = mapOfferDetail(it) }
                }
            }

            ITEM_RATED -> mappedDetail[ItemEvent.ItemKey.RATING.toString()] = detail

            ITEM_BOOKMARKED -> mappedDetail[ItemEvent.ItemKey.IS_BOOKMARKED.toString()] = detail

            // This branch has no type check, so the detail must be an Offer; null or any other
            // type makes the cast throw.
            ITEM_OWNED, ITEM_RENTED -> mappedDetail[ItemEvent.ItemKey.OFFER.toString()] = mapOfferDetail(detail as Offer)

            ITEM_MENU_LANGUAGE_CLICKED -> {
                if (detail is EventPair<*, *>) {
                    mappedDetail[ItemEvent.ItemKey.ACTION.toString()] = detail.item1
                    mappedDetail[ItemEvent.ItemKey.LABEL.toString()] = detail.item2
                }
            }

            ITEM_HORIZONTAL_MENU_CLICKED, ITEM_VERTICAL_MENU_CLICKED -> {
                if (detail is EventPair<*, *>) {
                    mappedDetail[ItemEvent.ItemKey.ACTION.toString()] = detail.item1
                    mappedDetail[ItemEvent.ItemKey.LABEL.toString()] = detail.item2
                }
            }

            else -> return null
        }

        return mappedDetail
    }

    /**
     * Builds the context from a route rather than a page, passing null in the third getContext
     * slot where the playback overloads pass a video state.
     */
    fun mapToPayloadEvent(analyticsEventType: ItemEvent.ItemAction, pageRoute: PageRoute, items: ItemList?, itemSummary: ItemSummary, image: ImageType?): PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapItemEvent(analyticsEventType), context = getContext(pageRoute, itemSummary, null), detail = mapDetail(analyticsEventType, ItemDetail.create(items, itemSummary, image, false))
        )
    }

    /**
     * Same as the route overload, but the context comes from the page and its entry, and the open
     * flag travels in the ItemDetail with the list, summary and image.
     */
    fun mapToPayloadEvent(analyticsEventType: ItemEvent.ItemAction, page: Page, pageEntry: PageEntry, items: ItemList?, itemSummary: ItemSummary, image: ImageType?, open: Boolean): PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapItemEvent(analyticsEventType), context = getContext(page, pageEntry, itemSummary), detail = mapDetail(analyticsEventType, ItemDetail.create(items, itemSummary, image, open))
        )
    }

    fun mapToPayloadEvent(analyticsEventType: ItemEvent.ItemAction, page: Page, itemSummary: ItemSummary, action: String, offer: Offer?) : PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapItemEvent(analyticsEventType), context = getContext(page, itemSummary), detail = mapDetail(analyticsEventType, EventPair.create(action, offer))
        )
    }

    /**
     * A null detail skips mapDetail entirely, so the payload has no detail, even for actions that
     * would otherwise give an empty map.
     */
    fun mapToPayloadEvent(analyticsEventType: ItemEvent.ItemAction, page: Page, itemSummary: ItemSummary, detail: Any?): PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapItemEvent(analyticsEventType), context = getContext(page, itemSummary), detail = detail?.let { mapDetail(analyticsEventType, detail) }
        )
    }

    fun mapToPayloadEvent(analyticsEventType: ItemEvent.ItemAction, pageRoute: PageRoute, itemSummary: ItemSummary, detail: Any) : PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapItemEvent(analyticsEventType), context = getContext(pageRoute, itemSummary, null), detail = mapDetail(analyticsEventType, detail)
        )
    }

    /**
     * Uses the argument-free getContext and wraps the action and detail in an EventPair, the shape
     * that the offer and menu branches of mapDetail unpack.
     */
    fun mapToPayloadEvent(analyticsEventType: ItemEvent.ItemAction, action: String, detail: Any) : PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapItemEvent(analyticsEventType), context = getContext(), detail = mapDetail(analyticsEventType, EventPair.create(action, detail))
        )
    }
}
