package app.linear.epgfilter

/**
 * How a new channel list changes the EPG rows: RESET clears them, ADD appends, EMPTY shows the
 * placeholder.
 */
enum class ListUpdateType {
    RESET,
    ADD,
    EMPTY
}
