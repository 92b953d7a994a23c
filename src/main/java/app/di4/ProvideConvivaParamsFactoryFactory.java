/*
 * Supplies ConvivaParamsFactory objects by delegating to the held ViewModelModule's
 * createNavigator, which constructs a new one per call; no other dependency is needed.
 */
package app.di4;

import conviva.ConvivaParamsFactory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideConvivaParamsFactoryFactory implements Provider<ConvivaParamsFactory> {
  private final ViewModelModule viewModelModule;

  public ProvideConvivaParamsFactoryFactory(ViewModelModule viewModelModule) {
    this.viewModelModule = viewModelModule;
  }

  public static ProvideConvivaParamsFactoryFactory create(ViewModelModule viewModelModule) {
    return new ProvideConvivaParamsFactoryFactory(viewModelModule);
  }

  public static ConvivaParamsFactory provideConvivaParamsFactory(ViewModelModule instance) {
    // A null return from createNavigator would throw NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNull(instance.createNavigator());
  }

  @Override
  public ConvivaParamsFactory get() {
    return provideConvivaParamsFactory(viewModelModule);
  }
}
