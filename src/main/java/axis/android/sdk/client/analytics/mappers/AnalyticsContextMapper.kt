/*
 * Builds the page, entry, item, search and video sections of an analytics payload from app models,
 * with one mapper method per section and overloads that take either a route or a loaded page, plus
 * optional image types or add-ons. Each method reads only its arguments, so calls can come in any
 * order. Most fields that the source lacks come out null.
 */
package axis.android.sdk.client.analytics.mappers

import app.model3.BeinSearchResults
import app.model3.ItemSummary
import app.model3.Page
import app.model3.PageEntry
import app.payload.ChannelDetails
import app.payload.ImageObject
import app.payload.ItemDetails
import app.payload.PageInfo
import app.payload.PageSearch
import app.payload.PayloadContextsItemVideo
import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.page.PageRoute
import axis.android.sdk.client.util.image.ImageType
import axis.android.sdk.client.util.video.VideoState

/**
 * Maps pages, entries, items, searches and the player's state to the context sections of an
 * analytics payload.
 */
class AnalyticsContextMapper(private val analyticsModel: AnalyticsModel) {

    fun mapToPageContext(pageRoute: PageRoute): PageInfo {
        // A route without a page summary gives a null id and title, and no entry count is passed
        // for a route.
        val summary = pageRoute.pageSummary
        return PageInfo(path = pageRoute.path, id = summary?.id, title = summary?.title, pageType = pageRoute.template)
    }

    fun mapToPageContext(page: Page): PageInfo {
        // The count is the number of entries, or null when the page has no entry list.
        return PageInfo(path = page.path, id = page.id, title = page.title, pageType = page.template, count = page.entries?.size)
    }

    fun mapToEntryContext(page: Page, pageEntry: PageEntry): ChannelDetails {
        // With no image type, the entry's image stays null.
        return mapToEntryContext(page, pageEntry, null)
    }

    /**
     * The position is the entry's index on the page; the image is the item's image of the given
     * type, when the entry holds an item.
     */
    fun mapToEntryContext(page: Page, pageEntry: PageEntry, imageType: ImageType?): ChannelDetails {
        val item = pageEntry.item
        // indexOf gives -1 for an entry that is missing from the page's list, so position becomes
        // -1.0. The third entry gives 2.0, and a page without entries gives null.
        return ChannelDetails(id = pageEntry.id, name = pageEntry.template, title = pageEntry.title,
                type = pageEntry.type?.toString(), pagePath = page.path,
                position = page.entries?.indexOf(pageEntry)?.toDouble(),
                image = if (item != null && imageType != null) mapToImageObject(item, imageType) else null)
    }

    fun mapToImageObject(itemSummary: ItemSummary, imageType: ImageType): ImageObject? {
        // The images map is keyed by the image type's string form, which also names the
        // ImageObject. A missing map or key gives null.
        return itemSummary.images?.get(imageType.toString())?.let { ImageObject(imageType.toString(), it) }
    }

    fun mapToItemContext(itemSummary: ItemSummary): ItemDetails {
        return mapToItemContext(itemSummary, null)
    }

    fun mapToItemContext(itemSummary: ItemSummary, addOns: Any?): ItemDetails {
        // A missing episode number is sent as 0 rather than null.
        return ItemDetails(id = itemSummary.itemId, title = itemSummary.title, subtitle = itemSummary.subtitle,
                path = itemSummary.path, type = itemSummary.type?.toString(), categories = itemSummary.categories,
                genres = itemSummary.genres, episodeNo = itemSummary.episodeNumber ?: 0, addOns = addOns)
    }

    fun mapToPageSearch(searchResults: BeinSearchResults): PageSearch {
        return PageSearch(searchResults.term, searchResults.total)
    }

    fun mapToVideoContext(itemSummary: ItemSummary, state: VideoState?): PayloadContextsItemVideo {
        // Without a player state, the source, start time and time spent stay null. Duration and
        // start time are sent as strings, and time spent is passed as is.
        return PayloadContextsItemVideo(videoId = itemSummary.itemId, videoName = itemSummary.title,
                videoType = itemSummary.type?.toString(), videoDuration = itemSummary.duration?.toString(),
                videoPath = itemSummary.watchPath, playerSourceHit = state?.source,
                videoStartTime = state?.startRangeSeconds?.toString(), videoTimeSpend = state?.durationRangeSeconds)
    }
}
