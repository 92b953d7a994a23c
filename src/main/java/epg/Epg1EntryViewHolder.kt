/*
 * Row holder that shows a nested list of EPG channels inside one page row. bindData runs fixed
 * steps: it obtains activity-scoped picker and channel-list view models, builds an adapter over an
 * empty page, attaches it to the row's RecyclerView, and starts observing. A date or filter change
 * clears the list. Each channel update is turned into single-channel page entries, with a loader
 * entry appended while more pages remain, and an empty result shows one placeholder entry. Load
 * errors show a toast.
 */
package epg

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.todtv.tod.R.id as ResourceIds
import app.epg.filter.EmptyFilterPageEntry
import app.epg.filter.LoaderPageEntry
import app.epg.EpgFragment
import app.linear.epgfilter.EpgPickerViewModel
import app.linear.epgfilter.FilterItem
import app.linear.epgfilter.ListUpdateType
import app.linear.epgfilter.EpgListViewModel
import app.linear.pages.LinearEpgPage
import app.listing.PageEntryAdapter
import app.model3.ItemSummary
import app.model3.Page
import app.model3.PageEntry
import app.pageentry.RowType
import app.pageentry.RowViewHolderFactory
import app.util2.observeNonNull
import axis.android.sdk.client.util.ToastUtils
import com.google.gson.internal.LinkedTreeMap
import com.todtv.tod.R
import pageentry.base.BaseViewHolder

class Epg1EntryViewHolder(val containerView: View, fragment: Fragment,
                          private val epg1EntryViewModel: LinearEpgPage, viewType: Int,
                          private val pageEntry: PageEntry) :
  BaseViewHolder<LinearEpgPage>(containerView, fragment, viewType, epg1EntryViewModel) {

  private lateinit var pageEntryAdapter: PageEntryAdapter
  /**
   * Read when the holder is constructed, so the fragment's view must already exist at that point.
   */
  private val viewLifecycleOwner: LifecycleOwner = fragment.viewLifecycleOwner
  private val pageFragment: Fragment
    get() = fragment
  private lateinit var epg1ChannelsListVm: EpgListViewModel
  private lateinit var epgPickerViewModel: EpgPickerViewModel

  private val channelsObserver = Observer { update: Pair<ListUpdateType?, List<ItemSummary>?> -> onChannelsLoaded(update) }


  /**
   * Both view models are scoped to the activity, so holders and fragments in that activity share
   * them. Each factory runs only when no instance of that class is stored yet. Once the list view
   * model exists, a later holder's pageEntry.list is not used.
   */
  private fun initViewModels(pageEntry: PageEntry) {
    val requireActivity = pageFragment.requireActivity()
    epgPickerViewModel = ViewModelProviders.of(
      requireActivity,
      object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
          val epgPickerViewModel = EpgPickerViewModel(
            pageFragment.requireActivity().application,
            epg1EntryViewModel.contentActions
          )
          return epgPickerViewModel as T
        }
      }
    ).get(
      EpgPickerViewModel::class.java
    )

    epg1ChannelsListVm = ViewModelProviders.of(
      requireActivity,
      object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
          val epg1ChannelsViewModel =
            EpgListViewModel(
              pageFragment.requireActivity().application,
              epg1EntryViewModel.contentActions, pageEntry.list
            )
          return epg1ChannelsViewModel as T
        }
      }
    ).get(
      EpgListViewModel::class.java
    )
  }

  /**
   * Shared by the date and filter streams. It clears the list only for a non-null item whose
   * observed flag is set.
   */
  private val refreshObserver = Observer { filterItem: FilterItem? ->
    if (filterItem != null && filterItem.observed) {
      clearAdapterItems()
    }
  }

  private fun clearAdapterItems() {
    val list: MutableList<PageEntry> = ArrayList<PageEntry>()
    pageEntryAdapter.setEntries(list)
  }

  private fun createChannelEntry(objectId: String): EmptyFilterPageEntry {
    return EmptyFilterPageEntry(objectId)
  }

  /**
   * The single-channel template makes the row factory render each channel as its own row. The
   * entry gets an empty custom-field map and the item's images.
   */
  private fun createChannelPageEntry(objectId: String, title: String?, item: ItemSummary): PageEntry {
    return PageEntry()
      .withCustomFields(LinkedTreeMap<String, Any?>())
      .withType(PageEntry.EntryType.ITEMENTRY)
      .withId(objectId)
      .withTemplate(RowType.BEINEPG1_SINGLE_CHANNEL.templateValue)
      .withTitle(title)
      .withItem(item)
      .withImages(item.images)
  }

  /**
   * The adapter starts with no entries; rows arrive later through onChannelsLoaded.
   */
  private fun setupAdapter() {
    val page = Page()
    page.setEntries(emptyList<PageEntry>())

    val rowFactory =
      RowViewHolderFactory(pageFragment, epg1EntryViewModel.contentActions, epg1EntryViewModel.downloadActions)

    pageEntryAdapter = PageEntryAdapter(page, rowFactory)
  }

  private fun setupRecyclerView() {
    val recyclerView: RecyclerView = containerView.findViewById(ResourceIds.epgChannelList)
    recyclerView.setAdapter(pageEntryAdapter)
  }

  private fun observeViewModels() {
    epgPickerViewModel.selectedDateItem.observe(viewLifecycleOwner, refreshObserver)
    epgPickerViewModel.selectedFilterItem.observe(viewLifecycleOwner, refreshObserver)

    // The argument tells the view model whether the host is an EpgFragment. Paging through the
    // load-more listener is wired only when refresh returns true.
    if (epg1ChannelsListVm.refresh(pageFragment is EpgFragment)) {
      pageEntryAdapter.setOnLoadMoreListener { epg1ChannelsListVm.loadNextPage() }
    }
    epg1ChannelsListVm.listState.observe(viewLifecycleOwner, channelsObserver)
    epg1ChannelsListVm.errorEvent.observeNonNull(viewLifecycleOwner) {
      if (it) {
        ToastUtils.showToast(itemView.context, R.string.dlg_title_unknown_error)
      }
    }
  }

  /**
   * The update type in the pair's first value is ignored. A null or empty list replaces all rows
   * with one placeholder titled by the view model. Otherwise rows are diffed in. For example,
   * three channels with more pages left give four entries, the last being the loader.
   */
  private fun onChannelsLoaded(update: Pair<ListUpdateType?, List<ItemSummary>?>) {
    val items = update.second
    if (items.isNullOrEmpty()) {
      pageEntryAdapter.setEntries(listOf<PageEntry>(createChannelEntry(epg1ChannelsListVm.getTitle())))
    } else {
      val entriesList = ArrayList<PageEntry>()
      for (itemSummary in items) {
        val channelPageEntry = createChannelPageEntry(itemSummary.itemId, itemSummary.title, itemSummary)
        entriesList.add(channelPageEntry)
      }

      if (epg1ChannelsListVm.hasMorePages()) {
        entriesList.add(LoaderPageEntry)
      }
      pageEntryAdapter.updateWithDiff(entriesList)
    }
  }

  /**
   * The order matters. The lateinit view models and adapter must exist before the recycler view is
   * wired and before observers call into them.
   */
  override fun bindData() {
    initViewModels(pageEntry)
    setupAdapter()
    setupRecyclerView()
    observeViewModels()
  }

  override fun releaseResources() {}
}
