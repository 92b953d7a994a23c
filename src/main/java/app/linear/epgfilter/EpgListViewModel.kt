/*
 * Pages through a channel list, loads each page's schedules for the selected date and filter, and
 * publishes the channels that still have schedules which have not ended. A refresh either reloads
 * schedules for the current page, reloads the channel list, or moves to the next page. Each
 * fetched page replaces itemTempList, and then loadSchedules runs. When a page has nothing airing
 * on the selected date and more pages exist, it moves on to the next page without publishing
 * anything. Selecting a date or filter clears the list and reloads. Every failure logs the error,
 * raises errorEvent and clears the loading flag.
 */
package app.linear.epgfilter

import android.app.Application
import androidx.lifecycle.MutableLiveData
import axis.log.LogManager
import app.model3.ItemList
import app.model3.ItemScheduleList
import app.model3.ItemSummary
import app.resource.Strings
import app.timing.SchedulerTransformers
import axis.android.sdk.client.base.viewmodel.BaseAndroidViewModel
import axis.android.sdk.client.base.viewmodel.SingleLiveEvent
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.linear.ItemStatus
import axis.android.sdk.client.linear.getItemStatus
import io.reactivex.Single
import schedule.filter.buildScheduleParams
import schedule.filter.isAiringOn
import java.util.concurrent.atomic.AtomicBoolean
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * initialItemList is the starting page, and reset returns to it.
 */
