/*
 * Holder for the empty-subscription entry; all of its setup comes from Ah3ViewHolder, and bindData
 * adds nothing.
 */
package app.account.pin

import android.view.View
import androidx.fragment.app.Fragment
import axis.android.sdk.app.templates.pageentry.account.viewholder.Ah3ViewHolder
import axis.android.sdk.client.account.AccountContentHelper

class SubscriptionEmptyHolder(
    view: View,
    fragment: Fragment,
    accountContentHelper: AccountContentHelper,
    layout: Int
) :
    Ah3ViewHolder(view, fragment, accountContentHelper, layout) {
    override fun bindData() {}
}
