/*
 * Each property holds a string resource id, not text, so a Context must resolve it before the
 * title is shown.
 */
package app.resource

import com.todtv.tod.R

/**
 * Titles of the EPG filters.
 */
object Strings {
    val sportFilterTitle = R.string.epg_filter_sport
    val entertainmentFilterTitle = R.string.epg_filter_entertainment
    val allFilterTitle = R.string.epg_filter_all
    val otherFilterTitle = R.string.epg_filter_other
}
