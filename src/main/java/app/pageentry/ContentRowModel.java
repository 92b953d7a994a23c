/*
 * Holds a page entry's row data along with a page id, and exposes the resource provider of the
 * content actions it was given.
 */
package app.pageentry;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;

import app.model3.Page;
import app.model3.PageEntry;
import app.ui.entries.BaseEntry;

public class ContentRowModel extends BaseEntry {
    private String pageId;

    private final ContentActions contentActions;

    public ContentRowModel(Page page, PageEntry entry, ContentActions contentActions) {
        super(page, entry);
        // The page id starts as the entry's text and can be replaced later through setPageId.
        this.pageId = entry.getText();
        this.contentActions = contentActions;
    }

    public ResourceProvider getResourceProvider() {
        return this.contentActions.getResourceProvider();
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
