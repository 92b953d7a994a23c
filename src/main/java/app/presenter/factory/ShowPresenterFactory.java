/*
 * Creates show-related presenters from a page entry and the shared ContentActions. The list and
 * detail methods both return a TextBlockItem, and only the detail method also sets its page id.
 */
package app.presenter.factory;

import axis.android.sdk.client.content.ContentActions;

import app.model3.Page;
import app.model3.PageEntry;
import app.listpage.TextBlockItem;
import app.pageentry2.TaglineTextEntry;

public class ShowPresenterFactory {

    private final ContentActions contentActions;

    public ShowPresenterFactory(ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    public TaglineTextEntry createShowPresenter(Page page, PageEntry entry) {
        return new TaglineTextEntry(page, entry, contentActions);
    }

    public TextBlockItem createShowListPresenter(Page page, PageEntry entry) {
        return new TextBlockItem(page, entry, contentActions);
    }

    public TextBlockItem createShowDetailPresenter(Page page, PageEntry entry) {
        TextBlockItem detailPresenter = new TextBlockItem(page, entry, contentActions);
        // The page id is taken from the page's title, not from an id field.
        detailPresenter.setPageId(page.getTitle());
        return detailPresenter;
    }
}
