/*
 * Adds playback to list pages. It refuses programmes whose status is upcoming. It chooses either
 * the scheduled item or the channel summary to play, tagging the scheduled item with a catalog
 * video id when needed, and passes the choice to the playback helper.
 */
package app.linear.pages

import androidx.core.util.Pair
import app.callbacks.BiAction
import app.model3.MediaFile
import app.model3.Page
import app.model3.PageEntry
import app.util.CustomFields
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListConfigHelper
import axis.android.sdk.client.linear.ItemStatus
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.linear.getItemStatus
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.commonbein.player.PlaybackHelper
import org.joda.time.DateTime

abstract class PlayableListPage(page: Page,
                                pageEntry: PageEntry,
                                listConfigHelper: ListConfigHelper,
                                contentActions: ContentActions,
                                private val playbackHelper: PlaybackHelper
) : ListPage(page, pageEntry, listConfigHelper, contentActions) {
    fun playItem(linearUiModel: LinearUiModel, action: BiAction<Boolean, Pair<Boolean, String?>?>? = null) {
        // Status is judged against the device's current time. Only UPCOMING returns early, and
        // every other status proceeds to playback.
        val itemStatus = linearUiModel.itemSchedule.getItemStatus(DateTime.now())
        if (itemStatus == ItemStatus.UPCOMING) {
            return
        }
        val summary = linearUiModel.itemSummary

        val source = summary.path
        var miId: String? = linearUiModel.itemSchedule?.item?.itemId
        // The channel summary's custom fields are assigned to the scheduled item whether or not
        // that item is chosen for playback.
        linearUiModel.itemSchedule?.item?.customFields = linearUiModel.itemSummary.customFields
        // When the scheduled item has an id, that item is played, falling back to the channel
        // summary if the item is null. Otherwise the channel summary is played.
        var itemSummary = if (miId.isNullOrEmpty()) summary else linearUiModel.itemSchedule?.item ?: linearUiModel.itemSummary

        // Without a scheduled item id, tag the scheduled item with the channel's catalog video id
        if (miId.isNullOrEmpty()) {
            // Finds the catalog video id in the stored schedule entry for the same channel. Before
            // any schedule has been fetched, no match exists and the channel summary is played.
            val sciId = getScheduleList().firstOrNull { scheduleList -> scheduleList.channelId == linearUiModel.itemSchedule?.channelId }?.catalogVideoId
            if (!sciId.isNullOrEmpty()) {
                itemSummary = linearUiModel.itemSchedule?.item?.apply {
                    if (customFields == null) {
                        customFields = HashMap<String, Any>()
                    }
                    CustomFields.setCustomField(customFields, PropertyKey.CATALOG_VIDEO_ID.getPropertyKey(), sciId.toDouble())
                } ?: itemSummary
            }
        }
        // Both the source and the path argument are the channel summary's path, even when the
        // scheduled item is played.
        playbackHelper.startPlayback(itemSummary, action, source, summary.path, MediaFile.DeliveryType.STREAM)
    }
}
