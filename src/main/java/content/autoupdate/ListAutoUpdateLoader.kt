/*
 * Requests the next page of a list and replaces the held ItemList with each result. It keeps one
 * subscription per page number, so a loader requests each page at most once. The paging values are
 * read from the latest ItemList, so each successful load moves nextPageNumber forward for the
 * following call.
 */
package content.autoupdate

import android.util.SparseArray
import app.model3.ItemList
import app.model3.Pagination
import axis.android.sdk.client.content.listentry.ListActions
import axis.android.sdk.client.content.listentry.ListParams
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

class ListAutoUpdateLoader(
        private var itemList: ItemList,
        autoUpdatable: Boolean,
        private val listActions: ListActions,
        hotListsDisposable: CompositeDisposable,
        isAutoUpdateResumed: AtomicBoolean,
        timeoutSeconds: Long?,
        private val onListUpdated: (ItemList) -> Unit) : AutoUpdateLoader<ItemList>(
        autoUpdatable,
        hotListsDisposable,
        isAutoUpdateResumed,
        timeoutSeconds) {

    /**
     * Created on the first loadList call. Keys are page numbers and values are the subscriptions
     * started for them.
     */
    private var pageCache: SparseArray<Disposable>? = null

    private val pagination: Pagination
        get() = itemList.paging

    private val nextPageNumber: Int
        get() = if (pagination.page != 0 && pagination.total != 0)
            min(pagination.page + 1, pagination.total)
        else
            1

    /**
     * Overwrites page, pageSize and param on the caller's params object before using it.
     */
    fun loadList(listParams: ListParams) {
        // prepare params for a next page
        listParams.page = nextPageNumber
        listParams.pageSize = pagination.size
        listParams.param = itemList.parameter

        if (pageCache == null) {
            pageCache = SparseArray()
        }

        // run call
        if (pageCache?.get(listParams.page) != null) return

        // A page already in pageCache returned above, whether its request finished or failed,
        // because entries are never removed.
        val updates = listActions
                .getItemList(listParams)
                .doOnSuccess { itemList ->
                    this.itemList = itemList
                    // itemList is replaced before the callback, so the callback and the next
                    // nextPageNumber both see the new paging.
                    onListUpdated(itemList)
                }

        pageCache?.put(listParams.page, subscribe(updates))
    }
}
