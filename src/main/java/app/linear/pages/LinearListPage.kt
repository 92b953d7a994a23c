/*
 * Page backed by a paged item list whose channel entries drive a schedule request. Only CHANNEL
 * items supply ids for the schedule parameters and ongoing UI models. The page is disabled when
 * the list is empty, or when it has items but none of them are channels. next fetches the
 * following page, and replaceItemList stores the result so later reads use it.
 */
package app.linear.pages

import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListConfigHelper
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.linear.LinearUiModelMapper
import axis.android.sdk.client.linear.ScheduleParams
import app.model3.ItemList
import app.model3.ItemSummary
import app.model3.Page
import app.model3.PageEntry
import params.ScheduleChannelIds
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import io.reactivex.Single
class LinearListPage(
        page: Page,
        pageEntry: PageEntry,
        listConfigHelper: ListConfigHelper,
        contentActions: ContentActions
) : ListPage(page, pageEntry, listConfigHelper, contentActions) {

    private var itemList: ItemList = pageEntry.list

    override fun isEnabled(): Boolean = itemList.size > 0 && !hasItemsWithoutChannels()

    private val channelItems: List<ItemSummary>
        get() = itemList.items?.filter { it.type == ItemSummary.ItemType.CHANNEL } ?: emptyList()

    override fun getItemList2(): ItemList {
        return itemList
    }

    private val channelIdList: ScheduleChannelIds
        get() = ScheduleChannelIds(channelItems.map { it.itemId })

    /**
     * An empty list does not count here; isEnabled covers it through its size check.
     */
    private fun hasItemsWithoutChannels(): Boolean = itemList.items.isNotEmpty() && channelItems.isEmpty()

    override fun hasItems(): Boolean = itemList.items != null && !itemList.items.isEmpty()

    override val linearUiModels: List<LinearUiModel>
        get() = LinearUiModelMapper.mapToOngoingUiModels(channelItems, getScheduleList())

    override fun createScheduleParams(): ScheduleParams {
        // The start date and hour are both taken in UTC, so they do not depend on the device zone.
        return ScheduleParams(channelIdList, LocalDate.now(DateTimeZone.UTC), DateTime.now(DateTimeZone.UTC).hourOfDay, 2)
    }

    fun hasMorePages(): Boolean {
        // True only when no items are held yet while paging reports a positive size, e.g. items
        // empty and size 20 gives true.
        return itemList.items.isEmpty() && itemList.paging.size.toInt() > 0
    }

    operator fun next(): Single<ItemList> {
        val params = ListParams(itemList.itemId)
        // Requests the page after the current one, e.g. page 3 leads to page 4, keeping the same
        // size and parameter.
        params.setPage(itemList.paging.page.toInt() + 1)
        params.setPageSize(itemList.paging.size)
        params.setParam(itemList.parameter)
        return contentActions.listActions.getItemList(params)
    }

    fun replaceItemList(itemList: ItemList) {
        // Updating both references keeps the page entry and this page in step.
        pageEntry.list = itemList
        this.itemList = itemList
    }

}
