/*
 * Drives an electronic program guide picker with three lists (days, filter groups and the sub
 * filters of the chosen group), exposed as LiveData together with the current selection of each
 * and a scroll target. Construction calls refresh, which builds the day range from config at once
 * and loads the filter groups asynchronously from the list service. Clicks come back through the
 * click lambdas handed to each list item view state: a day click resets the filters to "all", a
 * group click rebuilds the sub filter list, and a sub filter click records the choice and sends an
 * analytics browse event. The sub filter event type depends on the group title saved by the last
 * group click, so a group must be selected before its sub filters.
 */
package app.linear.epgfilter

import analytics.events2.BrowseEvent.BrowseEventType.FILTER_CHANNELS
import analytics.events2.BrowseEvent.BrowseEventType.FILTER_CHANNEL_TYPE
import analytics.events2.BrowseEvent.BrowseEventType.FILTER_COMPETITIONS
import analytics.events2.BrowseEvent.BrowseEventType.FILTER_SHOW_ALL
import analytics.events2.BrowseEvent.BrowseEventType.FILTER_SPORTS
import android.app.Application
import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.dialog.formatLocalizedDate
import app.dialog.formatWithPattern
import params.ScheduleChannelIds
import app.model3.ItemList
import com.todtv.tod.R
import io.reactivex.internal.functions.Functions
import app.util2.emptyText
import axis.android.sdk.client.analytics.AnalyticsActions
import axis.android.sdk.client.base.viewmodel.BaseAndroidViewModel
import axis.android.sdk.client.config.getListId
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.ui.pageentry.PropertyKey.EPG_CHANNELS_LIST
import axis.android.sdk.client.ui.pageentry.PropertyKey.EPG_COMPETITIONS_LIST
import axis.android.sdk.client.ui.pageentry.PropertyKey.EPG_ENTERTAINMENT_CHANNELS_LIST
import axis.android.sdk.client.ui.pageentry.PropertyKey.EPG_SPORTS_CHANNELS_LIST
import axis.android.sdk.client.ui.pageentry.PropertyKey.EPG_SPORTS_LIST
import axis.android.sdk.client.util.addDays
import axis.android.sdk.client.util.isDay
import axis.android.sdk.client.util.isToday
import axis.android.sdk.client.util.startOfDay
import axis.android.sdk.client.util.subtractDays
import axis.android.sdk.client.util.toDate
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import schedule.filter.FilterRowType
import schedule.filter.toChannelItems
import schedule.filter.toCompetitionItems
import schedule.filter.toSportItems
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class EpgPickerViewModel(
    app: Application,
    private val contentActions: ContentActions,
) : BaseAndroidViewModel(app) {

    private val analyticsActions: AnalyticsActions = contentActions.analyticsActions
    /**
     * Each list holds view states carrying their own selected flag and click handler; every click
     * replaces the whole list with copies rather than mutating items.
     */
    val dayItems = MutableLiveData<List<EpgPickerListItemViewState>>()
    val filterItems = MutableLiveData<List<EpgPickerListItemViewState>>()
    val subFilterItems = MutableLiveData<List<EpgPickerListItemViewState>>()

    /**
     * Copies of the clicked items, with observed set to the opposite of the click's toggle flag.
     */
    val selectedDateItem = MutableLiveData<FilterItem>()
    val selectedFilterItem = MutableLiveData<FilterItem>()
    val selectedSubFilterItem = MutableLiveData<FilterItem>()

    /**
     * Groups from the most recent successful load; applyDefaultFilter searches them to find which
     * group owns the selected sub filter.
     */
    private var filterGroups: List<FilterItem> = emptyList()
    val scrollPosition = MutableLiveData<Int>()

    /**
     * Lowercased title of the last clicked group, matched by sendBrowseEvent to choose the
     * analytics event type.
     */
    private var currentFilterTitle = String.emptyText()

    private val onDayClick: (FilterItem, Boolean) -> Unit = { item, itemSelected ->
        //set default filter
        resetFilters()
        selectedDateItem.value = selectDay(item, itemSelected)
    }

    private val onFilterClick: (FilterItem, Boolean) -> Unit = { item, toggle ->
        selectFilter(item, toggle)
    }

    private val onSubFilterClick: (FilterItem, Boolean) -> Unit = { item, toggle ->
        subFilterItems.value = subFilterItems.value?.map { sub ->
            val selected = sub.itemId == item.itemId
            if (selected) {
                sendBrowseEvent(sub.itemTitle)
                selectedSubFilterItem.value = item.copy(observed = !toggle)
                // Toggle clicks leave scrolling alone; otherwise scroll to position 2
                // (FILTER_GROUPS_OFFSET + 1).
                scrollPosition.value = if (toggle) RecyclerView.NO_POSITION else FILTER_GROUPS_OFFSET + 1
            }
            sub.copy(selected = selected)
        }
    }


    /**
     * Rebuilds days synchronously, then reloads filter groups on the io scheduler; a load error is
     * logged and then dropped by the empty error consumer, leaving the previous filter lists in
     * place.
     */
    fun refresh() {
        dayItems.value = buildDayItems()
        disposables.add(
                loadFilterLists()
                        .subscribeOn(Schedulers.io())
                        .doOnError { FilterLoadErrorLogger(it) }
                        .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
        )
    }

    /**
     * Kept after the click lambdas and LiveData fields because Kotlin runs initializers in
     * declaration order; moving it above them would build day items before those properties are
     * set.
     */
    init {
        refresh()
    }

    private fun resetFilters() {
        // Both selections point to the "all" item before applyDefaultFilter, which therefore takes
        // its "all" branch.
        selectedSubFilterItem.value = createAllFilterItem().copy(observed = false)
        selectedFilterItem.value = createAllFilterItem().copy(observed = false)
        applyDefaultFilter(true)
    }



    /**
     * Does nothing while filterItems has not been loaded yet.
     */
    private fun selectFilter(item: FilterItem, toggle: Boolean) {
        filterItems.value = filterItems.value?.mapIndexed { index, filter ->
            val selected = filter.itemId == item.itemId
            if (selected) {
                val toggledItem = item.copy(observed = !toggle)
                currentFilterTitle = filter.itemTitle.lowercase()
                // Index 0 is the "all" group that buildFilterGroups always adds first; any other
                // group opens its sub filters and scrolls to position 1 instead of applying a
                // selection.
                if (index > 0) {
                    selectedFilterItem.value = item.copy(observed = false)
                    subFilterItems.value = buildSubFilters(filter.item)
                    scrollPosition.value = if (toggle) RecyclerView.NO_POSITION else 1
                } else {
                    applyFilterSelection(toggle, toggledItem)
                }
            }
            filter.copy(selected = selected)
        }
    }

    fun applyDefaultFilter(toggle: Boolean) {
        // After resetFilters() the sub filter's payload is AllFilter, so this branch is
        // taken and "all" is selected.
        if (selectedSubFilterItem.value == null || selectedSubFilterItem.value?.payload == AllFilter) {
            onFilterClick(createAllFilterItem(), toggle)
        } else {
            var filter: FilterItem? = null
            // Finds the group containing the selected sub filter id; if several groups contain it,
            // the last one wins, and if none does, nothing is reselected.
            filterGroups.forEach { group ->
                group.subItems?.forEach { item ->
                    if (item.itemId == selectedSubFilterItem.value?.itemId) {
                        filter = group
                    }
                }
            }
            // Reselecting the group rebuilds its sub filters, and buildSubFilters marks the one
            // still held in selectedSubFilterItem.
            filter?.let { selectFilter(it, toggle) }
        }
    }

    private fun applyFilterSelection(toggle: Boolean, it: FilterItem?) {
        // Toggle calls, such as the reset after a day click, select "all" without sending the
        // show-all analytics event.
        if (!toggle) {
            analyticsActions.createBrowseEvent(FILTER_SHOW_ALL)
        }
        subFilterItems.value = emptyList()
        selectedSubFilterItem.value = createAllFilterItem().copy(payload = AllFilter, observed = false)
        selectedFilterItem.value = it
        scrollPosition.value = if (toggle) RecyclerView.NO_POSITION else FILTER_GROUPS_OFFSET + 1
    }

    /**
     * Falls back to FILTER_SHOW_ALL when the last group title contains none of the known row
     * values; the first match in the order sports, competitions, channel type, channels wins.
     */
    private fun sendBrowseEvent(itemTitle: String) {
        var event = FILTER_SHOW_ALL
        if (currentFilterTitle.contains(FilterRowType.SPORTS_ROW_ITEM.value)) {
            event = FILTER_SPORTS
        } else if (currentFilterTitle.contains(FilterRowType.COMPETITIONS_ROW_ITEM.value)) {
            event = FILTER_COMPETITIONS
        } else if (currentFilterTitle.contains(FilterRowType.CHANNEL_TYPE_ROW_ITEM.value)) {
            event = FILTER_CHANNEL_TYPE
        } else if (currentFilterTitle.contains(FilterRowType.CHANNELS_ROW_ITEM.value)) {
            event = FILTER_CHANNELS
        }
        analyticsActions.createBrowseEvent(event, itemTitle)
    }

    /**
     * A group without sub items yields an empty list, which clears the sub filter row.
     */
    private fun buildSubFilters(item: FilterItem): List<EpgPickerListItemViewState> {
        return item.subItems?.map {
            EpgPickerListItemViewState(it, selectedSubFilterItem.value?.itemId == it.itemId, onSubFilterClick)
        } ?: emptyList()
    }

    /**
     * Returns null when the item is not in the list, which clears selectedDateItem.
     */
    private fun selectDay(item: FilterItem, toggle: Boolean): FilterItem? {
        var selectedItem: FilterItem? = null

        dayItems.value = dayItems.value?.map { day ->
            val selected = day.itemId == item.itemId
            if (selected) {
                selectedItem = item.copy(observed = !toggle)
            }
            day.copy(selected = selected)
        }
        return selectedItem
    }

    fun clickToday() {
        // Passes false as the toggle, so the selected copy has observed set to true; nothing
        // happens when today is outside the built range.
        findTodayItem()?.let {
            onDayClick(it, false)
        }
    }

    private fun findTodayItem(): FilterItem? {
        return dayItems.value?.firstOrNull { day ->
            (day.item.payload as? Calendar)?.takeIf { calendar ->
                calendar.toDate().isToday()
            } != null
        }?.item
    }

    private fun mapToItems(items: List<FilterItem>): List<EpgPickerListItemViewState> {
        // Before any filter is chosen, the "all" item's id is used, so "all" is highlighted after
        // the first load.
        val selectedFilterId = selectedFilterItem.value?.itemId ?: FIRST_FILTER_ITEM_ID
        return items.map { item ->
            EpgPickerListItemViewState(item, selectedFilterId == item.itemId, onFilterClick)
        }
    }

    /**
     * Builds the groups in a fixed order: "all", sports, competitions, a channel type group, then
     * channels; a list is skipped when its configured id is missing or not among the loaded lists.
     */
    private fun buildFilterGroups(items: List<ItemList>, listIds: Map<PropertyKey, String>): List<FilterItem> {
        return mutableListOf<FilterItem>().apply {
            add(createAllFilterItem())

            items.firstOrNull { listIds[EPG_SPORTS_LIST] == it.itemId }?.let { list ->
                add(FilterItem(list.itemId, list.title, list.toSportItems()))
            }

            items.firstOrNull { listIds[EPG_COMPETITIONS_LIST] == it.itemId }?.let { list ->
                add(FilterItem(list.itemId, list.title, list.toCompetitionItems()))
            }

            // The entertainment and sports channel lists become sub items of one synthetic channel
            // type group, with payloads used instead of their contents.
            listOfNotNull(
                    items.firstOrNull { listIds[EPG_ENTERTAINMENT_CHANNELS_LIST] == it.itemId }
                            ?.let { list -> FilterItem(list.itemId, list.title, payload = EntertainmentFilter) },
                    items.firstOrNull { listIds[EPG_SPORTS_CHANNELS_LIST] == it.itemId }
                            ?.let { list -> FilterItem(list.itemId, list.title, payload = SportFilter) },
            ).also {
                // The channel type group is added only when at least one of those two lists was
                // found.
                if(it.isNotEmpty()) {
                    add(FilterItem(
                            CHANNEL_TYPE_ITEM_ID,
                            getString(R.string.epg_filter_channel_type),
                            subItems = it,
                    ))
                }
            }

            items.firstOrNull { listIds[EPG_CHANNELS_LIST] == it.itemId }?.let { list ->
                add(FilterItem(list.itemId, list.title, list.toChannelItems()))
            }

        }
    }

    private fun createAllFilterItem() = FilterItem(
            FIRST_FILTER_ITEM_ID,
            getAllLabel(),
            payload = AllFilter
    )

    private fun loadFilterLists(): Single<List<FilterItem>> {
        val allEpgListIds = listOf(
                EPG_SPORTS_LIST,
                EPG_COMPETITIONS_LIST,
                EPG_ENTERTAINMENT_CHANNELS_LIST,
                EPG_SPORTS_CHANNELS_LIST,
                EPG_CHANNELS_LIST,
        )
        // Only keys whose configured list id is positive are requested; for example ids 12, 0, 7,
        // -1, 30 keep three keys, mapped to "12", "7" and "30".
        val epgListIds = allEpgListIds
                .map { key -> key to contentActions.configActions.getListId(key) }
                .filter { (_, value) -> value > 0 }
                .map { (key, value) -> key to value.toString() }
                .toMap()

        return contentActions.listActions.getItemLists(
                ScheduleChannelIds(channelIds = epgListIds.values.toList()),
                ListParams("").apply { pageSize = 50 }
        )
                .map { itemLists ->
                    val filters = buildFilterGroups(itemLists, epgListIds)
                    // Stored before publishing so applyDefaultFilter works with the same groups
                    // the UI shows.
                    filterGroups = filters
                    filterItems.value = mapToItems(filters)
                    filters
                }
    }

    private fun buildDayItems(): List<EpgPickerListItemViewState> {
        return buildDateRange().map { calendar ->
            EpgPickerListItemViewState(
                    FilterItem(calendar.timeInMillis.toString(), formatDayTitle(calendar), payload = calendar),
                    selectedDateItem.value?.let { it.payload == calendar } ?: DateUtils.isToday(calendar.toDate().time),
                    onDayClick
            )
        }
    }

    private fun formatDayTitle(calendar: Calendar): String {
        val date = calendar.toDate()
        val today = Calendar.getInstance().startOfDay
        val tomorrow = today.addDays(1)
        val context = getApplication<Application>()

        return when {
            date.isDay(today.toDate()) -> "${getString(R.string.common_today)}, ${formatDateLabel(date, context)}"
            date.isDay(tomorrow.toDate()) -> "${getString(R.string.common_tomorrow)}, ${formatDateLabel(date, context)}"
            else -> "${date.formatDayOfWeek()}, ${formatDateLabel(date, context)}"
        }
    }

    /**
     * Same text as the day titles, defaulting to the selected day's Calendar or, if none, the
     * current time.
     */
    fun getDayLabel(calendar: Calendar = (selectedDateItem.value?.payload as? Calendar) ?: Calendar.getInstance()): String {
        val date = calendar.toDate()
        val today = Calendar.getInstance().startOfDay
        val tomorrow = today.addDays(1)
        val context = getApplication<Application>()
        return when {
            date.isDay(today.toDate()) -> "${getString(R.string.common_today)}, ${formatDateLabel(date, context)}"
            date.isDay(tomorrow.toDate()) -> "${getString(R.string.common_tomorrow)}, ${formatDateLabel(date, context)}"
            else -> "${date.formatDayOfWeek()}, ${formatDateLabel(date, context)}"
        }
    }

    // Title of the selected sub filter, else of the selected filter, else the "all" label
    fun getSelectedFilterTitle(): String =
        selectedSubFilterItem.value?.itemTitle ?: selectedFilterItem.value?.itemTitle ?: getAllLabel()

    private fun formatDateLabel(date: Date, context: Context): String {
        val dateFormat = contentActions.configActions?.configModel?.appConfig?.regional?.ui?.dateFormat
        // Uses the regional date pattern from config, falling back to localized formatting when
        // formatWithPattern gives null.
        return date.formatWithPattern(dateFormat) ?: date.formatLocalizedDate(context)
    }

    private fun Date.formatDayOfWeek(): String =
        SimpleDateFormat(DAY_OF_WEEK_FORMAT, Locale.getDefault()).format(this)

    private fun getAllLabel(): String = getString(R.string.epg_filter_show_all)

    private fun buildDateRange(): List<Calendar> {
        val today = Calendar.getInstance().startOfDay
        // Days after today come from config, defaulting to 6; TimeUnit.DAYS.toDays leaves the
        // value unchanged.
        val daysAhead = contentActions.configActions?.configModel?.appConfig?.linear?.viewingWindowDaysAfter ?: TimeUnit.DAYS.toDays(EPG_VIEWING_WINDOW_DAYS_DEFAULT).toInt()
        val daysBehind = getPastDaysCount()

        val startDay = today.subtractDays(daysBehind)
        // The range is inclusive at both ends: with 2 days behind and 6 ahead, offsets 0..8 give 9
        // days, and today sits at index 2.
        return (0..(daysAhead + daysBehind)).map { offset ->
            startDay.addDays(offset)
        }
    }

    fun getPastDaysCount(): Int =
        contentActions.configActions?.configModel?.appConfig?.linear?.viewingWindowDaysBefore ?: 0

    fun refreshIfDayChanged() {
        dayItems.value?.let { items ->
            Calendar.getInstance().startOfDay.let { startOfDay ->
                if (items[getPastDaysCount()].item.payload != startOfDay)
                    refresh()
            }
        }
    }

    companion object {
        private const val FIRST_FILTER_ITEM_ID = "FIRST_FILTER_ITEM_ID"
        private const val CHANNEL_TYPE_ITEM_ID = "CHANNEL_TYPE_ITEM_ID"
        /**
         * Offset used to compute scroll position 2 after a sub filter or "all" is chosen.
         */
        private const val FILTER_GROUPS_OFFSET = 1
        private const val EPG_VIEWING_WINDOW_DAYS_DEFAULT = 6L
        private const val DAY_OF_WEEK_FORMAT = "EEEE"
    }
}
