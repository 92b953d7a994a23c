/*
 * Supplies PlaybackPresenter instances. get() resolves a PlaybackAnalyticsTracker, ContentActions
 * and DownloadActions from three providers, then passes them with the module to
 * providePlaybackController. That method has the module build the presenter and throws if the
 * result is null. The static create only wraps the constructor.
 */
package app.di4;

import app.download3.DownloadActions;
import app.playback.tracking.PlaybackAnalyticsTracker;
import app.playback2.PlaybackPresenter;

import axis.android.sdk.client.content.ContentActions;

public final class PlaybackControllerFactory implements javax.inject.Provider {
  private final PlaybackModule module;

  private final javax.inject.Provider<PlaybackAnalyticsTracker> trackingActionsProvider;

  private final javax.inject.Provider<ContentActions> contentActionsProvider;

  /**
   * Supplies the DownloadActions handed to createPlaybackManager as its third argument.
   */
  private final javax.inject.Provider<DownloadActions> configProvider;

  public PlaybackControllerFactory(PlaybackModule module,
      javax.inject.Provider<PlaybackAnalyticsTracker> trackingActionsProvider,
      javax.inject.Provider<ContentActions> contentActionsProvider,
      javax.inject.Provider<DownloadActions> configProvider) {
    this.module = module;
    this.trackingActionsProvider = trackingActionsProvider;
    this.contentActionsProvider = contentActionsProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PlaybackPresenter get() {
    // All three providers are queried on every get(), in tracker, content, download order, since
    // Java evaluates arguments left to right.
    return providePlaybackController(module, trackingActionsProvider.get(), contentActionsProvider.get(), configProvider.get());
  }

  public static PlaybackControllerFactory create(PlaybackModule module,
      javax.inject.Provider<PlaybackAnalyticsTracker> trackingActionsProvider,
      javax.inject.Provider<ContentActions> contentActionsProvider,
      javax.inject.Provider<DownloadActions> configProvider) {
    return new PlaybackControllerFactory(module, trackingActionsProvider, contentActionsProvider, configProvider);
  }

  public static PlaybackPresenter providePlaybackController(PlaybackModule instance,
      PlaybackAnalyticsTracker tracker, ContentActions contentActions,
      DownloadActions downloadActions) {
    // Each call yields a new presenter, because createPlaybackManager always constructs one with
    // the module's id and version.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createPlaybackManager(tracker, contentActions, downloadActions));
  }
}
