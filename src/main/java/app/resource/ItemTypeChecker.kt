package app.resource

import android.content.Context
import app.model3.ItemSummary
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey

/**
 * Class to check item type
 *
 * @param itemSummary the item summary
 * @param context the context
 */
class ItemTypeChecker(private val itemSummary: ItemSummary, private val context: Context?) {

    /**
     * Whether the item is an episode
     *
     * @return true if item type is episode
     */
    fun isEpisode(): Boolean {
        // Plain equality on the type, so an item of any other type is false for all four type
        // checks.
        return itemSummary.type == ItemSummary.ItemType.EPISODE
    }

    /**
     * Whether the item is a movie
     *
     * @return true if item type is movie
     */
    fun isMovie(): Boolean {
        return itemSummary.type == ItemSummary.ItemType.MOVIE
    }

    /**
     * Whether the item is a season
     *
     * @return true if item type is season
     */
    fun isSeason(): Boolean {
        return itemSummary.type == ItemSummary.ItemType.SEASON
    }

    /**
     * Whether the item is a show
     *
     * @return true if item type is show
     */
    fun isShow(): Boolean {
        return itemSummary.type == ItemSummary.ItemType.SHOW
    }

    /**
     * Whether the item is a show, a season or an episode
     *
     * @return true if item type is show, a season or an episode
     */
    fun isShowSeasonOrEpisode(): Boolean {
        // The infix or evaluates all three checks. The result is true when any one of them
        // matches.
        return isShow() or isSeason() or isEpisode()
    }

    /**
     * Whether the item is live
     *
     * @return true if item is tagged as live
     */
    fun isLive(): Boolean {
        // The custom fields go through ListUtils.getCustomProperties again on each call. Nothing
        // is cached between isLive and isUpcoming.
        return ListUtils.getCustomProperties(itemSummary.customFields)
            .getBooleanPropertyValue(PropertyKey.IS_LIVE)
    }

    /**
     * Whether the item is upcoming
     *
     * @return true if item is tagged as upcoming
     */
    fun isUpcoming(): Boolean {
        return ListUtils.getCustomProperties(itemSummary.customFields)
            .getBooleanPropertyValue(PropertyKey.IS_UPCOMING)
    }
}
