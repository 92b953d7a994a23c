/*
 * Single shared loader row: a custom entry identified by its LOADER template.
 */
package app.epg.filter

import app.model3.PageEntry
import app.pageentry.RowType

object LoaderPageEntry : PageEntry() {

    init {
        template = RowType.LOADER.toString()
        withType(EntryType.CUSTOMENTRY)
        withId(template)
    }
}
