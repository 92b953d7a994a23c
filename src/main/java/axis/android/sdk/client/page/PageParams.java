package axis.android.sdk.client.page;

import axis.android.sdk.client.base.network.BaseApiParams;

/**
 * Parameters of one page request: the page path and, for item detail pages, how much of the
 * item's family to expand and which season to select.
 */
public class PageParams extends BaseApiParams {
    private final String path;
    private String itemDetailExpand = null;
    private String itemDetailSelectSeason = null;

    public PageParams(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getItemDetailExpand() {
        return itemDetailExpand;
    }

    public void setItemDetailExpand(String itemDetailExpand) {
        this.itemDetailExpand = itemDetailExpand;
    }

    public String getItemDetailSelectSeason() {
        return itemDetailSelectSeason;
    }

    public void setItemDetailSelectSeason(String itemDetailSelectSeason) {
        this.itemDetailSelectSeason = itemDetailSelectSeason;
    }
}
