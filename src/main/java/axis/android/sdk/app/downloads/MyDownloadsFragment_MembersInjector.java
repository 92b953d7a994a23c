/*
 * Fills MyDownloadsFragment's five package-visible dependency fields from Providers. injectMembers
 * calls get() on each provider and passes the result to the matching static setter, and the
 * setters can also be called on their own. Injection must happen before onCreate, which reads
 * pageActions; the configModel set here is replaced in that same onCreate.
 */
package axis.android.sdk.app.downloads;

import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageActions;

import dagger.MembersInjector;

import javax.inject.Provider;

import account.downloads.DownloadListManager;

import app.download3.DownloadActions;
import app.network.NetworkStatusStore;

public final class MyDownloadsFragment_MembersInjector implements MembersInjector<MyDownloadsFragment> {
    private final Provider<DownloadActions> eventBusProvider;
    private final Provider<DownloadListManager> downloadListManagerProvider;
    private final Provider<NetworkStatusStore> connectionManagerProvider;
    private final Provider<ConfigModel> configModelProvider;
    private final Provider<PageActions> pageActionsProvider;

    /**
     * Only stores the providers; no value is obtained until injectMembers runs.
     */
    public MyDownloadsFragment_MembersInjector(Provider<DownloadActions> eventBusProvider,
            Provider<DownloadListManager> downloadListManagerProvider, Provider<NetworkStatusStore> connectionManagerProvider,
            Provider<ConfigModel> configModelProvider, Provider<PageActions> pageActionsProvider) {
        this.eventBusProvider = eventBusProvider;
        this.downloadListManagerProvider = downloadListManagerProvider;
        this.connectionManagerProvider = connectionManagerProvider;
        this.configModelProvider = configModelProvider;
        this.pageActionsProvider = pageActionsProvider;
    }

    @Override
    public void injectMembers(MyDownloadsFragment instance) {
        // Each provider is asked anew on every injection, so whether instances are shared depends
        // on the provider.
        setEventBus(instance, eventBusProvider.get());
        setDownloadListManager(instance, downloadListManagerProvider.get());
        setConnectionManager(instance, connectionManagerProvider.get());
        setConfigModel(instance, configModelProvider.get());
        setPageActions(instance, pageActionsProvider.get());
    }

    /**
     * The setters write the fields directly, which works because the fields are package-private
     * and this class shares their package.
     */
    public static void setEventBus(MyDownloadsFragment instance, DownloadActions eventBus) {
        instance.eventBus = eventBus;
    }

    public static void setDownloadListManager(MyDownloadsFragment instance, DownloadListManager downloadListManager) {
        instance.downloadListManager = downloadListManager;
    }

    public static void setConnectionManager(MyDownloadsFragment instance, NetworkStatusStore connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void setConfigModel(MyDownloadsFragment instance, ConfigModel configModel) {
        instance.configModel = configModel;
    }

    public static void setPageActions(MyDownloadsFragment instance, PageActions pageActions) {
        instance.pageActions = pageActions;
    }
}
