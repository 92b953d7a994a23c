/*
 * Shows a paged, filterable row of schedule tiles, driven by an EPG picker view model shared at
 * activity scope. On attach it either loads a pending page or subscribes, then observes the
 * picker's date, filter and sub-filter. Each change updates the page model and, once that
 * completes, repopulates the row. Populating pushes linearUiModels into a lazily built adapter,
 * may request the next page, and expands or collapses the row. Paging depends on isLoading, which
 * allows one page request at a time, and on requestedPages, which stops a page number from being
 * requested twice.
 */
package axis.android.sdk.app.templates.pageentry.linear.ui.entry

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegationAdapter
import app.config.Platform
import app.config.PlatformConfig
import app.dialog.setExpanded
import epg.PageLinearEntryViewHolder
import app.linear.epgfilter.AllFilter
import app.linear.epgfilter.EpgPickerViewModel
import app.linear.epgfilter.Filter
import app.linear.epgfilter.FilterItem
import app.linear.pages.OngoingEpgListPage
import app.epg.list.ScheduleListAdapter
import app.timing.ErrorConsumerFactory
import axis.android.sdk.client.linear.LinearUiModel
import app.model3.ItemList
import app.model3.PageEntry
import org.joda.time.LocalDate
import java.util.Calendar
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.atomic.AtomicBoolean

