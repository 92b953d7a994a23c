package app.forgotpassword;

import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordViewModel;
import axis.android.sdk.client.content.ContentActions;

import app.network.NetworkStatusStore;

/**
 * Each get() resolves both dependencies again and builds a new view model; nothing is cached here.
 */
public final class ForgotPasswordPageProvider implements zk.a_2<ForgotPasswordViewModel> {
    private final ForgotPasswordPageFactory module;
    private final zk.a_2<ContentActions> contentActionsProvider;
    private final zk.a_2<NetworkStatusStore> networkStatusStoreProvider;

    public ForgotPasswordPageProvider(ForgotPasswordPageFactory module,
                                      zk.a_2<ContentActions> contentActionsProvider,
                                      zk.a_2<NetworkStatusStore> networkStatusStoreProvider) {
        this.module = module;
        this.contentActionsProvider = contentActionsProvider;
        this.networkStatusStoreProvider = networkStatusStoreProvider;
    }

    @Override
    public ForgotPasswordViewModel get() {
        return provide(module, contentActionsProvider.get(), networkStatusStoreProvider.get());
    }

    public static ForgotPasswordViewModel provide(ForgotPasswordPageFactory module,
                                                  ContentActions contentActions,
                                                  NetworkStatusStore networkStatusStore) {
        // The result of createPage is passed through dj.c_2.e before it is returned.
        return dj.c_2.e(module.createPage(contentActions, networkStatusStore));
    }
}
