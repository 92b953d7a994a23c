/*
 * Builds a new PlaybackPresenterFactory around the given ContentActions each time
 * createContentActionsHolder is called.
 */
package app.di4;

import app.presenter.factory.PlaybackPresenterFactory;
import axis.android.sdk.client.content.ContentActions;

public class ProvideContentModule {
    PlaybackPresenterFactory createContentActionsHolder(ContentActions contentActions) {
        return new PlaybackPresenterFactory(contentActions);
    }
}
