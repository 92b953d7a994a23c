package app.di;

import app.download2.DownloadRequestManager;
import app.download3.AccountIdMapper;
import app.download.di.DownloadManagerFacade;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.SessionManager;

import zk.a_2;

/**
 * Provides a DownloadManagerFacade built from the session manager, the request manager and the two
 * account helpers. It takes the same AccountIdMapper and AccountContentHelper types that
 * ContentRepositoryFactory uses, but through its own holders.
 */
public final class SessionRepositoryFactory implements a_2 {
    private final DownloadModule module;
    private final a_2<SessionManager> sessionProvider;
    private final a_2<DownloadRequestManager> repositoryProvider;
    private final a_2<AccountIdMapper> accountHelperProvider;
    private final a_2<AccountContentHelper> accountContentHelperProvider;

    public SessionRepositoryFactory(
            DownloadModule module,
            a_2<SessionManager> sessionProvider,
            a_2<DownloadRequestManager> repositoryProvider,
            a_2<AccountIdMapper> accountHelperProvider,
            a_2<AccountContentHelper> accountContentHelperProvider
    ) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
        this.accountHelperProvider = accountHelperProvider;
        this.accountContentHelperProvider = accountContentHelperProvider;
    }

    public static SessionRepositoryFactory create(
            DownloadModule module,
            a_2<SessionManager> sessionProvider,
            a_2<DownloadRequestManager> repositoryProvider,
            a_2<AccountIdMapper> accountHelperProvider,
            a_2<AccountContentHelper> accountContentHelperProvider) {
        return new SessionRepositoryFactory(
                module,
                sessionProvider,
                repositoryProvider,
                accountHelperProvider,
                accountContentHelperProvider
        );
    }

    /**
     * Static form for callers whose dependencies are already resolved. The order here must match
     * the parameters of createDownloadRepository: session manager first, account content helper
     * last.
     */
    public static DownloadManagerFacade provideSessionRepository(
            DownloadModule module,
            SessionManager sessionManager,
            DownloadRequestManager repository,
            AccountIdMapper accountHelper,
            AccountContentHelper accountContentHelper) {
        return dj.c_2.e(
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
        // Fetches all four dependencies on every call, so each get() yields a newly created
        // facade.
        return provideSessionRepository(
                module,
                sessionProvider.get(),
                repositoryProvider.get(),
                accountHelperProvider.get(),
                accountContentHelperProvider.get()
        );
    }
}
