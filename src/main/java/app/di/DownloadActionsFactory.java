/*
 * Builds a DownloadActions for dependency injection by handing twelve dependencies to
 * DownloadModule.createDownloadManager. The factory keeps the module plus one Provider per
 * dependency. get resolves every provider in the same order as the fields and passes the plain
 * values to the static provideDownloadActions, which makes the module call and rejects a null
 * result. The constructor and create only store the holders, so nothing is resolved until get
 * runs. Every get call resolves and builds again, because no result is kept here.
 */
package app.di;

import android.content.Context;

import app.download.di.ExoDownloadManager;
import app.download.di.StorageSpaceRule;
import app.download2.DownloadRequestManager;
import app.download3.AccountIdMapper;
import app.download3.DownloadActions;
import app.network.NetworkStatusStore;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;

import javax.inject.Provider;

/**
 * Provides a {@link DownloadActions} that can be injected.
 */
public final class DownloadActionsFactory implements Provider {
    /**
     * Held directly rather than through a Provider, so the same module instance serves every get
     * call and decides how the twelve values are combined.
     */
    private final DownloadModule module;
    /**
     * Supplies the Context, the first argument of createDownloadManager; the other holders follow
     * in the same order as the module's parameters.
     */
    private final Provider<Context> context;
    private final Provider<ExoDownloadManager> config;
    private final Provider<DownloadRequestManager> repository;
    private final Provider<AccountContentHelper> accountContentHelper;
    private final Provider<AccountIdMapper> accountHelper;
    private final Provider<SessionManager> sessionManager;
    /**
     * Receives the constructor's storageStatus argument; the NetworkStatusStore it supplies is the
     * seventh value given to the module.
     */
    private final Provider<NetworkStatusStore> tokenStore;
    private final Provider<AxisHttpClient> httpClient;
    /**
     * Supplies the StorageSpaceRule, passed ninth, between the HTTP client and the account
     * actions.
     */
    private final Provider<StorageSpaceRule> settings;
    private final Provider<AccountActions> accountActions;
    private final Provider<ItemActions> itemActions;
    private final Provider<ContentActions> contentActions;

    /**
     * Only stores the holders without calling any of them, so no dependency is created while the
     * factory itself is built.
     */
    public DownloadActionsFactory(
            DownloadModule module,
            Provider<Context> context,
            Provider<ExoDownloadManager> config,
            Provider<DownloadRequestManager> repository,
            Provider<AccountContentHelper> accountContentHelper,
            Provider<AccountIdMapper> accountHelper,
            Provider<SessionManager> sessionManager,
            Provider<NetworkStatusStore> storageStatus,
            Provider<AxisHttpClient> httpClient,
            Provider<StorageSpaceRule> settings,
            Provider<AccountActions> accountActions,
            Provider<ItemActions> itemActions,
            Provider<ContentActions> contentActions
    ) {
        this.module = module;
        this.context = context;
        this.config = config;
        this.repository = repository;
        this.accountContentHelper = accountContentHelper;
        this.accountHelper = accountHelper;
        this.sessionManager = sessionManager;
        this.tokenStore = storageStatus;
        this.httpClient = httpClient;
        this.settings = settings;
        this.accountActions = accountActions;
        this.itemActions = itemActions;
        this.contentActions = contentActions;
    }

    /**
     * Static counterpart of the constructor that passes all thirteen arguments through unchanged
     * and in the same order.
     */
    public static DownloadActionsFactory create(
            DownloadModule module,
            Provider<Context> context,
            Provider<ExoDownloadManager> config,
            Provider<DownloadRequestManager> repository,
            Provider<AccountContentHelper> accountContentHelper,
            Provider<AccountIdMapper> accountHelper,
            Provider<SessionManager> sessionManager,
            Provider<NetworkStatusStore> storageStatus,
            Provider<AxisHttpClient> httpClient,
            Provider<StorageSpaceRule> settings,
            Provider<AccountActions> accountActions,
            Provider<ItemActions> itemActions,
            Provider<ContentActions> contentActions) {
        return new DownloadActionsFactory(
                module,
                context,
                config,
                repository,
                accountContentHelper,
                accountHelper,
                sessionManager,
                storageStatus,
                httpClient,
                settings,
                accountActions,
                itemActions,
                contentActions
        );
    }

    /**
     * Usable without a factory instance when the dependencies are already resolved. The module
     * decides how they are combined, and its result passes through dagger.internal.Preconditions.e before it is returned.
     */
    public static DownloadActions provideDownloadActions(
            DownloadModule module,
            Context context,
            ExoDownloadManager config,
            DownloadRequestManager repository,
            AccountContentHelper accountContentHelper,
            AccountIdMapper accountHelper,
            SessionManager sessionManager,
            NetworkStatusStore tokenStore,
            AxisHttpClient httpClient,
            StorageSpaceRule settings,
            AccountActions accountActions,
            ItemActions itemActions,
            ContentActions contentActions) {
        // checkNotNullFromProvides returns the module's result as is, or throws a
        // NullPointerException if createDownloadManager returned null, so callers of this method
        // or of get never receive null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                module.createDownloadManager(
                        context,
                        config,
                        repository,
                        accountContentHelper,
                        accountHelper,
                        sessionManager,
                        tokenStore,
                        httpClient,
                        settings,
                        accountActions,
                        itemActions,
                        contentActions
                )
        );
    }

    /**
     * Calls get on all twelve holders each time, so a holder that creates new objects per call
     * yields fresh dependencies for every DownloadActions built here.
     */
    @Override
    public DownloadActions get() {
        return provideDownloadActions(
                module,
                context.get(),
                config.get(),
                repository.get(),
                accountContentHelper.get(),
                accountHelper.get(),
                sessionManager.get(),
                tokenStore.get(),
                httpClient.get(),
                settings.get(),
                accountActions.get(),
                itemActions.get(),
                contentActions.get()
        );
    }
}
