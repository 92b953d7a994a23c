/*
 * Presenter for one list entry's item detail. It reads string and boolean custom properties from
 * the item's custom fields, and it exposes a nested video detail in place of the parent detail
 * when one exists. hasVideo relies on that override, so it checks the watch path of whichever
 * detail getItemDetail returns.
 */
package app.detail2

import android.content.Context
import app.download3.DownloadActions
import app.model3.ItemDetail
import app.model3.Page
import app.model3.PageEntry
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.commonbein.player.PlaybackHelper
import com.todtv.tod.R

class ListEntryPresenter(page: Page, pageEntry: PageEntry, contentActions: ContentActions,
                         playbackHelper: PlaybackHelper, downloadActions: DownloadActions) :
        ItemDetailPresenter(page, pageEntry, contentActions, playbackHelper, downloadActions) {

    fun hasBooleanProperty(propertyKey: PropertyKey): Boolean {
        return ListUtils.getCustomProperties(getPageEntry().getItem().getCustomFields()).getBooleanPropertyValue(propertyKey)
    }

    /**
     * Joins the stage and round with the divider string only when both are present. For example,
     * stage "Final" with round "Leg 2" gives "Final" + divider + "Leg 2". Stage "Final" with an
     * empty round gives just "Final", and two empty values give "".
     */
    fun getStageAndRound(context: Context): String {
        val stage = getStringProperty(PropertyKey.STAGE)
        val round = getStringProperty(PropertyKey.ROUND)

        return if (stage.isNotEmpty() && round.isNotEmpty()) {
            stage + context.getString(R.string.extra_details_dot_divider) + round
        } else {
            stage + round
        }
    }

    fun getStringProperty(propertyKey: PropertyKey): String {
        // A missing value becomes "" so callers such as getStageAndRound can test emptiness
        // without null checks.
        return ListUtils.getCustomProperties(getPageEntry().getItem().getCustomFields()).getStringPropertyValue(propertyKey) ?: ""
    }

    fun isDynamicRefresh(): Boolean {
        return getCustomProperties2().getBooleanPropertyValue(PropertyKey.IS_DYNAMIC_REFRESH)
    }


    /**
     * Returns the video detail nested in the parent's detail when it is non-null, otherwise the
     * parent's detail itself.
     */
    override fun getItemDetail(): ItemDetail
        {
            val videoDetail = super.getItemDetail().video
            return if (videoDetail != null) {
                return videoDetail
            } else {
                super.getItemDetail()
            }
        }


    fun hasVideo(): Boolean {
        return getItemDetail().watchPath != null
    }

    /**
     * All three checks must pass and are short-circuited. The entitlement service is only queried
     * for an authorized session that has at least one subscription.
     */
    fun hasBeinEntitlement(): Boolean {
        return contentActions.accountActions.isSessionAuthorized &&
                !contentActions.accountActions.accountModel.subscriptions.isEmpty() &&
                contentActions.accountActions.beinEntitlementsService.hasEntitlement(getItem())
    }
}
