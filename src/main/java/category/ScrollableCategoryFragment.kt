package category

import android.view.View

/**
 * Category screen with ability to scroll list to top.
 */
class ScrollableCategoryFragment : TabbedCategoryFragment() {

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Resetting on hide means the list reopens at the top.
    if (!isVisibleToUser) {
      // scroll to top
      scrollListToTop()
    }
  }


  fun scrollListToTop() {
    // listView may be null before the view exists or after it is destroyed, and the call is then
    // skipped.
    listView?.smoothScrollToPosition(0)
  }

  private var scrollViewCache: MutableMap<Int, View> = mutableMapOf()

  override fun clearViewCache() {
    scrollViewCache.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }
}
