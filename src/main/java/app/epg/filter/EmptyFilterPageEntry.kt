/*
 * Page entry carrying one message, typed as a custom entry whose id is its EPG_FILTER_EMPTY
 * template.
 */
package app.epg.filter

import app.model3.PageEntry
import app.pageentry.RowType

data class EmptyFilterPageEntry (
        val message: String) :
    PageEntry() {

    init {
        template = RowType.EPG_FILTER_EMPTY.toString()
        withType(EntryType.CUSTOMENTRY)
        withId(template)
    }
}
