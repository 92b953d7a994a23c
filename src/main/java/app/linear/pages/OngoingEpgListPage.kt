/*
 * Shows a paged list entry whose channel items are matched with a schedule for a chosen date and
 * filter. loadNextPage requests the page after the current one. appendItemList then makes that
 * page current and adds its items to the page entry's own list, from which channel items are
 * always read. updateFilter stores a new filter and refetches the schedule through the base class.
 * The UI models combine those channel items with the stored schedule.
 */
package app.linear.pages

import app.linear.epgfilter.AllFilter
import app.linear.epgfilter.Filter
import app.model3.ItemList
import app.model3.ItemSummary
import app.model3.Page
import app.model3.PageEntry
import io.reactivex.Completable as CompletionCall
import io.reactivex.Single as ItemListCall
import axis.android.sdk.client.analytics.AnalyticsUiModel
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListConfigHelper
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.linear.LinearUiModelMapper
import axis.android.sdk.client.linear.ScheduleParams
import axis.android.sdk.commonbein.player.PlaybackHelper
import org.joda.time.LocalDate
import schedule.filter.buildScheduleParams

class OngoingEpgListPage(
    page: Page,
    pageEntry: PageEntry,
    listConfigHelper: ListConfigHelper,
    playbackHelper: PlaybackHelper,
    contentActions: ContentActions,
) : PlayableListPage(page, pageEntry, listConfigHelper, contentActions, playbackHelper) {

    /**
     * This starts as the entry's own list. After appendItemList it holds only the latest page,
     * while the accumulated items live in pageEntry.list.
     */
    var itemList: ItemList
        private set

    /**
     * Uses today in the device's default time zone, unlike the UTC date used by the single-channel
     * page.
     */
    private var scheduleDate: LocalDate = LocalDate.now()
    private var scheduleFilter: Filter = AllFilter

    init {
        this.itemList = pageEntry.list
    }

    override fun createAnalyticsModel(): AnalyticsUiModel {
        return AnalyticsUiModel()
            .page(page)
            .pageEntry(pageEntry)
    }

    override fun isEnabled(): Boolean {
        // This uses the list's size value, while hasItems checks the loaded items, so the entry
        // can be enabled while hasItems is false.
        return itemList.size.toInt() > 0
    }

    public override fun hasItems(): Boolean {
        return itemList.items?.isNotEmpty() ?: false
    }

    override fun getItemList2(): ItemList {
        return itemList
    }

    public override val linearUiModels: List<LinearUiModel>
        get() = LinearUiModelMapper.mapToOngoingBeinEpg3UiModels(channelItems, getScheduleList())

    override fun createScheduleParams(): ScheduleParams {
        return buildScheduleParams(channelNames, scheduleDate, scheduleFilter, false)
    }

    private val channelNames: List<String>
        private get() {
            return channelItems.map {
                it.itemId
            }
        }
    private val channelItems: List<ItemSummary>
        private get() {
            // Non-channel items are dropped, and a null items list yields no channels.
            val channels = pageEntry.list.items
                ?.filter { i -> i.type == ItemSummary.ItemType.CHANNEL } ?: emptyList()
            return channels
        }

    val hasPendingPage: Boolean
        get() {
            // For example, a page with no items but a paging size of 20 reports a pending page.
            return itemList.items.isEmpty() && itemList.paging.size.toInt() > 0
        }

    fun loadNextPage(): ItemListCall<ItemList> {
        val listParams = ListParams(itemList.itemId)
        // Requests the next page with the same size and parameter. For example, while on page 2,
        // this asks for page 3.
        listParams.page = itemList.paging.page.toInt() + 1
        listParams.pageSize = itemList.paging.size
        listParams.param = itemList.parameter
        return contentActions.listActions.getItemList(listParams)
    }

    fun getScheduleDate(): LocalDate {
        return scheduleDate
    }

    fun setScheduleDate(scheduleDate: LocalDate) {
        this.scheduleDate = scheduleDate
    }

    fun updateFilter(filter: Filter): CompletionCall {
        // The filter is assigned inside the deferred callable, so it changes only on subscription,
        // right before the schedule is rebuilt with it. The fetched schedule is discarded, and
        // only completion or error is reported.
        return ItemListCall.fromCallable {
            scheduleFilter = filter
        }
            .flatMap { updateScheduleList() }
            .ignoreElement()
    }

    fun appendItemList(itemList: ItemList) {
        this.itemList = itemList
        val items = pageEntry.list.items
        // This mutates the entry's list in place, so channelItems and channelNames include the new
        // items on their next read.
        items.addAll(this.itemList.items)
    }

    companion object
}
