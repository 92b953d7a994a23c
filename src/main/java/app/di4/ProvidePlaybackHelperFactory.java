/*
 * Supplies a PlaybackHelper: get() resolves a PlaybackAuthorisationService and a ContentActions
 * from their providers and passes both, with the held PlaybackModule, to providePlaybackHelper,
 * which rejects a null result; this factory has no static create method.
 */
package app.di4;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.commonbein.player.PlaybackHelper;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvidePlaybackHelperFactory implements Provider<PlaybackHelper> {
  private final PlaybackModule module;
  private final Provider<PlaybackAuthorisationService> playbackAuthorisationServiceProvider;
  private final Provider<ContentActions> contentActionsProvider;

  public ProvidePlaybackHelperFactory(PlaybackModule module, Provider<PlaybackAuthorisationService> playbackAuthorisationServiceProvider, Provider<ContentActions> contentActionsProvider) {
    this.module = module;
    this.playbackAuthorisationServiceProvider = playbackAuthorisationServiceProvider;
    this.contentActionsProvider = contentActionsProvider;
  }

  public static PlaybackHelper providePlaybackHelper(PlaybackModule instance,
      PlaybackAuthorisationService playbackAuthorisationService, ContentActions contentActions) {
    // Argument order matches the module method: authorisation service first, then ContentActions;
    // a null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.providePlaybackHelper(playbackAuthorisationService, contentActions));
  }

  @Override
  public PlaybackHelper get() {
    // The authorisation service provider is queried before the ContentActions provider, and both
    // on every call.
    return providePlaybackHelper(module,
        playbackAuthorisationServiceProvider.get(),
        contentActionsProvider.get());
  }
}
