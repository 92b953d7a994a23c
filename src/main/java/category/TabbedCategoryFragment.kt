/*
 * Category fragment with its own layout. After each page population it sets the list's top margin,
 * based on the template of the page's first entry.
 */
package category

import android.view.View
import app.dialog.setTopMargin
import app.model3.PageEntry
import app.pageentry.RowType
import axis.android.sdk.app.templates.page.category.CategoryFragment
import com.todtv.tod.R

/**
 * Tabbed category screen.
 */
open class TabbedCategoryFragment : CategoryFragment() {

  override fun getLayoutId(): Int {
    return R.layout.fragment_category_bein
  }

  /**
   * Only the first entry's template decides. A null or empty entry list yields false.
   */
  private fun isTabBarRequired(pageEntries: List<PageEntry>?): Boolean {
    if (pageEntries.isNullOrEmpty()) {
      return false
    }
    val pageType = pageEntries[0].getTemplate()
    when (RowType.fromString(pageType)) {
      RowType.H_1,
      RowType.H_2,
      RowType.H_6,
      RowType.BEIN_H_5,
      RowType.H_5,
      RowType.H_7,
      RowType.H_9,
      -> return true
      else -> {}
    }
    return false
  }

  private fun updateTabBarOffset() {
    // A first row with one of the listed templates gets no margin. Any other first row gets a
    // margin of the tab bar height.
    val offset = if (isTabBarRequired(page.entries)) 0 else resources.getDimensionPixelSize(R.dimen.tab_bar_height)
    setListTopPadding(offset)
  }

  /**
   * The parent populates the page first, so the margin is computed from the entries it has just
   * set.
   */
  override fun populatePage() {
    super.populatePage()
    updateTabBarOffset()
  }

  private var tabViewCache: MutableMap<Int, View> = mutableMapOf()

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  /**
   * Open so subclasses can clear their own cache instead. It runs from onDestroyView after the
   * parent's teardown.
   */
  open fun clearViewCache() {
    tabViewCache.clear()
  }

  /**
   * Set margin-top in order to not overlap tab bar.
   *
   * @param topOffset pixels to add as offset
   */
  fun setListTopPadding(topOffset: Int) {
    listView.setTopMargin(topOffset)
  }
}
