/*
 * Supplies a DivaViewModel: get() asks providerProvider for a PlaybackPresenter and passes it,
 * with the PlaybackModule held in appComponent, to bindPlaybackController, whose result must be
 * non-null.
 */
package app.di4;

import app.playback.params.DivaViewModel;
import app.playback2.PlaybackPresenter;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideDivaViewModelFactory implements Provider<DivaViewModel> {
  private final PlaybackModule appComponent;

  private final Provider<PlaybackPresenter> providerProvider;

  public ProvideDivaViewModelFactory(PlaybackModule appComponent, Provider<PlaybackPresenter> providerProvider) {
    this.appComponent = appComponent;
    this.providerProvider = providerProvider;
  }

  public static ProvideDivaViewModelFactory create(PlaybackModule appComponent,
      Provider<PlaybackPresenter> providerProvider) {
    return new ProvideDivaViewModelFactory(appComponent, providerProvider);
  }

  public static DivaViewModel provideDivaViewModel(PlaybackModule instance,
      PlaybackPresenter provider) {
    // A null return from bindPlaybackController throws NullPointerException here rather than
    // reaching the injection site.
    return Preconditions.checkNotNull(instance.bindPlaybackController(provider));
  }

  @Override
  public DivaViewModel get() {
    // A presenter is requested on every call; whether it is shared or new depends on
    // providerProvider.
    return provideDivaViewModel(appComponent, providerProvider.get());
  }
}
