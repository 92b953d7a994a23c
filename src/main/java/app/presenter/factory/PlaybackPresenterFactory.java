/*
 * Creates the player and trailer presenters, each a new object holding the page, the entry and the
 * shared ContentActions; the entry's template is not checked.
 */
package app.presenter.factory;

import axis.android.sdk.client.content.ContentActions;

import app.model3.Page;
import app.model3.PageEntry;
import app.pageentry2.MoreLinkEntry;
import app.pageentry3.AspectRatioPageEntry;

public class PlaybackPresenterFactory {

    private final ContentActions contentActions;

    public PlaybackPresenterFactory(ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    public MoreLinkEntry createPlayerPresenter(Page page, PageEntry entry) {
        return new MoreLinkEntry(page, entry, contentActions);
    }

    public AspectRatioPageEntry createTrailerPresenter(Page page, PageEntry entry) {
        return new AspectRatioPageEntry(page, entry, contentActions);
    }
}
