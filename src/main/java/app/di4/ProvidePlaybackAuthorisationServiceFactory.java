package app.di4;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvidePlaybackAuthorisationServiceFactory implements Provider<PlaybackAuthorisationService> {
  /**
   * The static form lets a caller pass its own module and ContentActions instead of fresh ones.
   */
  public static PlaybackAuthorisationService providePlaybackAuthorisationService(PlaybackModule instance,
      ContentActions contentActions) {
    return Preconditions.checkNotNull(instance.providePlaybackAuthorisationService(contentActions));
  }

  @Override
  public PlaybackAuthorisationService get() {
    // Each call builds a new module and ContentActions, so no inputs are shared between calls.
    return providePlaybackAuthorisationService(new PlaybackModule(), new ContentActions());
  }
}
