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

import zk.a_2;

/**
 * Provides a {@link DownloadActions} that can be injected.
 */
public final class ContentRepositoryFactory implements a_2 {
    /**
     * Each dependency is held unresolved and only fetched when get() on this factory runs, so
     * building the factory creates none of them.
     */
    private final DownloadModule module;
    private final a_2<Context> context;
    private final a_2<ExoDownloadManager> config;
    private final a_2<DownloadRequestManager> repository;
    private final a_2<AccountContentHelper> accountContentHelper;
    private final a_2<AccountIdMapper> accountHelper;
    private final a_2<SessionManager> sessionManager;
    /**
     * Holds the NetworkStatusStore passed in as storageStatus. It is the seventh argument to
     * createDownloadManager, right after sessionManager.
     */
    private final a_2<NetworkStatusStore> tokenStore;
    private final a_2<AxisHttpClient> httpClient;
    private final a_2<StorageSpaceRule> settings;
    private final a_2<AccountActions> accountActions;
    private final a_2<ItemActions> itemActions;
    private final a_2<ContentActions> contentActions;

    /**
     * Stores the module and the twelve dependency holders without resolving any of them.
     */
    public ContentRepositoryFactory(
            DownloadModule module,
            a_2<Context> context,
            a_2<ExoDownloadManager> config,
            a_2<DownloadRequestManager> repository,
            a_2<AccountContentHelper> accountContentHelper,
            a_2<AccountIdMapper> accountHelper,
            a_2<SessionManager> sessionManager,
            a_2<NetworkStatusStore> storageStatus,
            a_2<AxisHttpClient> httpClient,
            a_2<StorageSpaceRule> settings,
            a_2<AccountActions> accountActions,
            a_2<ItemActions> itemActions,
            a_2<ContentActions> contentActions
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
     * Takes the same arguments, in the same order, as the constructor.
     */
    public static ContentRepositoryFactory create(
            DownloadModule module,
            a_2<Context> context,
            a_2<ExoDownloadManager> config,
            a_2<DownloadRequestManager> repository,
            a_2<AccountContentHelper> accountContentHelper,
            a_2<AccountIdMapper> accountHelper,
            a_2<SessionManager> sessionManager,
            a_2<NetworkStatusStore> storageStatus,
            a_2<AxisHttpClient> httpClient,
            a_2<StorageSpaceRule> settings,
            a_2<AccountActions> accountActions,
            a_2<ItemActions> itemActions,
            a_2<ContentActions> contentActions) {
        return new ContentRepositoryFactory(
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
     * decides how they are combined, and its result passes through dj.c_2.e before it is returned.
     */
    public static DownloadActions provideRepository(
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
        return dj.c_2.e(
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

    @Override
    public DownloadActions get() {
        // Resolves every dependency again, in field order, on each call and builds a new
        // DownloadActions. Nothing is cached here, so two calls mean two createDownloadManager
        // invocations.
        return provideRepository(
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
