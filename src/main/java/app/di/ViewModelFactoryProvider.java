package app.di;

import androidx.lifecycle.ViewModelProvider;

import account.downloads.DownloadsViewModel;

import app.ui4.ViewModelFactories;

import javax.inject.Provider;

/**
 * Provides a view model factory that can be injected.
 */
public final class ViewModelFactoryProvider implements Provider {
    /**
     * Delegates to the package-private ViewModelFactoryHelper, so callers outside app.di reach it
     * only through here.
     */
    public static ViewModelProvider.Factory provideViewModelFactory(
            ViewModelFactories factories,
            DownloadsViewModel viewModel
    ) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                ViewModelFactoryHelper.createViewModelFactory(factories, viewModel)
        );
    }
}
