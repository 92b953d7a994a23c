/*
 * Hosts the EPG page, a category page whose rows are rebuilt from an activity-scoped picker model
 * (day, filter, sub-filter) and a list model that pages in channel rows. Picker selections arrive
 * through LiveData observers registered in setupViews, which refresh the filter header row and
 * forward the choice to the list model. The list model's listState then drives observeViewModels,
 * which rewrites the page model and adapter entries: it strips loader and single-channel rows,
 * appends one row per loaded item, and keeps a loader row at the end while more pages exist.
 * onDataShown must run after setupAdapter so the adapter it updates exists.
 */
package app.epg

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.epg.filter.EmptyFilterPageEntry
import app.epg.filter.FilterPageEntry
import app.epg.filter.LoaderPageEntry
import app.model3.ItemSummary
import app.model3.PageEntry
import app.pageentry.RowType
import app.pageentry.RowViewHolderFactory
import app.util2.getChildViews
import app.util2.observeNonNull
import axis.android.sdk.app.templates.page.category.CategoryFragment
import app.listing.PageEntryAdapter as BaseBeinDynamicPageEntryAdapter
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.util.ToastUtils
import app.linear.epgfilter.Filter
import app.linear.epgfilter.EpgPickerViewModel
import app.linear.epgfilter.ListUpdateType
import app.linear.epgfilter.EpgListViewModel
import com.google.gson.internal.LinkedTreeMap
import com.todtv.tod.R
import java.util.Calendar
import javax.inject.Inject
import org.joda.time.LocalDate

class EpgFragment: CategoryFragment() {
    @Inject
    lateinit var contentActions: ContentActions
    /**
     * Scoped to the activity, so the picker dialogs and this fragment share one instance.
     */
    private lateinit var vm: EpgPickerViewModel
    /**
     * Null until a BEINEPG1 row is found in the page; every use of it is null-safe, so pages
     * without that row skip all list loading.
     */
    private var entryViewModel: EpgListViewModel? = null
    /**
     * Emptied when the view is destroyed and through clearViewCache.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // When the tab is hidden, the picker goes back to today and every nested list scrolls to
        // its first item, so the tab reopens at its start.
        if (!isVisibleToUser) {
            if (this::vm.isInitialized && entryViewModel != null) {
                vm.clickToday()
                listView.scrollRecyclerViews(0)
            }
        }
    }

    /**
     * Loader and single-channel rows are added at runtime, so they are stripped before the adapter
     * is built from the page model.
     */
    override fun setupAdapter() {
        filterOutSingleChannelEntries()
        filterOutLoaderEntries()

        adapter = BaseBeinDynamicPageEntryAdapter(
            pageViewModel.pageModel,
            RowViewHolderFactory(
                this,
                pageViewModel.contentActions,
                pageViewModel.preferenceStore
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vm = ViewModelProviders
            .of(requireActivity(), object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return EpgPickerViewModel(
                        requireActivity().application,
                        contentActions
                    ) as T
                }
            })[EpgPickerViewModel::class.java]
    }

