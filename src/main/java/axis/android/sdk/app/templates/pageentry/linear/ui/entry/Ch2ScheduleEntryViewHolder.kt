/*
 * Shows a channel's schedule as a list whose last row is a link to the full schedule, and shows a
 * "no schedule" container instead when the view model holds no schedule items. The adapter is
 * built on first use and attaches itself to linearRecyclerView. Schedule tiles go to
 * onScheduleTileClicked, and the link row calls openMoreLinkPage. A tap on an ongoing item in a
 * CHD2 row inside an ItemDetailFragment scrolls that fragment to the top and tracks the click. The
 * base class handles every other tap.
 */
package axis.android.sdk.app.templates.pageentry.linear.ui.entry

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.adapter.DelegationAdapter
import com.todtv.tod.R
import axis.android.sdk.client.linear.ItemStatus
import axis.android.sdk.client.linear.LinearUiModel
import app.detail3.ItemDetailFragment
import app.epg.list.FullScheduleAdapter
import app.epg.list.LinearListAdapter
import app.pageentry.RowType
import app.linear.pages.ChannelListPage
import app.util2.hide
import app.util2.show

class Ch2ScheduleEntryViewHolder(
    view: View,
    fragment: Fragment,
    private val ch2ViewModel: ChannelListPage,
    position: Int
) :
    BaseLinearListEntryViewHolder(view, fragment, ch2ViewModel, position) {
    /**
     * The adapter is built the first time refreshItems runs, so the recycler has no adapter before
     * then. Mode NONE takes no lock, so this must only be touched from one thread.
     */
    private val scheduleAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DelegationAdapter().apply {
            val helper = linearEntryViewModel.prepareItemConfigHelper()

            addDelegate(LinearListAdapter(helper) { onScheduleTileClicked(it) })

            addDelegate(FullScheduleAdapter(
                helper,
                clickListener = {
                    linearEntryViewModel.openMoreLinkPage()
                }
            ))

            linearRecyclerView.adapter = this
        }
    }

    /**
     * Update views visibility based on {@link linearUiModels} size
     */
    private fun updateScheduleVisibility() {
        if (linearEntryViewModel.linearUiModels.isEmpty()) {
            linearRecyclerView.hide()
            // The container is looked up on every call, so the item layout must contain
            // txtNoScheduleContainer.
            itemView.findViewById<FrameLayout>(R.id.txtNoScheduleContainer).show()
        } else {
            linearRecyclerView.show()
            itemView.findViewById<FrameLayout>(R.id.txtNoScheduleContainer).hide()
        }
    }

    private fun isChd2Channel(): Boolean {
        return RowType.fromString(linearEntryViewModel.pageEntry.template) == RowType.CHD2
    }

    // Scroll detail section to top
    override fun onScheduleTileClicked(linearUiModel: LinearUiModel) {
        // If the page fragment is not an ItemDetailFragment, the safe cast skips the block and the
        // else branch is not taken, so the tap does nothing.
        if (isChd2Channel() && linearUiModel.itemStatus is ItemStatus.ONGOING) {
            (pageFragment as? ItemDetailFragment)?.run {
                scrollToTop()
                ch2ViewModel.trackItemClick(
                    linearUiModel.itemSummary,
                    linearEntryViewModel.imageType3
                )
            }
        } else {
            super.onScheduleTileClicked(linearUiModel)
        }
    }

    override fun onDataChanged() {
        super.onDataChanged()
        updateScheduleVisibility()
    }

    override fun refreshItems() {
        // The list always ends with channelItem, so three schedule models give four rows and an
        // empty schedule still gives one.
        scheduleAdapter.setItems(mutableListOf<Any>().apply {
            addAll(linearEntryViewModel.linearUiModels)

            // Add full schedule link item
            add(ch2ViewModel.channelItem)
        })
    }
}
