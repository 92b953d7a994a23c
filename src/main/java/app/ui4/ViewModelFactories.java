package app.ui4;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the ViewModelProvider.Factory that a screen gets injected: it hands out the view model
 * that the graph has already built.
 */
public class ViewModelFactories implements app.viewmodel.ViewModelFactoryProvider {

    @Override
    public ViewModelProvider.Factory forViewModel(ViewModel viewModel) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                if (modelClass.isInstance(viewModel)) {
                    return modelClass.cast(viewModel);
                }
                throw new IllegalArgumentException("No view model of " + modelClass.getName() + " here");
            }
        };
    }
}