    override fun onDataShown() {
        super.onDataShown()

        initEpg1ViewModel()

        // The filter header is only added when the page has a schedule row of either kind.
        if (pageViewModel.items.any { it.isEpg3Entry || it.isEpg1Entry }) {
            ensureFilterEntry()
        }

        // Clearing listState is required: observeViewModels only starts a refresh and registers
        // the load-more listener when the value is null.
        entryViewModel?.reset()
        entryViewModel?.listState?.value = null

        observeViewModels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    private fun initEpg1ViewModel() {
        // Takes the first BEINEPG1 row's list as the source. Because the model is activity-scoped,
        // a later call keeps the instance built with the list from the first call.
        pageViewModel.items.firstOrNull { RowType.fromString(it.template) == RowType.BEINEPG1 }?.let { pageEntryEPG1 ->
            entryViewModel = ViewModelProviders
                .of(requireActivity(), object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return EpgListViewModel(
                            requireActivity().application,
                            contentActions,
                            pageEntryEPG1.list
                        ) as T
                    }
                })[EpgListViewModel::class.java]
        }
    }

    override fun setupViews() {
        super.setupViews()

        // Items carry an observed flag, so an item already handled is skipped when it is
        // delivered again, for example after the view is recreated.
        vm.selectedDateItem.observeNonNull(viewLifecycleOwner) { item ->
            if (!item.observed) {
                return@observeNonNull
            }

            dismissPickersAndShowContent()

            updateFilterEntry {
                // A chosen sub-filter's title wins over the main filter title in the header.
                filter = vm.selectedSubFilterItem.value?.itemTitle ?: vm.getSelectedFilterTitle()
                date = vm.getDayLabel()
            }

            entryViewModel?.apply {
                // The date picker's payload is a Calendar; it is converted to a Joda LocalDate for
                // the list model.
                val date = LocalDate.fromCalendarFields(item.payload as Calendar)
                selectDate(date)
            }

            vm.selectedDateItem.value = item.copy(observed = false)
        }

        vm.selectedFilterItem.observeNonNull(viewLifecycleOwner) { item ->
            if (!item.observed) {
                return@observeNonNull
            }

            updateFilterEntry {
                filter = vm.getSelectedFilterTitle()
                date = vm.getDayLabel()
            }

            entryViewModel?.apply {
                selectFilter(item.payload as Filter)
            }
        }

        vm.selectedSubFilterItem.observeNonNull(viewLifecycleOwner) { item ->
            if (!item.observed) {
                return@observeNonNull
            }

            dismissPickersAndShowContent()

            updateFilterEntry {
                filter = vm.selectedSubFilterItem.value?.itemTitle ?: ""
                date = vm.getDayLabel()
            }

            entryViewModel?.apply {
                selectFilter(item.payload as Filter)
            }
        }
    }

    private fun filterOutLoaderEntries() {
        pageViewModel.pageModel?.apply {
            entries = pageViewModel.items.filterNot { it.isLoaderEntry }
        }
    }

    private fun observeViewModels() {
        entryViewModel?.apply {
            listState.observeNonNull(viewLifecycleOwner) {
                // The first value says how to change the list; the second holds the items it
                // carries.
                when (it.first) {
                    // Rebuilds rows for the selected date, so schedule rows vanish for days other
                    // than today.
                    ListUpdateType.RESET -> {
                        filterOutSingleChannelEntries()
                        filterOutLoaderEntries()

                        adapter?.setEntries(entriesForDay(getSelectedDate()))
                    }
                    ListUpdateType.EMPTY -> {
                        filterOutSingleChannelEntries()
                        filterOutLoaderEntries()

                        // For a null or empty result, the day's rows are shown followed by a
                        // placeholder row labelled with the current title.
                        if (it.second.isNullOrEmpty()) {
                            adapter?.setEntries(entriesForDay(getSelectedDate()))
                            adapter?.addEntry(newFilterItem(getTitle()))
                        }

                        hideContent()
                    }
                    ListUpdateType.ADD -> {
                        // The loader row is removed before new rows are appended so it can be
                        // re-added at the very end.
                        filterOutLoaderEntries()
                        adapter?.removeEntry(LoaderPageEntry)

                        for (itemSummary in it.second) {
                            // Each loaded item becomes a single-channel row, added to both the
                            // page model and the adapter to keep them aligned.
                            val entry = createPageEntry(itemSummary.itemId, itemSummary.title, itemSummary)
                            pageViewModel.pageModel?.entries?.add(entry)
                            adapter?.addEntry(entry)
                        }

                        if (hasMorePages()) {
                            pageViewModel.pageModel?.entries?.add(LoaderPageEntry)
                            adapter?.addEntry(LoaderPageEntry)
                        }

                        // Runs on the main thread's looper after 300 ms, giving the new rows time
                        // to appear before the progress bar is hidden.
                        Handler().postDelayed({
                            hideContent()
                        }, 300)
                    }
                }
            }

            errorEvent.observeNonNull(viewLifecycleOwner) { isError ->
                if (isError) {
                    ToastUtils.showLongToast(requireContext(), R.string.dlg_title_unknown_error)
                }
            }

            if (listState.value == null) {
                // The load-more listener is wired only when refresh reports it started loading,
                // and only for a fresh list state.
                if (refresh()) {
                    (adapter as BaseBeinDynamicPageEntryAdapter).setOnLoadMoreListener {
                        entryViewModel?.loadNextPage()
                    }
                }
            }
        }
    }

    private fun filterOutSingleChannelEntries() {
        pageViewModel.pageModel?.apply {
            entries = pageViewModel.items.filterNot { it.isSingleChannelEntry }
        }
    }

    private fun updateFilterEntry(body: FilterPageEntry.() -> Unit) {
        // Works on a copy, then replaces index 0, which relies on ensureFilterEntry having put the
        // header first. With no header, nothing changes.
        findFilterEntry()?.copy()?.let { entry ->
            entry.body()
            pageViewModel.items[0] = entry
            // Only the header row is rebound; the other rows keep their views.
            adapter?.notifyItemChanged(0)
        }
    }

    private fun createFilterEntry() = FilterPageEntry(
        vm.getDayLabel(),
        vm.getSelectedFilterTitle()
    )

    private fun ensureFilterEntry() {
        if (findFilterEntry() == null) {
            // Inserted at index 0 once; later calls reuse the existing header.
            pageViewModel.items.add(0, createFilterEntry())
        }

        // BEINEPG1 rows are never shown directly; their content appears as single-channel rows
        // instead.
        adapter?.setEntries(getVisibleEntries())
    }

    private fun getVisibleEntries() = pageViewModel.items.filterNot { it.isEpg1Entry }

    /**
     * Rows built here use the single-channel template, so filterOutSingleChannelEntries removes
     * them on the next reset.
     */
    private fun createPageEntry(id: String, title: String?, item: ItemSummary) = PageEntry()
        .withCustomFields(LinkedTreeMap<String, Any>())
        .withType(PageEntry.EntryType.ITEMENTRY)
        .withId(id)
        .withTemplate(RowType.BEINEPG1_SINGLE_CHANNEL.templateValue)
        .withTitle(title)
        .withItem(item)
        .withImages(item.images)

    private fun newFilterItem(filter: String) = EmptyFilterPageEntry(filter)

    private fun findFilterEntry() = pageViewModel.items.firstOrNull {
        it.isFilterEntry
    } as? FilterPageEntry

    private fun entriesForDay(date: LocalDate?): List<PageEntry> {
        // Example: with tomorrow selected, EPG3 rows are dropped; with a null date or today's
        // date, they stay.
        val today = LocalDate()

        return getVisibleEntries().filterNot {
            date != null && date != today && it.isEpg3Entry
        }
    }

    private fun dismissPickersAndShowContent() {
        dismissAllPickers()
        showContent()
    }

    private fun showContent() {
        // Makes the progress bar visible while a new selection loads; hideContent hides it again.
        progressBar.visibility = View.VISIBLE
    }

    private fun hideContent() {
        progressBar.visibility = View.GONE
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The tag lookup keeps a second day picker from opening, and any other open picker is closed
     * first.
     */
    fun showDayPicker() {
        if (findDayPicker() == null) {
            dismissAllPickers()

            // Argument 0 selects the day picker; the filter picker uses 1 and the secondary picker
            // uses 2.
            EpgDialogFragment
                .newInstance(0)
                .show(childFragmentManager, "EPGPickerDialogFragment_DAY_PICKER")
        }
    }

    private fun findDayPicker(): EpgDialogFragment? {
        return childFragmentManager
            .findFragmentByTag("EPGPickerDialogFragment_DAY_PICKER") as EpgDialogFragment?
    }

    fun showFilterPicker() {
        if (findFilterPicker() == null) {
            dismissAllPickers()

            EpgDialogFragment
                .newInstance(1)
                .show(childFragmentManager, "EPGPickerDialogFragment_FILTER_PICKER")
        }
    }

    private fun findFilterPicker(): EpgDialogFragment? {
        return childFragmentManager
            .findFragmentByTag("EPGPickerDialogFragment_FILTER_PICKER") as EpgDialogFragment?
    }

    fun showSecondaryFilterPicker(secondaryFilterName: String) {
        // Unlike the other two pickers, this one leaves existing pickers open, so it stacks over
        // the filter picker.
        if (findSecondaryFilterPicker() == null) {
            EpgDialogFragment
                .newInstance(2, secondaryFilterName)
                .show(childFragmentManager, "EPGPickerDialogFragment_SECONDARY_FILTER_PICKER")
        }
    }

    private fun findSecondaryFilterPicker(): EpgDialogFragment? {
        return childFragmentManager
            .findFragmentByTag("EPGPickerDialogFragment_SECONDARY_FILTER_PICKER") as EpgDialogFragment?
    }

    fun dismissAllPickers() {
        // Each dismiss is a no-op when its dialog is not currently shown.
        dismissSecondaryFilterPicker()
        findFilterPicker()?.dismiss()
        findDayPicker()?.dismiss()
    }

    fun dismissSecondaryFilterPicker() {
        findSecondaryFilterPicker()?.dismiss()
    }

    private fun ViewGroup.scrollRecyclerViews(position: Int) {
        // Collects every RecyclerView nested anywhere below the given group
        fun findRecyclerViews(viewGroup: ViewGroup): List<RecyclerView> {
            val list = mutableListOf<RecyclerView>()

            // A RecyclerView matches before the ViewGroup branch, so the search never descends
            // into a list's own item views.
            for (v in viewGroup.getChildViews()) {
                if (v is RecyclerView) {
                    list += v
                } else if (v is ViewGroup) {
                    list += findRecyclerViews(v)
                }
            }

            return list
        }

        for (recyclerView in findRecyclerViews(this)) {
            recyclerView.scrollToPosition(position)
        }
    }

    /**
     * These checks compare the template with RowType.toString(), whereas initEpg1ViewModel uses
     * RowType.fromString.
     */
    private val PageEntry.isFilterEntry: Boolean
        get() = template == RowType.EPG_FILTER.toString()

    private val PageEntry.isEpg1Entry: Boolean
        get() = template == RowType.BEINEPG1.toString()

    /**
     * Two templates count as EPG3, and entriesForDay filters both of them.
     */
    private val PageEntry.isEpg3Entry: Boolean
        get() = template == RowType.EPG3.toString() ||
                template == RowType.BEINEPG3.toString()

    private val PageEntry.isLoaderEntry: Boolean
        get() = template == RowType.LOADER.toString()

    private val PageEntry.isSingleChannelEntry: Boolean
        get() = template == RowType.BEINEPG1_SINGLE_CHANNEL.toString()

    companion object
}
