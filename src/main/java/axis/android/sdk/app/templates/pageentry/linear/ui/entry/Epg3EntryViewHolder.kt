/*
 * Lists a linear channel's items, using separate delegates for available and unavailable items;
 * both send taps to onScheduleTileClicked. When more pages exist, onLoadMore fetches the next one
 * from epg3ViewModel, replaces the item list with it and subscribes again. With no more pages, it
 * defers to the base class. The page request is kept in disposables.
 */
package axis.android.sdk.app.templates.pageentry.linear.ui.entry

import android.view.View
import androidx.fragment.app.Fragment
import app.adapter.DelegationAdapter
import app.model3.ItemList
import app.epg.list.AvailableItemAdapter
import app.epg.list.UnavailableItemAdapter
import app.timing.ErrorConsumerFactory
import app.linear.pages.LinearListPage

class Epg3EntryViewHolder(
    view: View,
    fragment: Fragment,
    private val epg3ViewModel: LinearListPage,
    position: Int
) :
    BaseLinearListEntryViewHolder(view, fragment, epg3ViewModel, position) {

    /**
     * The adapter is created, and attached to the recycler, on the first refreshItems call.
     */
    private val scheduleAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val helper = linearEntryViewModel.prepareItemConfigHelper()
        DelegationAdapter().apply {
            addDelegate(AvailableItemAdapter(helper,
                {
                    onScheduleTileClicked(it)
                }))
            addDelegate(UnavailableItemAdapter(helper,
                {
                    onScheduleTileClicked(it)
                }))

            linearRecyclerView.adapter = this
        }
    }

    override fun refreshItems() {
        scheduleAdapter.setItems(linearEntryViewModel.linearUiModels)
    }

    override fun onLoadMore() {
        if (epg3ViewModel.hasMorePages()) {
            disposables.add(
                epg3ViewModel.next()
                    .doOnSuccess(::fetchScheduleList)
                    .subscribeWith(ErrorConsumerFactory.create())
            )
        } else {
            super.onLoadMore()
        }
    }

    private fun fetchScheduleList(itemList: ItemList) {
        epg3ViewModel.replaceItemList(itemList)
        // subscribe runs only after replaceItemList, so the new subscription starts from the
        // replaced list.
        subscribe()
    }
}
