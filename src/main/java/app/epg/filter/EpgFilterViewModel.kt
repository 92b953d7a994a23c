/*
 * Typed view model for EPG filter holders; adds nothing to its base.
 */
package app.epg.filter

import app.model3.Page
import app.model3.PageEntry
import app.ui.entries.BaseEntry as PageEntryViewModel

class EpgFilterViewModel(page: Page, pageEntry: PageEntry) : PageEntryViewModel(page, pageEntry)
