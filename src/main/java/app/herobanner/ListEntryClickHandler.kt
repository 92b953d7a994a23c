/*
 * Registers a click handler on a list entry that records analytics for each item click and then
 * either plays the item's trailer or prompts the user to create an account or sign in. Clicks on a
 * search page also record a search selection carrying the page entry's keyword.
 */
package app.herobanner

import android.view.View
import androidx.fragment.app.Fragment
import axis.android.sdk.client.ui.pageentry.PropertyKey
import app.config.Platform
import app.config.PlatformConfig
import app.list.ContentListPresenter
import app.model3.BeinSearchResults
import app.model3.ItemSummary
import app.ui.ListEntryLifecycleViewHolder
import app.util.CustomFields

class ListEntryClickHandler(
    view: View,
    fragment: Fragment,
    listEntryViewModel: ContentListPresenter,
    displayRatio: Int,
) :
    ListEntryLifecycleViewHolder(view, fragment, listEntryViewModel, displayRatio) {

    init {
        // Every item click from this list's item config routes to handleItemClick.
        listEntryViewModel.listItemConfig.setItemClickListener { itemSummary: ItemSummary ->
            handleItemClick(itemSummary)
        }
    }

    private fun onAuthorizationChanged(b: Boolean) {
        // Intentionally empty.
    }

    fun handleItemClick(itemSummary: ItemSummary) {
        if (app.page.PageTemplate.fromString(listEntryViewModel.page.template) == app.page.PageTemplate.SEARCH) {
            val keyword =
                CustomFields.getCustomText(
                    listEntryViewModel.pageEntry.customFields,
                    PropertyKey.SEARCH_KEYWORD.propertyKey
                )
            listEntryViewModel.trackSearchSelect(
                itemSummary,
                BeinSearchResults().withTerm(keyword)
            )
        }
        // Runs for every click, on a search page or not, before the authorization check.
        listEntryViewModel.trackItemClicked(itemSummary, listEntryViewModel.imageType2)

        // Authorized users get the trailer; otherwise Platform.HUAWEI asks for sign-in and every
        // other platform asks for account creation.
        if (listEntryViewModel.contentActions.accountActions.isAuthorized) {
            listEntryViewModel.playTrailer(itemSummary, { b, _ ->
                onAuthorizationChanged(b);
            },
                itemSummary.watchPath, itemSummary.path
            )
        } else if (PlatformConfig.defaultPlatform != Platform.HUAWEI) {
            listEntryViewModel.contentActions.accountActions.requestCreateAccount()
        } else {
            listEntryViewModel.contentActions.accountActions.requestSignIn()
        }
    }
}
