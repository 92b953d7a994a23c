package axis.android.sdk.client.page;

import app.model3.PageSummary;

import axis.android.sdk.client.config.ConfigModel;

import java.util.List;

/**
 * Resolves paths and page keys against the site map of the loaded app config.
 */
public class SiteMapLookup {
    private final ConfigModel configModel;

    public SiteMapLookup(ConfigModel configModel) {
        this.configModel = configModel;
    }

    private List<PageSummary> getSitemap() {
        return configModel.getSitemap();
    }

    /**
     * Null when no site map entry matches the path.
     */
    public PageRoute lookupPageRoute(String path) {
        return SiteMapUtil.getPageRoute(getSitemap(), path);
    }

    /**
     * Null when no site map entry has the key.
     */
    public PageRoute lookupPageRouteWithKey(String key) {
        return SiteMapUtil.getPageRouteFromKey(getSitemap(), key);
    }
}
