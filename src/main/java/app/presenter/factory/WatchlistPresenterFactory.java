/*
 * Wraps a page entry and the shared ContentActions in a new PageItemClickHandler for watchlist
 * rows, with no other state.
 */
package app.presenter.factory;

import axis.android.sdk.client.content.ContentActions;

import app.model3.Page;
import app.model3.PageEntry;
import app.pageitem.PageItemClickHandler;

public class WatchlistPresenterFactory {

    private final ContentActions contentActions;

    public WatchlistPresenterFactory(ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    public PageItemClickHandler createWatchlistPresenter(Page page, PageEntry entry) {
        return new PageItemClickHandler(page, entry, contentActions);
    }
}
