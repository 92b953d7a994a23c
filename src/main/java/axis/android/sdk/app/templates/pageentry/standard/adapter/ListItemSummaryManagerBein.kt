/*
 * Loads a page-entry list through an auto-update loader and pushes the results into an optional
 * recycler adapter. loadFirst either fetches page 0 or renders the items it already has, and then
 * forces a page 0 fetch when the list is auto-updatable. loadItemList goes through the lazily
 * built loader, whose callback hands each result to updateItemList. updateRowElements takes the
 * row elements before and after the base update, then chooses between a full adapter refresh and a
 * DiffUtil diff. The resumed flag is passed to the loader as the same instance and is set by
 * lifecycle resume and pause events.
 */
package axis.android.sdk.app.templates.pageentry.standard.adapter

import android.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DiffUtil
import content.autoupdate.ListAutoUpdateLoader
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.content.listentry.ListItemRowElement
import axis.android.sdk.client.content.listentry.ListItemRowElementDiffCallback
import axis.android.sdk.client.content.listentry.ListItemSummaryManager
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.util.isPageAutoUpdatable
import app.callbacks.BiAction
import app.callbacks.Supplier
import app.callbacks.UnaryAction
import app.listing.ListEntryRecyclerAdapter
import listitem.toRowList
import app.model3.ItemList
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("Unused")
class ListItemSummaryManagerBein(
    itemList: ItemList,
    listItemConfigHelper: ListItemConfigHelper,
    contentActions: ContentActions,
    private val adapter: ListEntryRecyclerAdapter?,
    onItemUpdated: BiAction<Int, ListItemRowElement>,
    getVisibleItemPositions: Supplier<Pair<Int, Int>>,
    onViewHolderEmpty: UnaryAction<Boolean>
) : ListItemSummaryManager(
    itemList,
    listItemConfigHelper,
    contentActions,
    onItemUpdated,
    getVisibleItemPositions,
    onViewHolderEmpty
) {

    /**
     * Starts from the page's visibility. Because the loader holds this same AtomicBoolean, the
     * lifecycle handlers below change what the loader sees without rebuilding it.
     */
    private var resumed = AtomicBoolean(listItemConfigHelper.pageVisible)
    /**
     * Built on first use, normally the first loadItemList call. At that moment hotListsDisposable
     * must be non-null, or the !! throws.
     */
    private val loader by lazy {
        // The list updates itself only when the page does not. A list flag of true with a page
        // flag of true gives false.
        val isAutoUpdatable = listItemConfigHelper.isListIsAutoUpdatable
                && !listItemConfigHelper.pageProperties.isPageAutoUpdatable
        ListAutoUpdateLoader(
            itemList, isAutoUpdatable,
            listActions, listItemConfigHelper.hotListsDisposable!!,
            resumed, listItemConfigHelper.pollingInterval
        ) {
            updateItemList(it)
        }
    }

    private fun dispatchDiffUpdates(
        oldRowElements: List<ListItemRowElement>,
        newRowElements: List<ListItemRowElement>
    ) {
        adapter?.let {
            DiffUtil
                .calculateDiff(
                    ListItemRowElementDiffCallback(oldRowElements, newRowElements)
                )
                .dispatchUpdatesTo(it)
        }
    }

    override fun loadItemList() {
        loader.loadList(
            listItemConfigHelper.listParams ?: ListParams(itemList.itemId)
        )
    }

    override fun updateRowElements(list: ItemList) {
        val oldRowElements = rowElementList.toRowList()
        super.updateRowElements(list)
        val newRowElements = rowElementList.toRowList()
        // An empty result leaves the adapter data untouched and only reports the empty state.
        if (list.items.isNotEmpty()) {
            adapter?.replacePageData(list)
            // With no earlier rows there is nothing to diff against, so the adapter gets a full
            // refresh; tablets always get one too.
            if (oldRowElements.isEmpty() ||
                resourceProvider.isTablet
            ) {
                adapter?.notifyDataSetChanged()
            } else {
                dispatchDiffUpdates(oldRowElements, newRowElements)
            }
            onViewHolderEmpty.call(false)
        } else {
            onViewHolderEmpty.call(true)
        }
    }

    /**
     * True only when there are no items and pagination has a next page. An empty list with no next
     * page takes the else branch in loadFirst instead.
     */
    private fun isListEmpty() = itemList.items.isEmpty()
            && pagination.let { it?.next } != null

    override fun loadFirst() {
        if (isListEmpty()) {
            loadPage(0)
        } else {
            updateRowElements(itemList)
            updateWatchedForItems(itemList)

            // Items already present are shown first, and auto-updatable lists still fetch page 0
            // again.
            if (listItemConfigHelper.isListIsAutoUpdatable) {
                // force
                loadPage(0)
            }
        }
    }

    /**
     * These two handlers run only while this instance is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onStartUpdate() {
        resumed.set(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onStopUpdate() {
        resumed.set(false)
    }
}
