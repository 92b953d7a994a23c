/*
 * Supplies a PlaybackAnalyticsTracker: get() resolves ContentActions from providerProvider and
 * passes it, with the PlaybackModule held in appComponent, to provideTrackingActions, rejecting a
 * null result.
 */
package app.di4;

import app.playback.tracking.PlaybackAnalyticsTracker;
import axis.android.sdk.client.content.ContentActions;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvidePlaybackAnalyticsTrackerFactory implements Provider<PlaybackAnalyticsTracker> {
  private final PlaybackModule appComponent;

  private final Provider<ContentActions> providerProvider;

  public ProvidePlaybackAnalyticsTrackerFactory(PlaybackModule appComponent,
      Provider<ContentActions> providerProvider) {
    this.appComponent = appComponent;
    this.providerProvider = providerProvider;
  }

  public static ProvidePlaybackAnalyticsTrackerFactory create(PlaybackModule appComponent,
      Provider<ContentActions> providerProvider) {
    // Static entry point equivalent to the constructor; neither argument is checked for null here.
    return new ProvidePlaybackAnalyticsTrackerFactory(appComponent, providerProvider);
  }

  public static PlaybackAnalyticsTracker providePlaybackAnalyticsTracker(PlaybackModule instance,
      ContentActions provider) {
    // A null tracker from the module throws NullPointerException at this point.
    return Preconditions.checkNotNull(instance.provideTrackingActions(provider));
  }

  @Override
  public PlaybackAnalyticsTracker get() {
    // ContentActions is fetched anew on each call, so sharing depends on that provider.
    return providePlaybackAnalyticsTracker(appComponent, providerProvider.get());
  }
}
