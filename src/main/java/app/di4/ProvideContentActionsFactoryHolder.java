package app.di4;

import app.presenter.factory.PlaybackPresenterFactory;
import axis.android.sdk.client.content.ContentActions;
import javax.inject.Provider;
import internal.Preconditions;

/**
 * Returns a PlaybackPresenterFactory; each get() builds a new module and a new ContentActions for
 * it.
 */
public final class ProvideContentActionsFactoryHolder implements Provider<PlaybackPresenterFactory> {
  public static PlaybackPresenterFactory provideContentActions(ProvideContentModule instance,
      ContentActions contentActions) {
    return Preconditions.checkNotNull(instance.createContentActionsHolder(contentActions));
  }

  @Override
  public PlaybackPresenterFactory get() {
    return provideContentActions(new ProvideContentModule(), new ContentActions());
  }
}
