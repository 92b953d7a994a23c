package axis.android.sdk.client.linear

import params.ScheduleChannelIds
import org.joda.time.LocalDate

/**
 * What a schedules request asks for: the channels, the UTC date, hour and duration, and the
 * optional filters that a picked filter sets (see applyFilter).
 */
class ScheduleParams(
    var channels: ScheduleChannelIds,
    val date: LocalDate,
    val hour: Int,
    val duration: Int,
    val preventEmptyChannels: Boolean = false
) {
    var channelType: String? = null
    var competitionsTags: ScheduleChannelIds? = null
    var sportsTags: ScheduleChannelIds? = null
    var languageCode: String? = null
}
