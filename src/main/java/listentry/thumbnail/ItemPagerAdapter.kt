/*
 * Pager adapter that builds one hero fragment per page through HeroFragmentFactory. The row
 * template chooses the kind of fragment, which receives the item, the config helper and the item
 * actions. Before each fragment is built, the shared config helper is updated with the page list
 * size and with the thumbnail list height passed to the constructor.
 */
package listentry.thumbnail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.hero.HeroFragmentFactory
import app.model3.ItemList
import app.pageentry.RowType
import axis.android.sdk.client.content.itementry.ItemActions
import axis.android.sdk.client.content.listentry.ListItemConfigHelper

class ItemPagerAdapter(
        fragmentManager: FragmentManager,
        itemList: ItemList,
        listItemConfigHelper: ListItemConfigHelper,
        private val entryTemplate: RowType,
        private val itemActions: ItemActions,
        isPagingEnabled: Boolean,
        private val thumbnailListViewHeight: Int
) : HeroPagerAdapter(fragmentManager, itemList, listItemConfigHelper, entryTemplate, itemActions, isPagingEnabled) {

    private val fragmentFactory = HeroFragmentFactory()

    override fun getItem(position: Int): Fragment {
        configHelper.setItemSummaryListSize(pageList.size)
        configHelper.setThumbnailListViewHeight(thumbnailListViewHeight)
        // The item is looked up through getRealPosition, not by the raw pager position.
        return fragmentFactory.create(entryTemplate, pageList.items[getRealPosition(position)], configHelper, itemActions)
    }
}
