/*
 * Wraps PlaybackModule's static createAccountViewModelFactory, which asks the given factories for
 * a factory built around the SessionPlayerContext, and throws if that factory is null.
 */
package app.di4;

import androidx.lifecycle.ViewModelProvider;

import playback.SessionPlayerContext;
import app.ui4.ViewModelFactories;

public final class AccountViewModelFactoryProvider {
  public static ViewModelProvider.Factory provideAccountViewModelFactory(
      ViewModelFactories factories, SessionPlayerContext context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        PlaybackModule.createAccountViewModelFactory(factories, context));
  }
}
