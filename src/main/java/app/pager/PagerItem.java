package app.pager;

import app.pageentry.RowType;

/**
 * One tab of a detail page's season or stage pager: the group (season, stage) it shows, the row
 * it belongs to (template, list, page path and the row's index on the page) and its title.
 */
public class PagerItem {
    private final RowType template;
    private final String defaultItemListId;
    private final String pagePath;
    private final int entryPosition;
    private String title;
    private String groupId;

    public PagerItem(RowType template, String defaultItemListId, String pagePath, int entryPosition) {
        this.template = template;
        this.defaultItemListId = defaultItemListId;
        this.pagePath = pagePath;
        this.entryPosition = entryPosition;
    }

    public PagerItem withTitle(String title) {
        this.title = title;
        return this;
    }

    public PagerItem withItemId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getId() {
        return groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public RowType getTemplate() {
        return template;
    }

    public String getDefaultItemListId() {
        return defaultItemListId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public int getEntryPosition() {
        return entryPosition;
    }
}
