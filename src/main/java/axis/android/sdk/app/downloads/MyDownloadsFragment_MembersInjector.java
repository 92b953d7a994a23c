package axis.android.sdk.app.downloads;

import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageActions;

import injection.MembersInjector;

import account.downloads.DownloadListManager;

import app.download3.DownloadActions;
import app.network.NetworkStatusStore;

/**
 * Static setters that write dependencies straight into the fragment's fields, so those fields
 * cannot be private.
 */
public final class MyDownloadsFragment_MembersInjector implements MembersInjector<MyDownloadsFragment> {

    public static void setEventBus(MyDownloadsFragment instance, DownloadActions eventBus) {
        instance.eventBus = eventBus;
    }

    public static void setViewModel2(MyDownloadsFragment instance, DownloadListManager viewModel2) {
        instance.viewModel2 = viewModel2;
    }

    public static void setConnectionManager(MyDownloadsFragment instance, NetworkStatusStore connectionManager) {
        instance.connectionManager = connectionManager;
    }

    /**
     * This value is replaced in MyDownloadsFragment.onCreate.
     */
    public static void setConfigModel(MyDownloadsFragment instance, ConfigModel configModel) {
        instance.configModel = configModel;
    }

    public static void setPageActions(MyDownloadsFragment instance, PageActions pageActions) {
        instance.pageActions = pageActions;
    }
}
