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
     * Rebuilds items2 from scratch, enabling the entry whose itemId equals focusedId.
     */
    private fun buildThumbnailModels(focusedId: String?): List<ThumbnailUiModel> {
        items2.clear()
        for (itemSummary in itemList.items) {
            val isFocused = itemSummary.itemId == focusedId
            items2.add(createItem(itemSummary.itemId, itemSummary.images, isFocused))
        }

        // When nothing matched, the first entry is enabled so a non-empty list always has one
        // enabled.
        if (items2.none { it.isEnabled }) {
            items2.getOrNull(0)?.isEnabled = true
        }

        // items2 keeps every entry; only the first 12 are returned.
        return items2.take(12)
    }

    override fun createItems(): List<ThumbnailUiModel> {
        // An empty list yields no models; otherwise the first item starts focused.
        val itemId = itemList.items.getOrNull(0)?.itemId
        if (itemId != null) {
            return buildThumbnailModels(itemId)
        }
        return emptyList()
    }

    override fun getImageType5(): ImageType =
        ImageType.fromString(if (isTablet) "wallpaper" else "poster")

    override fun deselectFocusedItem() {
        // An out-of-range index is ignored, here and in selectItem.
        val item = items2.getOrNull(focusedIndex)
        item?.isEnabled = false
    }

    override fun selectItem(index: Int) {
        val item = items2.getOrNull(index)
        item?.isEnabled = true
    }

    override fun updateItemList(itemList: ItemList?) {
        super.updateItemList(itemList)

        // Read before rebuilding, because buildThumbnailModels clears items2; with nothing
        // enabled, null is passed as the focus id.
        val enabledItem = items2.firstOrNull { it.isEnabled }
        buildThumbnailModels(enabledItem?.mediaUrl)
    }
}
