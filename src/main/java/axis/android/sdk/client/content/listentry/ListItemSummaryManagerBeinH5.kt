/*
 * ListItemSummaryManager variant that passes every constructor argument straight to the parent and
 * makes page loading a no-op.
 */
package axis.android.sdk.client.content.listentry

import android.util.Pair

import app.model3.ItemList

import axis.android.sdk.client.content.ContentActions

import app.callbacks.BiAction
import app.callbacks.Supplier
import app.callbacks.UnaryAction

class ListItemSummaryManagerBeinH5 : ListItemSummaryManager {

    constructor(itemList: ItemList,
                listItemConfigHelper: ListItemConfigHelper?,
                contentActions: ContentActions,
                onItemUpdated: BiAction<Int, ListItemRowElement>,
                visibleItemsSupplier: Supplier<Pair<Int, Int>>?,
                onViewHolderEmpty: UnaryAction<Boolean>) : super(itemList,
            listItemConfigHelper, contentActions, onItemUpdated, visibleItemsSupplier, onViewHolderEmpty)

    /**
     * Page requests are ignored, so this override fetches no further page of items.
     */
    override fun loadPage(page: Int) = Unit
}
