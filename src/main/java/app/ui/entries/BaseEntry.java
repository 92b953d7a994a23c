/*
 * Common base for page rows. It holds the Page and its PageEntry, reads the entry's custom fields
 * as PageEntryProperties, and picks text colours from the page template. Title and template come
 * from the entry, and the tagline from a custom property. Subclasses override isEnabled to hide
 * rows, and hasItems follows it unless overridden.
 */
package app.ui.entries;

import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.pageentry.PropertyKey;

import app.model3.Page;
import app.model3.PageEntry;

import app.page.PageTemplate;

import app.util.StringUtils;

import com.todtv.tod.R;

public abstract class BaseEntry {
    private final Page page;
    /**
     * Not final: setPageEntry can swap the entry, and later reads of properties, title and
     * analytics use the new one.
     */
    private PageEntry pageEntry;

    public BaseEntry(Page page, PageEntry pageEntry) {
        this.page = page;
        this.pageEntry = pageEntry;
    }

    protected AnalyticsUiModel createAnalyticsModel() {
        return new AnalyticsUiModel()
                .page(page)
                .pageEntry(pageEntry);
    }

    /**
     * Whether the row shows and loads its content; rows that depend on their data override it.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Whether the row has content to show.
     */
    public boolean hasItems() {
        return isEnabled();
    }

    /**
     * The row's background: none, so the page shows through.
     */
    public int getBackgroundColorRes() {
        return R.color.transparent;
    }

    /**
     * ACCOUNT pages get black text and every other template gets white_one;
     * getAlternateTextColorRes returns the opposite pair.
     */
    public int getTextColorRes() {
        return PageTemplate.fromString(page.getTemplate()) == PageTemplate.ACCOUNT ? R.color.black :
                R.color.white_one;
    }

    public Page getPage() {
        return page;
    }

    public PageEntry getPageEntry() {
        return pageEntry;
    }

    /**
     * Built from the current entry's custom fields on each call, so a setPageEntry change shows up
     * immediately.
     */
    public PageEntryProperties getCustomProperties2() {
        return ListUtils.getCustomProperties(pageEntry.getCustomFields());
    }

    public String getTagLine() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.CUSTOM_TAG_LINE);
    }

    public String getTitle() {
        return pageEntry.getTitle();
    }

    public String getTemplate() {
        return pageEntry.getTemplate();
    }

    public int getAlternateTextColorRes() {
        return PageTemplate.fromString(page.getTemplate()) == PageTemplate.ACCOUNT ? R.color.white_one :
                R.color.black;
    }

    /**
     * A row with only a tagline, or only a title, still counts as having text.
     */
    public boolean hasTextContent() {
        return !StringUtils.isEmptyText(getTagLine()) || !StringUtils.isNullOrEmpty(getTitle());
    }

    public void setPageEntry(PageEntry pageEntry) {
        this.pageEntry = pageEntry;
    }
}
