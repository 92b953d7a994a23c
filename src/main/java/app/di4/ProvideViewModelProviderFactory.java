/*
 * Supplies a ViewModelProvider.Factory: get() resolves ViewModelFactories and StartupViewModel
 * from their providers and passes them to ViewModelModule's static provideViewModelFactory, so no
 * module instance is held.
 */
package app.di4;

import androidx.lifecycle.ViewModelProvider;
import app.startup2.StartupViewModel;
import app.ui4.ViewModelFactories;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideViewModelProviderFactory implements Provider<ViewModelProvider.Factory> {
  private final Provider<ViewModelFactories> factoriesProvider;
  private final Provider<StartupViewModel> startupViewModelProvider;

  public ProvideViewModelProviderFactory(Provider<ViewModelFactories> factoriesProvider, Provider<StartupViewModel> startupViewModelProvider) {
    this.factoriesProvider = factoriesProvider;
    this.startupViewModelProvider = startupViewModelProvider;
  }

  /**
   * Delegates to the static module method, which calls forViewModel on the factories; a null
   * result throws NullPointerException.
   */
  public static ViewModelProvider.Factory provideViewModelProvider(ViewModelFactories factories,
      StartupViewModel startupViewModel) {
    return Preconditions.checkNotNull(ViewModelModule.provideViewModelFactory(factories, startupViewModel));
  }

  @Override
  public ViewModelProvider.Factory get() {
    // Both dependencies are fetched on every call, factories first.
    return provideViewModelProvider(factoriesProvider.get(), startupViewModelProvider.get());
  }
}
