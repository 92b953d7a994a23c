/*
 * Supplies a ResumePointService through the Provider interface. Each get() first pulls a
 * ProfileActions and a ProfileModel from the injected providers, then hands both to the
 * AccountModule's provideResumePointService. The static create and provide methods expose the same
 * steps without needing a factory instance.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideResumePointServiceFactory implements Provider<ResumePointService> {
    private final AccountModule module;
    private final Provider<ProfileActions> profileActionsProvider;
    private final Provider<ProfileModel> profileModelProvider;

    public AccountModule_ProvideResumePointServiceFactory(AccountModule module, Provider<ProfileActions> profileActionsProvider, Provider<ProfileModel> profileModelProvider) {
        this.module = module;
        this.profileActionsProvider = profileActionsProvider;
        this.profileModelProvider = profileModelProvider;
    }

    public static AccountModule_ProvideResumePointServiceFactory create(AccountModule module, Provider<ProfileActions> profileActionsProvider, Provider<ProfileModel> profileModelProvider) {
        return new AccountModule_ProvideResumePointServiceFactory(module, profileActionsProvider, profileModelProvider);
    }

    public static ResumePointService provideResumePointService(AccountModule instance, ProfileActions profileActions, ProfileModel profileModel) {
        // A null result from the module is rejected here rather than returned to the caller.
        return Preconditions.checkNotNullFromProvides(instance.provideResumePointService(profileActions, profileModel));
    }

    @Override
    public ResumePointService get() {
        // Both dependencies are fetched again on every call, so whether the same ProfileActions or
        // ProfileModel comes back depends on how those providers are scoped.
        return provideResumePointService(this.module, this.profileActionsProvider.get(), this.profileModelProvider.get());
    }
}
