/*
 * Supplies a DownloadManagerFacade for injection by handing four resolved dependencies to
 * DownloadModule.createDownloadRepository. get resolves the session manager, request manager,
 * AccountIdMapper and AccountContentHelper holders in that order. It then calls the static
 * provideDownloadManagerFacade, which makes the module call and rejects a null result. Nothing is
 * built at construction time, and no result is kept between get calls.
 */
package app.di;

import app.download2.DownloadRequestManager;
import app.download3.AccountIdMapper;
import app.download.di.DownloadManagerFacade;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.SessionManager;

import javax.inject.Provider;

/**
 * Provides a DownloadManagerFacade built from the session manager, the request manager and the two
 * account helpers. It takes the same AccountIdMapper and AccountContentHelper types that
 * DownloadActionsFactory uses, but through its own holders.
 */
public final class DownloadManagerFacadeFactory implements Provider {
    /**
     * Used as is on every call; only the module decides how the four dependencies are combined
     * into the facade.
     */
    private final DownloadModule module;
    private final Provider<SessionManager> sessionProvider;
    private final Provider<DownloadRequestManager> repositoryProvider;
    private final Provider<AccountIdMapper> accountHelperProvider;
    private final Provider<AccountContentHelper> accountContentHelperProvider;

    /**
     * Stores the five arguments without resolving any provider, so construction never triggers
     * creation of a dependency.
     */
    public DownloadManagerFacadeFactory(
            DownloadModule module,
            Provider<SessionManager> sessionProvider,
            Provider<DownloadRequestManager> repositoryProvider,
            Provider<AccountIdMapper> accountHelperProvider,
            Provider<AccountContentHelper> accountContentHelperProvider
    ) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
        this.accountHelperProvider = accountHelperProvider;
        this.accountContentHelperProvider = accountContentHelperProvider;
    }

    /**
     * Static counterpart of the constructor, forwarding the module and the four holders unchanged.
     */
    public static DownloadManagerFacadeFactory create(
            DownloadModule module,
            Provider<SessionManager> sessionProvider,
            Provider<DownloadRequestManager> repositoryProvider,
            Provider<AccountIdMapper> accountHelperProvider,
            Provider<AccountContentHelper> accountContentHelperProvider) {
        return new DownloadManagerFacadeFactory(
                module,
                sessionProvider,
                repositoryProvider,
                accountHelperProvider,
                accountContentHelperProvider
        );
    }

    /**
     * Calls createDownloadRepository with the session manager, request manager, AccountIdMapper
     * and AccountContentHelper in that order. A null result from the module raises a
     * NullPointerException instead of being returned.
     */
    public static DownloadManagerFacade provideDownloadManagerFacade(
            DownloadModule module,
            SessionManager sessionManager,
            DownloadRequestManager repository,
            AccountIdMapper accountHelper,
            AccountContentHelper accountContentHelper) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                module.createDownloadRepository(
                        sessionManager,
                        repository,
                        accountHelper,
                        accountContentHelper
                )
        );
    }

    @Override
    public DownloadManagerFacade get() {
        // Resolves each holder once per call and passes the values straight through, so a new
        // facade is requested from the module every time.
        return provideDownloadManagerFacade(
                module,
                sessionProvider.get(),
                repositoryProvider.get(),
                accountHelperProvider.get(),
                accountContentHelperProvider.get()
        );
    }
}
