/*
 * Builds the thumbnail models for a list page's items and keeps track of focus through each
 * model's isEnabled flag. buildThumbnailModels refills the shared thumbnailModels list. It enables
 * every entry whose itemId matches the focus id, and enables the first entry when none matches.
 * createItems always focuses the first item. updateItemList rebuilds with the enabled entry's
 * mediaUrl as the focus id. deselectFocusedItem and selectItem switch single entries by index.
 */
package app.listpage

import app.model3.ItemList
import app.model3.Page
import app.model3.PageEntry
import app.model5.ThumbnailUiModel
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListConfigHelper
import axis.android.sdk.client.util.image.ImageType
import axis.android.sdk.commonbein.player.PlaybackHelper

class ThumbnailPageList(
    page: Page,
    pageEntry: PageEntry,
    listConfigHelper: ListConfigHelper,
    contentActions: ContentActions,
    playbackHelper: PlaybackHelper,
    private val isTablet: Boolean
) : ListPageModel(page, pageEntry, listConfigHelper, contentActions, playbackHelper) {

    /**
     * Rebuilds thumbnailModels from scratch, enabling the entry whose itemId equals focusedId.
     */
    private fun buildThumbnailModels(focusedId: String?): List<ThumbnailUiModel> {
        thumbnailModels.clear()
        for (itemSummary in itemList.items) {
            val isFocused = itemSummary.itemId == focusedId
            thumbnailModels.add(createItem(itemSummary.itemId, itemSummary.images, isFocused))
        }

        // When no itemId equals focusedId, as with a null id, the first entry is enabled instead;
        // an empty list leaves nothing to enable.
        if (thumbnailModels.none { it.isEnabled }) {
            thumbnailModels.getOrNull(0)?.isEnabled = true
        }

        // thumbnailModels keeps every entry; only the first 12 are returned.
        return thumbnailModels.take(12)
    }

    /**
     * When the item list is empty, this returns an empty list without clearing thumbnailModels, so
     * entries from an earlier build stay in place.
     */
    override fun createItems(): List<ThumbnailUiModel> {
        val itemId = itemList.items.getOrNull(0)?.itemId
        if (itemId != null) {
            return buildThumbnailModels(itemId)
        }
        return emptyList()
    }

    /**
     * Tablets get "wallpaper" images and every other device gets "poster".
     */
    override fun getImageType5(): ImageType =
        ImageType.fromString(if (isTablet) "wallpaper" else "poster")

    override fun deselectFocusedItem() {
        // An index outside the list, such as a focusedIndex of -1, is ignored through getOrNull.
        val item = thumbnailModels.getOrNull(focusedIndex)
        item?.isEnabled = false
    }

    override fun selectItem(index: Int) {
        val item = thumbnailModels.getOrNull(index)
        item?.isEnabled = true
    }

    override fun updateItemList(itemList: ItemList?) {
        super.updateItemList(itemList)

        // Read before rebuilding, because buildThumbnailModels clears thumbnailModels; with nothing
        // enabled, null is passed as the focus id.
        val enabledItem = thumbnailModels.firstOrNull { it.isEnabled }
        buildThumbnailModels(enabledItem?.mediaUrl)
    }
}