class EpgListViewModel(
        application: Application,
        val contentActions: ContentActions,
        private val initialItemList: ItemList
) : BaseAndroidViewModel(application) {

    companion object {
        private val TAG = EpgListViewModel::class.java.name
    }

    /**
     * Read when schedule parameters are built and by getTitle.
     */
    private var filter: Filter = AllFilter
    /**
     * Stays null until selectDate runs. Because DateFilter is a singleton, this holds the same
     * shared object whose value selectDate changes.
     */
    private var dateFilter: DateFilter? = null

    /**
     * Blocks loadNextPage while a load is running. Every success and error path clears it.
     */
    private val loading = AtomicBoolean(false)

    /**
     * Holds the update type together with the channels to show.
     */
    val listState = MutableLiveData<Pair<ListUpdateType, List<ItemSummary>>>()
    val errorEvent = SingleLiveEvent<Boolean>()

    /**
     * The channel page currently loaded. Every page fetch replaces it, which moves hasMorePages
     * and the next page number forward.
     */
    private var itemTempList = initialItemList

    /**
     * Keeps the first returned list, or the current page if none comes back, then loads its
     * schedules.
     */
    private fun loadChannels() {
        disposables.add(
                fetchChannelList()
                        .subscribe(
                                { lists ->
                                    lists.firstOrNull()?.let { itemTempList = it }
                                    loadSchedules()
                                },
                                {error->
                                    LogManager.getDefaultLogger().error(TAG, "Channels loading error: $error")
                                    errorEvent.value = true
                                    loading.set(false)
                                }
                        )
        )
    }

    /**
     * Only channels with a non-null itemId are sent to the schedule request.
     */
    private fun loadSchedules() {
        disposables.add(
                fetchSchedules(itemTempList.items.mapNotNull { it.itemId })
                        .subscribe(
                                { scheduleLists ->
                                    val schedules = filterSchedulesByDate(scheduleLists
                                            .filter { it.schedules.isNotEmpty() }.toList())
                                    // For example, if page 1 of 3 has nothing airing on the
                                    // selected date, the model skips straight to page 2 and
                                    // publishes nothing.
                                    val loadMore = schedules.isEmpty() && hasMorePages()
                                    // Cleared before loadNextPage runs, because loadNextPage does
                                    // nothing while loading is set.
                                    loading.set(false)
                                    if (loadMore)
                                        loadNextPage()
                                    else {
                                        // This is ADD if items are already shown, if this page has
                                        // date-matching schedules, or if any channel has an
                                        // unended schedule. The entries kept by
                                        // filterSchedulesByDate already had their schedules
                                        // narrowed in place.
                                        val statue = if (!listState.value?.second.isNullOrEmpty()
                                                || schedules.isNotEmpty()
                                                || filterLiveItems(itemTempList.items, scheduleLists.filter { it.schedules.isNotEmpty() }).isNotEmpty())
                                            ListUpdateType.ADD
                                        else
                                            ListUpdateType.EMPTY

                                        // After reset this starts from an empty list, so EMPTY
                                        // depends only on the new data.
                                        publishState(statue, schedules, itemTempList.items)
                                    }
                                },
                                {error->
                                    LogManager.getDefaultLogger().error(TAG, "Schedule loading error: $error")
                                    errorEvent.value = true
                                    loading.set(false)
                                }
                        )
        )
    }

    private fun publishState(statue: ListUpdateType, schedules: List<ItemScheduleList>, items: List<ItemSummary>) {
        listState.value = Pair(statue, filterLiveItems(items, schedules.filter { it.schedules.isNotEmpty() }))
    }

    /**
     * Since items is empty here, this is true whenever paging.size is above zero. For example, no
     * items with a paging size of 20 gives true.
     */
    private fun canLoadMoreWhenEmpty(): Boolean {
        return (itemTempList.items.isEmpty()
                && itemTempList.paging.size.toInt() > itemTempList.items.size)
    }

    private fun fetchChannelList(): Single<List<ItemList>> {
        val listParams = ListParams(itemTempList.itemId)
        // For example, a size of 250 with a paging size of 50 requests 50, while a size of 30
        // requests 30.
        listParams.pageSize = if (itemTempList.size.toInt() > 100) itemTempList.paging.size else itemTempList.size
        listParams.param = itemTempList.parameter

        return contentActions.listActions.getPaginationItemList(listParams)
    }

    private fun fetchNextPage(): Single<ItemList> {
        val listParams = ListParams(itemTempList.itemId)
        // For example, the current page 2 requests page 3.
        listParams.page = itemTempList.paging.page.toInt() + 1
        listParams.pageSize = itemTempList.paging.size
        listParams.param = itemTempList.parameter

        return contentActions.listActions.getItemList(listParams)
    }

    // Keeps the channels that have at least one schedule that has not ended yet.
    private fun filterLiveItems(channelItems: List<ItemSummary>,
                           channelsScheduleListItem: List<ItemScheduleList>): List<ItemSummary> {

        // Taken once, so every schedule is checked against the same instant.
        val nowDate = DateTime.now()
        // Matches channelId to itemId. Channels with no matching schedule list are dropped, and
        // the order is kept.
        return channelItems.filter { channelItem ->
            channelsScheduleListItem.firstOrNull { channelListItem ->
                channelListItem.channelId== channelItem.itemId && channelListItem.schedules.any {
                    it.getItemStatus(nowDate) != ItemStatus.ENDED
                }
            } != null
        }
    }

    /**
     * Changes each kept list in place by replacing its schedules, and drops any list with nothing
     * airing on the selected date.
     */
    private fun filterSchedulesByDate(schedules: List<ItemScheduleList>) : List<ItemScheduleList> {
        return schedules.mapNotNull {
            val filteredInDate = it.schedules
                    .filter { isAiringOn(getSelectedDate(), it) }
            if (filteredInDate.isNotEmpty())
                it.apply { this.schedules = filteredInDate }
            else
                null
        }
    }

    /**
     * fromCallable defers building the parameters until subscription, so the date and filter are
     * read when the request runs.
     */
    private fun fetchSchedules(channelIds: List<String>) =
            Single.fromCallable { buildScheduleParams(channelIds, getSelectedDate(), filter) }
                    .flatMap { params -> contentActions.linearActions.getScheduleList(params) }
                    .compose(SchedulerTransformers.applySchedulers())

    /**
     * Parses the stored ISO date, and falls back to today when no date has been selected.
     */
    fun getSelectedDate(): LocalDate {
        return dateFilter?.value?.let { LocalDate.parse(it) } ?: LocalDate.now()
    }

    fun getTitle(): String {
        return getString(if (filter is AllFilter) Strings.allFilterTitle else Strings.otherFilterTitle)
    }

    fun hasMorePages(): Boolean {
        // For example, page 3 with a total of 3 gives false.
        return itemTempList.paging.page.toInt() < itemTempList.paging.total.toInt()
    }

    /**
     * Returns false only when the channel list is reloaded from the start.
     */
    fun refresh(preferNextPage: Boolean = true): Boolean {
        if (canLoadMoreWhenEmpty()) {
            if (preferNextPage) {
                loadNextPage()
                return true
            } else {
                loadChannels()
                return false
            }
        } else {
            loading.set(true)
            loadSchedules()
            return true
        }
    }

    fun loadNextPage() {
        // The loading check stops a second page fetch from starting while one is running.
        if (hasMorePages() && !loading.get()) {
            loading.set(true)

            disposables.add(
                    fetchNextPage()
                            .subscribe(
                                    {
                                        itemTempList = it
                                        loadSchedules()
                                    },
                                    {error->
                                        LogManager.getDefaultLogger().error(TAG, "Channels page loading error: $error")
                                        errorEvent.value = true
                                        loading.set(false)
                                    }
                            )
            )
        }
    }

    /**
     * Publishes RESET with an empty list so the views clear before the reload.
     */
    fun reset() {
        listState.value = Pair(ListUpdateType.RESET, mutableListOf())
        itemTempList = initialItemList
    }

    fun selectDate(selectedDate: LocalDate) {
        // Changes the shared DateFilter singleton and returns the filter to AllFilter.
        dateFilter = DateFilter.apply { value = selectedDate.toString() }
        filter = AllFilter
        reset();
        refresh()
    }

    /**
     * Keeps the selected date and replaces only the filter.
     */
    fun selectFilter(filter: Filter) {
        this.filter = filter

        reset()
        refresh()
    }
}
