/*
 * Builds the profile switch view model. The five collaborators are passed straight through to its
 * constructor, so a new instance comes back on each call.
 */
package app.factory;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.content.ContentActions;

import app.network.NetworkStatusStore;
import app.profile.ProfileSwitchViewModel;
import language.LanguageManager;

public class PresenterFactory {

    /**
     * Package-private, so only code in this package can call it; it keeps no state between calls.
     */
    ProfileSwitchViewModel create(AccountContentHelper accountContentHelper, ContentActions contentActions, LanguageManager languageManager, PinHelper pinHelper, NetworkStatusStore networkStatusStore) {
        return new ProfileSwitchViewModel(accountContentHelper, contentActions, languageManager, pinHelper, networkStatusStore);
    }
}
