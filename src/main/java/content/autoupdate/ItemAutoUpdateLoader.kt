/*
 * Requests one item by id and hands each successful result to onItemUpdated. loadItem goes through
 * the base subscribe, so it follows the auto-update flag and timer. subscribeItemUpdates does one
 * plain request instead, and both add their subscription to the same hotDisposable.
 */
package content.autoupdate

import app.model3.ItemDetail
import app.timing.ErrorConsumerFactory
import axis.android.sdk.client.content.itementry.ItemActions
import axis.android.sdk.client.content.itementry.ItemParams
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean

class ItemAutoUpdateLoader(
        private var itemId: String,
        autoUpdatable: Boolean,
        private val itemActions: ItemActions,
        private val hotDisposable: CompositeDisposable,
        isAutoUpdateResumed: AtomicBoolean,
        timeoutSeconds: Long?,
        private val onItemUpdated: (ItemDetail) -> Unit) : AutoUpdateLoader<ItemDetail>(
        autoUpdatable,
        hotDisposable,
        isAutoUpdateResumed,
        timeoutSeconds) {

    fun loadItem() {
        val listParams = ItemParams(itemId)
        val updates = itemActions
                .getItem(listParams)
                .doOnSuccess { onItemUpdated(it) }

        // The callback sits in doOnSuccess, so it fires for each success that reaches this
        // subscription.
        subscribe(updates)
    }

    fun subscribeItemUpdates() {
        val listParams = ItemParams(itemId)
        // This skips the base subscribe, so neither GatedTimer nor the error-to-empty step is
        // applied, whatever autoUpdatable is set to.
        val updates = itemActions
                .getItem(listParams)
                .doOnSuccess { onItemUpdated(it) }
                .toObservable()
                .subscribeWith(ErrorConsumerFactory.create())

        hotDisposable.add(updates)
    }

}
