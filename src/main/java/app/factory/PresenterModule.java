package app.factory;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.content.ContentActions;

import dj.c_2;

import app.network.NetworkStatusStore;
import app.profile.ProfileSwitchViewModel;
import language.LanguageManager;

public final class PresenterModule implements zk.a_2 {

    /**
     * Creation is delegated to the factory, and the result of c_2.e applied to that view model is
     * returned.
     */
    public static ProfileSwitchViewModel provide(PresenterFactory presenterFactory, AccountContentHelper accountContentHelper, ContentActions contentActions, LanguageManager languageManager, PinHelper pinHelper, NetworkStatusStore networkStatusStore) {
        return c_2.e(presenterFactory.create(accountContentHelper, contentActions, languageManager, pinHelper, networkStatusStore));
    }
}
