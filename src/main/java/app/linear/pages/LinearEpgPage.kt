/*
 * Single-channel schedule page narrowed by the date and filter picked in an EpgPickerViewModel.
 * createScheduleParams turns the picked date and filter into request parameters, and
 * linearUiModels maps the fetched schedule, keeping only entries airing on that same date. Because
 * epgFilterViewModel is lateinit, it must be assigned before either member is read. onActionClick
 * either plays the channel or routes the user to account creation or sign-in.
 */
package app.linear.pages

import android.content.Context
import app.config.Platform
import app.config.PlatformConfig
import app.download3.DownloadActions
import app.model3.Page
import app.model3.PageEntry
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListConfigHelper
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.linear.LinearUiModelMapper
import axis.android.sdk.client.linear.ScheduleParams
import axis.android.sdk.commonbein.player.PlaybackHelper
import app.linear.epgfilter.AllFilter
import app.linear.epgfilter.Filter
import app.linear.epgfilter.EpgPickerViewModel
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.LocalDate
import schedule.filter.buildScheduleParams
import schedule.filter.isAiringOn

class LinearEpgPage(
        page: Page,
        pageEntry: PageEntry,
        listConfigHelper: ListConfigHelper,
        contentActions: ContentActions,
        playbackHelper: PlaybackHelper,
        val downloadActions: DownloadActions
) : ChannelListPage(page, pageEntry, listConfigHelper, playbackHelper, contentActions) {

    /**
     * The schedule request always covers just this entry's own item.
     */
    private val itemIdList: List<String>
        get() = listOf(pageEntry.item.itemId)

    override val linearUiModels: List<LinearUiModel>
        get() {
        // The picked payload is cast to Calendar, turned into a LocalDate and reparsed from its
        // ISO text; with nothing picked it falls back to today in the default zone.
        val selectedDate = epgFilterViewModel.selectedDateItem.value?.payload?.let {
            LocalDate.fromCalendarFields(it as Calendar)
        }?.let { LocalDate.parse(it.toString()) } ?: LocalDate.now()

        // Both this filter and createScheduleParams derive the date the same way, so the fetched
        // schedule and the shown entries agree on the day.
        val scheduleUiModels = LinearUiModelMapper.mapToOngoingBeinEpg1UiModels(pageEntry.item, getScheduleList())

        return scheduleUiModels.filter { isAiringOn(selectedDate, it.itemSchedule) }
    }

    lateinit var epgFilterViewModel: EpgPickerViewModel

    override fun createScheduleParams(): ScheduleParams {
        val selectedDate = epgFilterViewModel.selectedDateItem.value?.payload?.let {
            LocalDate.fromCalendarFields(it as Calendar)
        }?.let { LocalDate.parse(it.toString()) } ?: LocalDate.now()

        // With no main filter picked, AllFilter is used.
        val selectedFilter = (epgFilterViewModel.selectedFilterItem.value?.payload ?: AllFilter)

        // The sub filter takes precedence over the main filter when one is selected
        val selectedSubFilter = (epgFilterViewModel.selectedSubFilterItem.value?.payload ?: selectedFilter)


        // The chosen payload must be a Filter, or this cast throws.
        return buildScheduleParams(itemIdList, selectedDate, selectedSubFilter as Filter)
    }

    fun onActionClick(context: Context) {
        if (contentActions.accountActions.isAuthorized) {
            // Authorized users start playback at the current moment.
            playItem(LinearUiModel.create(pageEntry.item, DateTime.now()))
        } else if (PlatformConfig.defaultPlatform != Platform.HUAWEI) {
            contentActions.accountActions.requestCreateAccount()
        } else {
            contentActions.accountActions.requestSignIn()
        }
    }

}
