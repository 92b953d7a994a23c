/*
 * Turns a ProvideContentModule and a ContentActions provider into PlaybackPresenterFactory
 * instances. Each get() resolves ContentActions and calls createContentActionsHolder, with no
 * caching.
 */
package app.di4;

import app.presenter.factory.PlaybackPresenterFactory;
import axis.android.sdk.client.content.ContentActions;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Returns a PlaybackPresenterFactory.
 */
public final class ProvidePlaybackPresenterFactoryFactory implements Provider<PlaybackPresenterFactory> {
  private final ProvideContentModule module;
  private final Provider<ContentActions> contentActionsProvider;

  public ProvidePlaybackPresenterFactoryFactory(ProvideContentModule module, Provider<ContentActions> contentActionsProvider) {
    this.module = module;
    this.contentActionsProvider = contentActionsProvider;
  }

  public static PlaybackPresenterFactory providePlaybackPresenterFactory(ProvideContentModule instance,
      ContentActions contentActions) {
    // Preconditions.checkNotNull throws NullPointerException when the module returns null, so
    // get() never hands out null.
    return Preconditions.checkNotNull(instance.createContentActionsHolder(contentActions));
  }

  @Override
  public PlaybackPresenterFactory get() {
    // ContentActions is looked up again on each call, so sharing depends only on how
    // contentActionsProvider is scoped.
    return providePlaybackPresenterFactory(module, contentActionsProvider.get());
  }
}
