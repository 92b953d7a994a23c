package axis.android.sdk.client.page;

import app.model3.Page;
import app.model3.PageEntry;

/**
 * Lookups over the entries of a page.
 */
public class PageEntryUtils {

    private PageEntryUtils() {
    }

    /**
     * The first entry of the page with the given template; null when there is none.
     */
    public static PageEntry getFirstAvailablePageEntry(Page page, String template) {
        if (page != null && page.getEntries() != null) {
            for (PageEntry entry : page.getEntries()) {
                if (template.equals(entry.getTemplate())) {
                    return entry;
                }
            }
        }
        return null;
    }
}
