/*
 * Abstract linear-list row holder that keeps its own page entry rather than using bindPageEntry,
 * which does nothing here. It reports loading state to the host page's progress bar.
 */
package epg

import android.view.View
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import app.callbacks.BiAction
import app.linear.pages.ListPage
import app.model3.PageEntry
import app.page.PageFragment
import app.util2.setVisible
import axis.android.sdk.app.templates.pageentry.linear.ui.entry.BaseLinearListEntryViewHolder

abstract class PageLinearEntryViewHolder(view: View, fragment: Fragment,
                                         linearEntryViewModel: ListPage, viewType: Int,
                                         pageEntry: PageEntry) :
  BaseLinearListEntryViewHolder(view, fragment, linearEntryViewModel, viewType) {

  var pageEntry: PageEntry = pageEntry
    private set

  override fun bindPageEntry(pageEntry: PageEntry) {}

  /**
   * The entry is set on the view model first. Row properties are then taken from the view model's
   * custom properties and applied to a freshly prepared item config helper.
   */
  fun updatePageEntry(pageEntry: PageEntry) {
    this.pageEntry = pageEntry
    linearEntryViewModel.setPageEntry(pageEntry)
    linearEntryViewModel.prepareItemConfigHelper().setRowProperties(linearEntryViewModel.getCustomProperties2())
  }

  /**
   * The listener's first argument drives the progress bar: true hides it and false shows it. The
   * error pair is not used.
   */
  fun getLoadingListener(): BiAction<Boolean, Pair<Boolean, String?>?> {
    return BiAction { regionElement: Boolean, errorRegionElement: Pair<Boolean, String?>? ->
      updateProgressBar(regionElement, errorRegionElement) }
  }

  private fun updateProgressBar(regionElement: Boolean, errorRegionElement: Pair<Boolean,
    String?>?) {
    // This has an effect only when the host fragment is a PageFragment; any other host is left
    // alone.
    if (pageFragment is PageFragment) {
      val fragment = pageFragment as PageFragment
      val progressBar = fragment.progressBar
      progressBar.setVisible(!regionElement)
    }
  }

}
