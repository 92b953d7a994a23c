/*
 * Row holder with no view model, a no-op bind and a no-op release. It shows only its inflated
 * layout.
 */
package epg

import android.view.View
import androidx.fragment.app.Fragment
import app.ui.entries.BaseEntry as PageEntryViewModel
import pageentry.base.BaseViewHolder

class EmptyEntryViewHolder(
  itemView: View,
  pageFragment: Fragment,
  viewType: Int
) : BaseViewHolder<PageEntryViewModel>(itemView, pageFragment, viewType, null) {

  override fun bindData() {}

  override fun releaseResources() {}

}