class OngoingEpgEntryViewHolder(view: View, fragment: Fragment, private val epg3EntryViewModel: OngoingEpgListPage, viewType: Int, pageEntry: PageEntry) : PageLinearEntryViewHolder(view, fragment, epg3EntryViewModel, viewType, pageEntry) {
    private lateinit var epgPickerViewModel: EpgPickerViewModel
    /**
     * Built on the first use of scheduleAdapter rather than at construction, because it reads
     * linearRecyclerView, which exists only after the layout is bound; setting the adapter and
     * adding the scroll listener therefore happen once.
     */
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        DelegationAdapter().apply {
            addDelegate(ScheduleListAdapter(linearEntryViewModel.prepareItemConfigHelper()) {
                epg3EntryViewModel.trackItemClick(it.itemSummary, epg3EntryViewModel.imageType3)
                epg3EntryViewModel.run {
                    // A click plays the item only for an authorized account; otherwise the default
                    // platform decides between a sign-in request and an account-creation request.
                    if (contentActions.accountActions.isAuthorized) {
                        playItem(it, getLoadingListener())
                    } else {
                        if (PlatformConfig.defaultPlatform == Platform.HUAWEI) {
                            contentActions.accountActions.requestSignIn()
                        } else {
                            contentActions.accountActions.requestCreateAccount()
                        }
                    }
                }
            })
            linearRecyclerView.adapter = this
            linearRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Every scroll state change checks the paging threshold again.
                    loadNextPage()
                }
            })
        }
    }
    private val scheduleAdapter get() = adapterLazy.value
    /**
     * Set when a page request starts and cleared by populate or by a failed request, so
     * loadNextPage starts no second request while one is pending.
     */
    private val isLoading = AtomicBoolean(false)
    /**
     * Holds page numbers already requested; populate removes the model's current page, and a
     * failed request removes its own page.
     */
    private val requestedPages: Queue<Int> = LinkedList<Int>()
    private val pickerObserver = Observer<FilterItem?> { onPickerUpdated(it) }
    private val dateChangeObserver = Observer<FilterItem> { onDateSelected(it) }

    private fun onDateSelected(dateItem: FilterItem) {
        epg3EntryViewModel.setScheduleDate(LocalDate.fromCalendarFields(dateItem.payload as Calendar))
        // A date change reapplies the current filter and forces it to observed so onPickerUpdated
        // does not skip it; with no selected filter it passes null, which resets to AllFilter.
        onPickerUpdated(epgPickerViewModel.selectedFilterItem.value?.copy(observed = true))
    }

    private fun onPickerUpdated(filterItem: FilterItem?) {
        // Items that are not marked as observed are ignored
        if (filterItem == null || filterItem.observed) {
            // A null filter or the all filter also scrolls back to the start; a specific filter
            // keeps the scroll position.
            if (filterItem == null || filterItem.payload == AllFilter) {
                linearRecyclerView.scrollToPosition(0)
            }
            // A payload that is not a Filter falls back to AllFilter.
            subscribeAndPopulate(epg3EntryViewModel.updateFilter(filterItem?.payload as? Filter
                    ?: AllFilter))
        }
    }

    private fun subscribeAndPopulate(completable: io.reactivex.Completable) {
        addDisposable(completable.doOnComplete {
            onDataChanged()
        }.subscribeWith(ErrorConsumerFactory.create<Any>()))
    }

    private fun populate() {
        val linearUiModels = linearEntryViewModel.linearUiModels
        scheduleAdapter.setItems(linearUiModels)
        loadNextPage()
        val canLoadMore = hasMorePages() && !isLastPage()
        // The row expands only for today's date and only when it has items or can load more; for
        // example, an empty list on page 1 of 3 with 20 of 60 items still expands, while any other
        // date collapses the row.
        itemView.setExpanded((linearUiModels.isNotEmpty() || canLoadMore)
                && epg3EntryViewModel.getScheduleDate() == LocalDate.now())
        requestedPages.remove(epg3EntryViewModel.itemList.paging.page)
        isLoading.set(false)
    }

    private fun hasMorePages(): Boolean {
        with(epg3EntryViewModel.itemList.paging) {
            return page < total
        }
    }

    private fun isLastPage(): Boolean {
        with(epg3EntryViewModel.itemList) {
            val totalSize: Int? = size
            // A null size never counts as the last page; otherwise the last page is reached when
            // the loaded items equal the reported size, for example 60 of 60.
            return totalSize != null && items.size == totalSize
        }
    }

    private fun loadNextPage(list: List<LinearUiModel>? = null) {
        // The count comes from the given list if there is one, otherwise from the layout manager,
        // or is -1 when there is no layout manager.
        val totalItemCount = list?.size ?: (linearRecyclerView.layoutManager?.itemCount ?: -1)
        // Holds the last visible adapter position, not a count; the cast holds because the
        // GridLayoutManager set in bindLayout is a LinearLayoutManager.
        val visibleItemCount = (linearRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        val pageToGet = epg3EntryViewModel.itemList.paging.page + 1

        // With THRESHOLD 5, 40 items and a last visible position of 35 give 40 <= 40, so the end
        // counts as reached; a last visible position of 34 does not.
        val endHasBeenReached = totalItemCount <= visibleItemCount + THRESHOLD
        if (endHasBeenReached && hasMorePages() && !isLastPage() && !requestedPages.contains(pageToGet) && !isLoading.get()) {
            requestedPages.add(pageToGet)

            if (requestedPages.isNotEmpty()) {
                isLoading.set(true)

                addDisposable(
                        epg3EntryViewModel.loadNextPage()
                                .subscribe({ itemList -> fetchScheduleList(itemList) },
                                        {
                                            // On failure the page number is freed for a retry and
                                            // loading is unlocked; on success both are left for
                                            // populate to clear.
                                            requestedPages.remove(pageToGet)
                                            isLoading.set(false)
                                        }))
            }
        }
    }


    private fun fetchScheduleList(itemList: ItemList) {
        // Appends the new page to the model, then asks subscribe to fetch schedules; a successful
        // fetch reaches populate through onDataChanged and refreshItems.
        epg3EntryViewModel.appendItemList(itemList)
        subscribe()
    }

    override fun onAttached() {
        // A pending page is loaded first and its result goes through fetchScheduleList, which
        // subscribes; otherwise the subscription starts directly.
        if (epg3EntryViewModel.hasPendingPage) {
            addDisposable(epg3EntryViewModel.loadNextPage()
                    .doOnSuccess(::fetchScheduleList)
                    .subscribeWith(ErrorConsumerFactory.create()))
        } else {
            subscribe()
        }
        // Scoped to the activity, so the page's entries share one picker; the factory runs only
        // when none exists yet, so the contentActions of the first entry to create it are used.
        epgPickerViewModel = ViewModelProviders.of(pageFragment.requireActivity(),
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return EpgPickerViewModel(
                                pageFragment.requireActivity().application,
                                epg3EntryViewModel.contentActions
                        ) as T
                    }
                }
        ).get(EpgPickerViewModel::class.java)
        // The observers follow the fragment's view lifecycle; filter and sub-filter share one
        // observer, and both reapply the filter.
        epgPickerViewModel.selectedDateItem.observe(pageFragment.viewLifecycleOwner, dateChangeObserver)
        epgPickerViewModel.selectedFilterItem.observe(pageFragment.viewLifecycleOwner, pickerObserver)
        epgPickerViewModel.selectedSubFilterItem.observe(pageFragment.viewLifecycleOwner, pickerObserver)
    }

    private fun addDisposable(disposable: io.reactivex.disposables.Disposable) {
        // Stored in disposables, separate from the base class's single schedule subscription.
        disposables.add(disposable)
    }

    /**
     * Unlike the base version, this registers no lifecycle observer, so updates here are not tied
     * to resume and pause.
     */
    override fun onBind() {
        if (isRestorable()) {
            onCreate()
            bindAll()
        }
    }

    override fun refreshItems() {
        populate()
    }

    companion object {
        private const val THRESHOLD = 5 // Load next page if (totalItemCount - visibleItemCount) <= THRESHOLD
    }
}
