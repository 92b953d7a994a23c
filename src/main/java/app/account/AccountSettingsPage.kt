/*
 * Gives a settings screen its account data by forwarding reads and PIN changes to the account
 * content helper, the PIN helper and the config actions reached through the content actions. Apart
 * from the analytics actions reference taken at construction, no state is kept here. Each getter
 * reads through to the helpers on every call, so values follow their current state. Support
 * contact values come from the custom fields of the general config.
 */
package app.account

import app.model3.Page
import app.model3.PageEntry
import app.ui.entries.BaseEntry
import axis.android.sdk.client.account.AccountContentHelper
import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.account.PinHelper
import axis.android.sdk.client.analytics.AnalyticsActions
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import java.util.Locale

class AccountSettingsPage(
    page: Page,
    pageEntry: PageEntry,
    val contentActions: ContentActions,
    private val accountContentHelper: AccountContentHelper,
    private val pinHelper: PinHelper
) : BaseEntry(page, pageEntry) {

    private val analyticsActions: AnalyticsActions = contentActions.analyticsActions

    fun changePin(pin: String): io.reactivex.Completable {
        return pinHelper.changePin(pin)
    }

    fun getAccountName(): String? {
        return accountContentHelper.accountName
    }

    val accountUpdates: com.jakewharton.rxrelay2.PublishRelay<AccountModel.Action>
        get() = accountContentHelper.accountUpdates

    fun getCurrentLanguageCode(): String? {
        return contentActions.configActions.currentLanguageCode
    }

    fun getEmail(): String? {
        return accountContentHelper.email
    }

    fun getSupportEmail(): String {
        return ListUtils.getCustomProperties(contentActions.configActions.configModel.general?.customFields)
            .getStringPropertyValue(PropertyKey.SUPPORT_EMAIL)
    }

    /**
     * Looks up a language-specific key made of the support link key's string form, an underscore
     * and the upper-cased language of the current code; for example, a code of en-GB gives the
     * suffix _EN. The !! assertion throws if the current language code is null.
     */
    fun getSupportLink(): String {
        return ListUtils.getCustomProperties(contentActions.configActions.configModel.general?.customFields)
            .getStringPropertyValue(
                PropertyKey.SUPPORT_LINK.toString() + "_" +
                        Locale.forLanguageTag(getCurrentLanguageCode()!!).language.toUpperCase()
            )
    }

    fun isCurrentProfilePrimary(): Boolean {
        return accountContentHelper.isCurrentProfilePrimary
    }

    /**
     * Reads the name straight from the account model rather than the helper, and a null name and
     * an empty name both count as absent.
     */
    fun hasAccountName(): Boolean {
        val accountName = contentActions.accountActions.accountModel.account.accountName
        return accountName != null && accountName.isNotEmpty()
    }

    val isPinEnabled: Boolean
        get() = accountContentHelper.isPinEnabled

    fun isValidPinLength(pin: String?): Boolean {
        return pinHelper.isValidPinLength(pin)
    }

    val isVipAccount: Boolean
        get() = accountContentHelper.isVipAccount

    companion object
}
