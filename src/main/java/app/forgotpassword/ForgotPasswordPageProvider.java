/*
 * Injection provider for the forgot-password view model. On each get it asks the ContentActions
 * and NetworkStatusStore providers for fresh values and passes them, with the factory, to the
 * static provide method. provide builds the model through the factory's createPage and rejects a
 * null result, so get never returns null. The static method also lets other generated code build
 * the model without a provider instance.
 */
package app.forgotpassword;

import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordViewModel;
import axis.android.sdk.client.content.ContentActions;

import app.network.NetworkStatusStore;

public final class ForgotPasswordPageProvider implements javax.inject.Provider<ForgotPasswordViewModel> {
    private final ForgotPasswordPageFactory module;
    private final javax.inject.Provider<ContentActions> contentActionsProvider;
    private final javax.inject.Provider<NetworkStatusStore> networkStatusStoreProvider;

    public ForgotPasswordPageProvider(ForgotPasswordPageFactory module,
                                      javax.inject.Provider<ContentActions> contentActionsProvider,
                                      javax.inject.Provider<NetworkStatusStore> networkStatusStoreProvider) {
        this.module = module;
        this.contentActionsProvider = contentActionsProvider;
        this.networkStatusStoreProvider = networkStatusStoreProvider;
    }

    @Override
    public ForgotPasswordViewModel get() {
        return provide(module, contentActionsProvider.get(), networkStatusStoreProvider.get());
    }

    /**
     * Does no caching; each call builds a new view model through the factory.
     */
    public static ForgotPasswordViewModel provide(ForgotPasswordPageFactory module,
                                                  ContentActions contentActions,
                                                  NetworkStatusStore networkStatusStore) {
        // The result of createPage is passed through dagger.internal.Preconditions.e before it is returned.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.createPage(contentActions, networkStatusStore));
    }
}
