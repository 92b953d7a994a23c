package axis.android.sdk.client.linear

import app.model3.ItemScheduleList
import app.model3.ItemSummary
import org.joda.time.DateTime

/**
 * Builds the rows of the linear entries: each pairs a channel with one of its schedules and that
 * schedule's status now.
 */
object LinearUiModelMapper {

    private fun schedulesOf(channel: ItemSummary, scheduleList: List<ItemScheduleList>) =
        scheduleList.firstOrNull { it.channelId == channel.itemId }?.schedules.orEmpty()

    /** Every channel with the schedule on now, or without one when nothing is on. */
    fun mapToOngoingUiModels(channels: List<ItemSummary>, scheduleList: List<ItemScheduleList>): List<LinearUiModel> {
        val now = DateTime.now()
        return channels.map { channel ->
            LinearUiModel.create(channel, now, schedulesOf(channel, scheduleList).firstOrNull {
                it.getItemStatus(now) is ItemStatus.ONGOING
            })
        }
    }

    /** Only the channels that have a schedule on now. */
    fun mapToOngoingBeinEpg3UiModels(channels: List<ItemSummary>, scheduleList: List<ItemScheduleList>) =
        mapToOngoingUiModels(channels, scheduleList).filter { it.isScheduleAvailable() }

    /** One channel's schedules that have not ended. */
    fun mapToChannelUiModels(channel: ItemSummary, scheduleList: List<ItemScheduleList>): List<LinearUiModel> {
        val now = DateTime.now()
        return schedulesOf(channel, scheduleList).map { LinearUiModel.create(channel, now, it) }
            .filter { it.itemStatus != ItemStatus.ENDED }
    }

    /** All of one channel's schedules; the page keeps those of the picked day. */
    fun mapToOngoingBeinEpg1UiModels(channel: ItemSummary, scheduleList: List<ItemScheduleList>): List<LinearUiModel> {
        val now = DateTime.now()
        return schedulesOf(channel, scheduleList).map { LinearUiModel.create(channel, now, it) }
    }
}
