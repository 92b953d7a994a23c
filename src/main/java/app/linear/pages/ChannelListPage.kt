/*
 * Represents a page entry built around a single channel item. It requests that channel's schedule
 * from the current UTC hour of today and maps the stored schedule into UI models, whose item
 * summaries also form the item list. Whether the entry is enabled, and whether it has items, both
 * depend only on the entry holding an item.
 */
package app.linear.pages

import app.model3.ItemList
import app.model3.ItemSummary
import app.model3.Page
import app.model3.PageEntry
import params.ScheduleChannelIds
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListConfigHelper
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.linear.LinearUiModelMapper
import axis.android.sdk.client.linear.ScheduleParams
import axis.android.sdk.commonbein.player.PlaybackHelper
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

open class ChannelListPage(
    page: Page,
    pageEntry: PageEntry,
    listConfigHelper: ListConfigHelper,
    playbackHelper: PlaybackHelper,
    contentActions: ContentActions,
) : PlayableListPage(page, pageEntry, listConfigHelper, contentActions, playbackHelper) {
    override fun isEnabled(): Boolean {
        return pageEntry.item != null
    }

    override fun hasItems(): Boolean {
        return pageEntry.item != null
    }

    /**
     * The list is rebuilt from the UI models on every call, so it reflects whichever schedule list
     * was stored last.
     */
    override fun getItemList2(): ItemList {
        val itemList = ItemList()
        val itemSummaries: List<ItemSummary> = linearUiModels
            .map { linearUiModel -> linearUiModel.itemSummary }
        itemList.items = itemSummaries
        return itemList
    }

    public override val linearUiModels: List<LinearUiModel>
        get() = LinearUiModelMapper.mapToChannelUiModels(pageEntry.item, getScheduleList())

    override fun createScheduleParams(): ScheduleParams {
        val channelIds = channelIdFilter
        // Date and hour both come from UTC so they agree. For example, at 23:30 UTC the request
        // starts today at hour 23.
        val today = LocalDate.now(DateTimeZone.UTC)
        val currentHour = DateTime.now(DateTimeZone.UTC).hourOfDay
        return ScheduleParams(channelIds, today, currentHour, 24)
    }

    /**
     * This reads pageEntry.item without a null check, so it is only meaningful when isEnabled
     * returns true.
     */
    val channelIdFilter: ScheduleChannelIds
        get() = ScheduleChannelIds(arrayListOf(pageEntry.item.itemId))
    val channelItem: ItemSummary
        get() = pageEntry.item
}
