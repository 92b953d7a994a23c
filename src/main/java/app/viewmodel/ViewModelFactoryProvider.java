package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the ViewModelProvider.Factory that hands out a view model already built
 * (app.ui4.ViewModelFactories).
 */
public interface ViewModelFactoryProvider {
    ViewModelProvider.Factory forViewModel(ViewModel viewModel);
}
