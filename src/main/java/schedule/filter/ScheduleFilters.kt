/*
 * Turns item lists into filter entries and copies a chosen filter onto schedule request
 * parameters. The three list converters skip items that have no categories and wrap each remaining
 * item in a FilterItem. The wrapped filter type marks the row: EpgFilterByDate holds the item id,
 * while EpgFilterByChannel and ValueFilter hold the item's TAG custom property. applyFilter later
 * checks the filter's runtime type to pick which ScheduleParams fields receive that value.
 */
package schedule.filter

import app.linear.epgfilter.EntertainmentFilter
import app.linear.epgfilter.EpgFilterByChannel
import app.linear.epgfilter.EpgFilterByDate
import app.linear.epgfilter.Filter
import app.linear.epgfilter.FilterItem
import app.linear.epgfilter.SportFilter
import app.linear.epgfilter.ValueFilter
import app.model3.ItemList
import app.model3.ItemSummary
import params.ScheduleChannelIds
import app.util2.emptyText
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.linear.ScheduleParams
import axis.android.sdk.client.ui.pageentry.PropertyKey
import java.util.Locale

/**
 * Each tag helper returns null unless the filter has its matching type, so fields it doesn't match
 * keep their earlier values. For example, EpgFilterByDate("News") sets channels to the single id
 * "news". The same instance is mutated and returned for chaining.
 */
fun ScheduleParams.applyFilter(filter: Filter): ScheduleParams {
    sportsTag(filter)?.let { sportsTags = ScheduleChannelIds(listOf(it)) }
    competitionsTag(filter)?.let { competitionsTags = ScheduleChannelIds(listOf(it)) }
    channelsTag(filter)?.let { channels = ScheduleChannelIds(listOf(it)) }
    // Unlike the other three fields, the channel type value is stored without lowercasing.
    channelTypeTag(filter)?.let { channelType = it }
    return this
}

private fun channelsTag(filter: Filter): String? {
    return if (filter is EpgFilterByDate) filter.value.lowercase(Locale.getDefault()) else null
}

private fun channelTypeTag(filter: Filter): String? {
    return if (filter is SportFilter || filter is EntertainmentFilter) filter.value else null
}

private fun competitionsTag(filter: Filter): String? {
    return if (filter is EpgFilterByChannel) filter.value.lowercase(Locale.getDefault()) else null
}

private fun sportsTag(filter: Filter): String? {
    return if (filter is ValueFilter) filter.value.lowercase(Locale.getDefault()) else null
}

/**
 * Falls back to String.emptyText() when the custom fields have no TAG property.
 */
private fun ItemSummary.readTag(): String {
    return ListUtils
        .getCustomProperties(customFields)
        .getStringPropertyValue(PropertyKey.TAG) ?: String.emptyText()
}

fun ItemList.toChannelItems(): List<FilterItem> {
    // Items with an empty categories list never become filter entries.
    val items = this.items.filter { it.categories.isNotEmpty() }
    return items.map {
        FilterItem(
            it.itemId,
            it.title,
            null,
            EpgFilterByDate(it.itemId),
            null,
            false
        )
    }
}

fun ItemList.toCompetitionItems(): List<FilterItem> {
    val items = this.items.filter { it.categories.isNotEmpty() }
    return items.map {
        FilterItem(
            it.itemId,
            it.title,
            null,
            EpgFilterByChannel(it.readTag()),
            null,
            false
        )
    }
}

fun ItemList.toSportItems(): List<FilterItem> {
    val items = this.items.filter { it.categories.isNotEmpty() }
    return items.map {
        FilterItem(
            it.itemId, it.title, null,
            ValueFilter(it.readTag()), null, false
        )
    }
}
