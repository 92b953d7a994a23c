/*
 * Binds a page and its entry to the shared account presenter base and adds no behaviour beyond
 * passing its constructor arguments through.
 */
package app.account

import axis.android.sdk.client.account.AccountContentHelper
import axis.android.sdk.client.content.ContentActions
import app.model3.Page
import app.model3.PageEntry

class AccountInfoPage(
    page: Page,
    pageEntry: PageEntry,
    contentActions: ContentActions,
    accountContentHelper: AccountContentHelper
) : BaseAccountPresenter(page, pageEntry, contentActions, accountContentHelper)
