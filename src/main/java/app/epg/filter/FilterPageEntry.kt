/*
 * Holds mutable date and filter labels as a custom entry whose id equals its EPG_FILTER template.
 */
package app.epg.filter

import app.model3.PageEntry
import app.pageentry.RowType

data class FilterPageEntry (
    var date: String,
    var filter: String) :
        PageEntry() {

    init {
            template = RowType.EPG_FILTER.toString()
            withType(EntryType.CUSTOMENTRY)
            withId(template)
        }
}
