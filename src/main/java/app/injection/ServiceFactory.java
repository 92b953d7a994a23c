/*
 * Builds a PartnersViewModel from an Application, a ContentActions and a SignInPresenter, each
 * taken from its own javax.inject Provider. The create method and the constructor only store the
 * three providers, and nothing is fetched until get() runs. Each get() asks every provider again
 * and constructs a new view model.
 */
package app.injection;

import android.app.Application;

import axis.android.sdk.client.content.ContentActions;

import app.deeplink.SignInPresenter;

import javax.inject.Provider;

public final class ServiceFactory implements Provider<PartnersViewModel> {
    public static ServiceFactory create(Provider<Application> applicationProvider,
                                        Provider<ContentActions> contentActionsProvider, Provider<SignInPresenter> dependencyProvider) {
        return new ServiceFactory(applicationProvider, contentActionsProvider, dependencyProvider);
    }

    /**
     * Builds the view model straight from values already in hand, so callers with instances skip
     * the providers.
     */
    public static PartnersViewModel newInstance(Application application, ContentActions contentActions,
                                                SignInPresenter dependency) {
        return new PartnersViewModel(application, contentActions, dependency);
    }

    private final Provider<Application> applicationProvider;

    private final Provider<ContentActions> contentActionsProvider;
    private final Provider<SignInPresenter> dependencyProvider;

    public ServiceFactory(Provider<Application> applicationProvider,
                          Provider<ContentActions> contentActionsProvider, Provider<SignInPresenter> dependencyProvider) {
        this.applicationProvider = applicationProvider;
        this.contentActionsProvider = contentActionsProvider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public PartnersViewModel get() {
        // Providers are read in argument order, and whether repeated calls reuse the same
        // Application or ContentActions depends on the providers themselves.
        return newInstance(applicationProvider.get(), contentActionsProvider.get(), dependencyProvider.get());
    }
}
