/*
 * Enumerates schedule filter row kinds, each with a lowercase text label.
 */
package schedule.filter

enum class FilterRowType(val value: String) {
    SPORTS_ROW_ITEM("sports"),
    COMPETITIONS_ROW_ITEM("competitions"),
    CHANNEL_TYPE_ROW_ITEM("channel type"),
    CHANNELS_ROW_ITEM("channels")
}
