package app.di;

import androidx.lifecycle.ViewModelProvider;

import account.downloads.DownloadsViewModel;

import app.ui4.ViewModelFactories;

/**
 * Provides a helper method to build a view model factory.
 */
public class ViewModelFactoryHelper {
    /**
     * Package-private, so only classes in app.di build the factory through this path.
     */
    static ViewModelProvider.Factory createViewModelFactory(
            ViewModelFactories factories,
            DownloadsViewModel viewModel
    ) {
        return factories.forViewModel(viewModel);
    }
}
