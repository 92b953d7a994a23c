/*
 * Binds available-schedule rows through LinearItemViewHolder, always asking for the logo and
 * treating only an ONGOING status as ongoing.
 */
package app.epg.list

import android.view.View
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.ItemStatus
import axis.android.sdk.client.linear.LinearUiModel

/** A list item view holder displaying items with an available schedule **/
internal class AvailableLinearHolder(
        view: View,
        listItemConfigHelper: ListItemConfigHelper,
        clickListener: (LinearUiModel) -> Unit
) : LinearItemViewHolder(view, listItemConfigHelper, clickListener) {

    override fun shouldShowLogo(): Boolean = true

    /**
     * Unlike the ongoing holder, no position or config check widens this test.
     */
    override fun hasOngoingStatus(itemStatus: ItemStatus) = itemStatus is ItemStatus.ONGOING
}
