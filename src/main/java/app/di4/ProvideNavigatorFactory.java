package app.di4;

import conviva.ConvivaParamsFactory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Stores the module once, but every get() still yields a new ConvivaParamsFactory because
 * createNavigator constructs one per call.
 */
public final class ProvideNavigatorFactory implements Provider<ConvivaParamsFactory> {
  private final ViewModelModule viewModelModule;

  public ProvideNavigatorFactory(ViewModelModule viewModelModule) {
    this.viewModelModule = viewModelModule;
  }

  public static ProvideNavigatorFactory create(ViewModelModule viewModelModule) {
    return new ProvideNavigatorFactory(viewModelModule);
  }

  public static ConvivaParamsFactory provideNavigator(ViewModelModule instance) {
    return Preconditions.checkNotNull(instance.createNavigator());
  }

  @Override
  public ConvivaParamsFactory get() {
    return provideNavigator(viewModelModule);
  }
}
