/*
 * Maps detail page rows to presenter classes, one method per kind of content. Each method wraps
 * the page, the entry and the shared ContentActions in a new presenter without checking the
 * entry's template, so the caller decides which method fits.
 */
package app.presenter.factory;

import axis.android.sdk.client.content.ContentActions;

import app.model3.Page;
import app.model3.PageEntry;
import app.pageentry2.CaptionLinkEntry;
import app.pageentry2.DescriptionEntry;
import app.pageentry2.HighlightsLiveReplaysEntry;
import app.listpage.TextItemModel;

public class DetailPresenterFactory {

    /**
     * Passed unchanged to every presenter built here.
     */
    private final ContentActions contentActions;

    public DetailPresenterFactory(ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    public CaptionLinkEntry createDetailPresenter(Page page, PageEntry entry) {
        return new CaptionLinkEntry(page, entry, contentActions);
    }

    public DescriptionEntry createSeriesPresenter(Page page, PageEntry entry) {
        return new DescriptionEntry(page, entry, contentActions);
    }

    public TextItemModel createEpisodePresenter(Page page, PageEntry entry) {
        return new TextItemModel(page, entry, contentActions);
    }

    public HighlightsLiveReplaysEntry createMoviePresenter(Page page, PageEntry entry) {
        return new HighlightsLiveReplaysEntry(page, entry, contentActions);
    }
}
