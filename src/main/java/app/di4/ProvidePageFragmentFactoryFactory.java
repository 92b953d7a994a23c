/*
 * Supplies a PageFragmentFactory on each get() by creating a fresh ViewModelModule and calling its
 * createViewModel, which constructs a new factory every time.
 */
package app.di4;

import app.page.PageFragmentFactory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvidePageFragmentFactoryFactory implements Provider<PageFragmentFactory> {
  public static PageFragmentFactory providePageFragmentFactory(ViewModelModule instance) {
    return Preconditions.checkNotNull(instance.createViewModel());
  }

  @Override
  public PageFragmentFactory get() {
    return providePageFragmentFactory(new ViewModelModule());
  }
}
