/*
 * Supplies a ProfileModel through the Provider interface by handing each get() call to the
 * AccountModule's provideProfileModel method, while the static helpers let callers build the
 * factory or call the module directly.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.profile.ProfileModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideProfileModelFactory implements Provider<ProfileModel> {
    private final AccountModule module;

    public AccountModule_ProvideProfileModelFactory(AccountModule module) {
        this.module = module;
    }

    public static AccountModule_ProvideProfileModelFactory create(AccountModule module) {
        return new AccountModule_ProvideProfileModelFactory(module);
    }

    public static ProfileModel provideProfileModel(AccountModule instance) {
        // A null returned by the module method fails here instead of being passed on to the
        // caller.
        return Preconditions.checkNotNullFromProvides(instance.provideProfileModel());
    }

    @Override
    public ProfileModel get() {
        return provideProfileModel(this.module);
    }
}
