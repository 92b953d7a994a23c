/*
 * Makes a list-entry view holder act as its own LifecycleOwner, so the list adapter it builds can
 * react to whether the row is both attached and on a visible page. Attach and detach set started,
 * the page fragment's visibleData LiveData sets userVisible, and each change recomputes the
 * registry state as STARTED or RESUMED. Recycling drops the state back to CREATED. createAdapter
 * wires the adapter's lifecycle observer into this registry and begins observing page visibility.
 */
package app.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import app.list.ContentListPresenter
import app.listing.ListEntryRecyclerAdapter
import app.listitem.SummaryListItemAdapter
import app.page.PageFragment
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder

open class ListEntryLifecycleViewHolder(view: View, fragment: Fragment, protected val listEntryViewModel: ContentListPresenter, position: Int) :
    ListEntryViewHolder(view, fragment, listEntryViewModel, position), LifecycleOwner {
    /**
     * Lifecycle exposed through getLifecycle; observers added in createAdapter follow the
     * transitions set here.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    /**
     * True between onAttached and onDetached.
     */
    private var started = false
    /**
     * Seeded from the fragment's hint so the first state update is correct before visibleData
     * emits anything.
     */
    private var userVisible = fragment.userVisibleHint

    init {
        // Holder starts in CREATED and reaches STARTED only after the first attach or visibility
        // change.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    /**
     * Each emission of the page's visibility recomputes the state at once, whether or not the row
     * is attached.
     */
    private val visibilityObserver = Observer<Boolean> { isVisible ->
        userVisible = isVisible
        updateLifecycleState()
    }


    private fun updateLifecycleState() {
        // RESUMED needs both flags. For example, a row that is attached on a hidden page is
        // STARTED. A detached row also stays STARTED rather than CREATED; only onRecycled lowers
        // it further.
        lifecycleRegistry.currentState = if (userVisible && started) Lifecycle.State.RESUMED else Lifecycle.State.STARTED
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onAttached() {
        super.onAttached()
        started = true
        updateLifecycleState()
    }

    override fun onDetached() {
        super.onDetached()
        started = false
        updateLifecycleState()
    }

    override fun onRecycled() {
        super.onRecycled()
        // Set directly rather than through updateLifecycleState, so the recycled holder sits below
        // STARTED until it is attached again.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun createAdapter() {
        val listItemActionsHelper = listEntryViewModel.listItemConfig
        // An empty item list counts as visible even before attach, provided the fragment's hint is
        // true.
        listItemActionsHelper.setPageVisible(fragment.userVisibleHint && (started || listEntryViewModel.itemList.items.isEmpty()))
        // Null when any link in the config chain is missing, and that null is passed on as the
        // interval.
        val pollingInterval =
            listEntryViewModel.contentActions.configActions.configModel.appConfig?.regional?.ui?.pollingFrequency
                ?.toLong()
        listItemActionsHelper.setPollingInterval(pollingInterval)
        listItemActionsHelper.setHotListsDisposable(disposables)
        adapter = SummaryListItemAdapter(
            itemView,
            itemView.context,
            listEntryViewModel.itemList,
            listItemActionsHelper,
            listEntryViewModel.contentActions
        )
        // Assumes the adapter is a ListEntryRecyclerAdapter; the cast throws if it is not.
        lifecycle.addObserver((adapter as ListEntryRecyclerAdapter).lifecycleObserver)
        listEntryView.setAdapter(adapter)
        //observe changes of fragment visibility,
        with(fragment as PageFragment) {
            // Tied to the fragment's view lifecycle, so updates stop when the fragment's view is
            // destroyed; the cast requires a PageFragment.
            viewModel.visibleData.observe(viewLifecycleOwner, visibilityObserver)
        }
    }
}
