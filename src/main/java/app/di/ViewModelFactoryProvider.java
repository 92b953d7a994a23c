/*
 * Supplies a ViewModelProvider.Factory for injection. get resolves the ViewModelFactories and
 * DownloadsViewModel holders and passes both to ViewModelFactoryHelper.createViewModelFactory,
 * which returns factories.forViewModel for that view model.
 */
package app.di;

import androidx.lifecycle.ViewModelProvider;

import account.downloads.DownloadsViewModel;

import app.ui4.ViewModelFactories;

import javax.inject.Provider;

/**
 * Provides a view model factory that can be injected.
 */
public final class ViewModelFactoryProvider implements Provider {
    private final Provider<ViewModelFactories> factoriesProvider;

    private final Provider<DownloadsViewModel> viewModelProvider;

    public ViewModelFactoryProvider(
            Provider<ViewModelFactories> factoriesProvider,
            Provider<DownloadsViewModel> viewModelProvider
    ) {
        this.factoriesProvider = factoriesProvider;
        this.viewModelProvider = viewModelProvider;
    }

    @Override
    public ViewModelProvider.Factory get() {
        // Both holders are resolved and forViewModel is invoked again on each call; nothing is
        // kept between calls.
        return provideViewModelFactory(factoriesProvider.get(), viewModelProvider.get());
    }

    public static ViewModelProvider.Factory provideViewModelFactory(
            ViewModelFactories factories,
            DownloadsViewModel viewModel
    ) {
        // Rejects a null factory from the helper with a NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                ViewModelFactoryHelper.createViewModelFactory(factories, viewModel)
        );
    }
}
