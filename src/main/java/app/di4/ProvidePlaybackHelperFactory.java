package app.di4;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.commonbein.player.PlaybackHelper;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvidePlaybackHelperFactory implements Provider<PlaybackHelper> {
  /**
   * The module receives the authorisation service first, then ContentActions; callers may pass
   * instances they own.
   */
  public static PlaybackHelper providePlaybackHelper(PlaybackModule instance,
      PlaybackAuthorisationService playbackAuthorisationService, ContentActions contentActions) {
    return Preconditions.checkNotNull(instance.providePlaybackHelper(playbackAuthorisationService, contentActions));
  }

  @Override
  public PlaybackHelper get() {
    // Every get() builds all three inputs anew, including its own PlaybackAuthorisationService
    // rather than one from another factory.
    return providePlaybackHelper(new PlaybackModule(),
        new PlaybackAuthorisationService(),
        new ContentActions());
  }
}
