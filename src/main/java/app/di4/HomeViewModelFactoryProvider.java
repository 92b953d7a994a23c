/*
 * Wraps PlaybackModule's static createHomeViewModelFactory, which asks the given factories for a
 * factory built around the PlaybackViewModel, and throws if it is null.
 */
package app.di4;

import androidx.lifecycle.ViewModelProvider;

import playback.PlaybackViewModel;
import app.ui4.ViewModelFactories;

public final class HomeViewModelFactoryProvider {
  public static ViewModelProvider.Factory provideHomeViewModelFactory(
      ViewModelFactories factories, PlaybackViewModel context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        PlaybackModule.createHomeViewModelFactory(factories, context));
  }
}
