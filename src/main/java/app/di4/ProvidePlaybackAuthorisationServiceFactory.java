/*
 * Supplies a PlaybackAuthorisationService: get() fetches ContentActions from its provider and
 * passes it with the held PlaybackModule to providePlaybackAuthorisationService; unlike its
 * neighbours, this factory has no static create method.
 */
package app.di4;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvidePlaybackAuthorisationServiceFactory implements Provider<PlaybackAuthorisationService> {
  private final PlaybackModule module;
  private final Provider<ContentActions> contentActionsProvider;

  public ProvidePlaybackAuthorisationServiceFactory(PlaybackModule module, Provider<ContentActions> contentActionsProvider) {
    this.module = module;
    this.contentActionsProvider = contentActionsProvider;
  }

  public static PlaybackAuthorisationService providePlaybackAuthorisationService(PlaybackModule instance,
      ContentActions contentActions) {
    // Throws NullPointerException when the module returns null instead of injecting it.
    return Preconditions.checkNotNull(instance.providePlaybackAuthorisationService(contentActions));
  }

  @Override
  public PlaybackAuthorisationService get() {
    // ContentActions is requested on each call; the module decides whether the service returned is
    // new.
    return providePlaybackAuthorisationService(module, contentActionsProvider.get());
  }
}
