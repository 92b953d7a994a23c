package app.linear.epgfilter

/**
 * A filter whose value names the channels or competitions that the schedules are narrowed to.
 */
abstract class EpgFilterParameter(filterValue: String) : Filter(filterValue)
