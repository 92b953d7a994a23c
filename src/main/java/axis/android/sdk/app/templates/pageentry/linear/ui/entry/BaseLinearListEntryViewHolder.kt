/*
 * Drives a horizontal grid row of schedule tiles. Binding builds the grid and the header texts. A
 * schedule-update subscription then runs between the host fragment's resume and pause, or from
 * attach until recycle. Each successful update calls onDataChanged, which subclasses turn into a
 * redraw through refreshItems. The disposable field acts as the guard: subscribe starts a stream
 * only when none is live, and every stop path disposes it. Layout state passes through
 * savedLayoutState, which saveLayoutState fills and restoreLayoutState uses up once.
 */
package axis.android.sdk.app.templates.pageentry.linear.ui.entry

import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import com.todtv.tod.R
import app.linear.pages.ListPage
import app.timing.RetryDelay
import app.timing.ErrorConsumerFactory
import app.ui.entries.BaseEntry
import app.util2.setTextOrHide
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder
import axis.android.sdk.client.linear.ItemStatus
import axis.android.sdk.client.linear.LinearUiModel
import java.util.concurrent.TimeUnit

abstract class BaseLinearListEntryViewHolder(
        view: View,
        fragment: Fragment,
        linearEntryViewModel: ListPage,
        viewType: Int
) : BaseListEntryViewHolder<BaseEntry>(view, fragment, viewType, linearEntryViewModel) {

    /**
     * setEntry replaces this with the cast entry, so later calls target the current entry; an
     * entry that is not a ListPage throws ClassCastException there.
     */
    protected var linearEntryViewModel: ListPage = linearEntryViewModel
        private set
    protected lateinit var linearRecyclerView: RecyclerView
    private var disposable: io.reactivex.disposables.Disposable? = null
    private var savedLayoutState: Parcelable? = null
    protected val pageFragment: Fragment
        get() = fragment

    override fun setEntry(entryVm: BaseEntry) {
        super.setEntry(entryVm)
        linearEntryViewModel = entryVm as ListPage
    }

    override fun onBind() {
        // Only enabled entries are built and observed, so resume- and pause-driven updates exist
        // only for rows bound while enabled.
        if (isRestorable()) {
            onCreate()
            bindAll()
            registerLifecycleObserver()
        }
    }

    /**
     * Ties the update stream to the fragment: resume subscribes and pause disposes, so no schedule
     * updates run while the fragment is paused.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            subscribe()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            disposeSubscription()
        }
    }

    private fun registerLifecycleObserver() {
        fragment.lifecycle.addObserver(lifecycleObserver)
    }


    /**
     * Restores the layout manager state stored by [saveLayoutState], if any.
     */
    fun restoreLayoutState() {
        // The state is applied once and then cleared, so a later restore without a new save does
        // nothing; with no layout manager the state is still dropped.
        if (savedLayoutState != null) {
            linearRecyclerView.layoutManager?.let { layoutManager ->
                layoutManager.onRestoreInstanceState(savedLayoutState)
            }
            savedLayoutState = null
        }
    }

    /**
     *   Stores the layout manager state when the entry is restorable.
     */
    fun saveLayoutState() {
        // Uses the same isRestorable check as onBind, so disabled rows never read
        // linearRecyclerView or keep state.
        if (isRestorable()) {
            savedLayoutState = linearRecyclerView.layoutManager?.onSaveInstanceState()
        }
    }

    override fun onRecycle() {
        disposeSubscription()
    }

    override fun bindData() {
        setupData()
    }

    override fun bindLayout() {
        // Lays out gridColumns rows in a horizontally scrolling grid; prefetching 6 items lets the
        // nested row prepare its first tiles before it scrolls into view.
        val layoutManager = GridLayoutManager(itemView.context, linearEntryViewModel.gridColumns, RecyclerView.HORIZONTAL, false)
        layoutManager.initialPrefetchItemCount = 6

        linearRecyclerView = itemView.findViewById(R.id.list_view_horizontal)
        linearRecyclerView.apply {
            setHasFixedSize(true)
            // With splitting off, one gesture cannot reach two tiles at once; with nested
            // scrolling off, vertical scrolling is left to the parent list.
            setMotionEventSplittingEnabled(false)
            isNestedScrollingEnabled = false
            setLayoutManager(layoutManager)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Browse tracking fires once each time scrolling settles, not on every scroll
                    // step.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        linearEntryViewModel.trackBrowseEntry()
                    }
                }
            })
            val itemAnimator = DefaultItemAnimator()
            // Without change animations, tiles that a schedule refresh updates in place do not
            // cross-fade.
            itemAnimator.supportsChangeAnimations = false
            setItemAnimator(itemAnimator)
        }
    }

    private fun setupData() {
        itemView.findViewById<TextView>(R.id.txt_entry_title).setTextOrHide(linearEntryViewModel.title)
        itemView.findViewById<TextView>(R.id.txt_entry_tagline).setTextOrHide(linearEntryViewModel.tagLine)
        itemView.findViewById<TextView>(R.id.txt_entry_title).setOnClickListener { this.onEntryClick(it) }
    }

    fun subscribe() {
        linearEntryViewModel.let {
            // A live stream is never duplicated, and rows with no items never subscribe; for
            // example, a resume after attach finds the disposable still active and does nothing.
            if (isNotSubscribed() && it.hasItems()) {
                // Each successful schedule update triggers onDataChanged; the Single becomes an
                // Observable so it can be composed with RetryDelay at 3 seconds before the
                // ErrorConsumerFactory subscriber.
                disposable = it.updateScheduleList()
                        .doOnSuccess { onDataChanged() }
                        .toObservable()
                        .compose(RetryDelay(3L, TimeUnit.SECONDS))
                        .subscribeWith(ErrorConsumerFactory.create())
            }
        }
    }

    /**
     * By default this is just whether the entry is enabled; onBind and saveLayoutState both follow
     * it, and subclasses may override it.
     */
    protected open fun isRestorable(): Boolean = linearEntryViewModel.isEnabled()

    abstract fun refreshItems()

    open fun onDataChanged() {
        refreshItems()
    }

    /**
     * The row's end of list: rows that page their channels load the next page.
     */
    open fun onLoadMore() {
    }

    /**
     * Stops the row's schedule updates.
     */
    protected fun reset() {
        disposeSubscription()
    }

    private fun disposeSubscription() {
        disposable?.run {
            if (!isDisposed) dispose()
        }
    }

    /**
     * True when nothing was ever subscribed or the last disposable is already disposed.
     */
    private fun isNotSubscribed() = disposable?.let { it.isDisposed } ?: true

    override fun onAttached() {
        subscribe()
    }

    private fun onEntryClick(v: View) {
        ViewClickInstrumentation.trackClick(v)
        linearEntryViewModel.openMoreLinkPage()
    }

    open fun onScheduleTileClicked(linearUiModel: LinearUiModel) {
        // Any non-null status other than ONGOING takes the scheduled item; with no status, or
        // ONGOING, the tile's own summary is used.
        val itemSummary = if (linearUiModel.itemStatus != null && linearUiModel.itemStatus !is ItemStatus.ONGOING) {
            linearUiModel.itemSchedule?.item
        } else {
            linearUiModel.itemSummary
        }
        // A null summary makes the click do nothing; a summary without a path is only tracked, and
        // a path changes the page with false as the second argument.
        itemSummary?.run {
            linearEntryViewModel.trackItemClick(this, linearEntryViewModel.imageType3)
            path?.let { linearEntryViewModel.contentActions.pageActions.changePage(it, false) }
        }
    }
}
