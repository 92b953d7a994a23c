package app.di4;

import androidx.lifecycle.ViewModelProvider;
import app.startup2.StartupViewModel;
import app.ui4.ViewModelFactories;
import javax.inject.Provider;
import internal.Preconditions;

public final class ProvideViewModelProviderFactory implements Provider<ViewModelProvider.Factory> {
  public static ViewModelProvider.Factory provideViewModelProvider(ViewModelFactories factories,
      StartupViewModel startupViewModel) {
    // Goes through the static module method, so no ViewModelModule instance is needed.
    return Preconditions.checkNotNull(ViewModelModule.provideViewModelFactory(factories, startupViewModel));
  }

  @Override
  public ViewModelProvider.Factory get() {
    // Each call builds new ViewModelFactories and StartupViewModel inputs.
    return provideViewModelProvider(new ViewModelFactories(), new StartupViewModel());
  }
}
