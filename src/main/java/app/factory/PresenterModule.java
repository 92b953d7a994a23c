package app.factory;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Preconditions;

import app.network.NetworkStatusStore;
import app.profile.ProfileSwitchViewModel;
import language.LanguageManager;

public final class PresenterModule {

    /**
     * Creation is delegated to the factory, and the result of Preconditions.e applied to that view model is
     * returned.
     */
    public static ProfileSwitchViewModel provide(PresenterFactory presenterFactory, AccountContentHelper accountContentHelper, ContentActions contentActions, LanguageManager languageManager, PinHelper pinHelper, NetworkStatusStore networkStatusStore) {
        return Preconditions.checkNotNullFromProvides(presenterFactory.create(accountContentHelper, contentActions, languageManager, pinHelper, networkStatusStore));
    }
}
