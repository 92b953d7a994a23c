/*
 * Names the server-side page templates and maps a template name string back to its constant;
 * PageFragmentFactory uses fromString to choose a fragment class.
 */
package app.page;

import java.util.HashMap;
import java.util.Map;

public enum PageTemplate {
    HOME("Home"),
    CATEGORY("Category"),
    SUB_CATEGORY("Sub Category"),
    LIST_DETAIL("List Detail"),
    LIST_DETAIL_FEATURED("List Detail Featured"),

    STANDARD_LIST("Standard List"),

    ITEM_DETAIL("Item Detail"),
    ACCOUNT_PROFILE_BOOKMARK("Account Profile Bookmark"),
    ACCOUNT_PROFILE_WATCHED("Account Profile Watched"),
    ACCOUNT("Account"),
    SEARCH("Search"),
    REGISTER("Account Register"),
    CHOOSE_PLAN("Plans"),
    SUPPORT_SIMPLE("Support (Simple)"),
    SUPPORT_COMPLEX("Support (Complex)"),
    ACCOUNT_LIBRARY("Account Library"),

    PROMO("Promo"),

    MOVIE_DETAIL("Movie Detail"),
    EPISODE_DETAIL("Episode Detail"),
    PROGRAM_DETAIL("Program Detail"),
    SCHEDULE_DETAIL("Schedule Detail"),
    SEASON_DETAIL("Season Detail"),
    SHOW_DETAIL("Show Detail"),
    CUSTOM_ASSET_DETAIL("Custom Asset Detail"),
    CHANNEL_DETAIL("Channel Detail"),

    CHANNEL_GUIDE("EPG"),

    SUPPORT("Support"),

    STATIC_TEMPLATE("Static"),

    EDITORIAL("Editorial"),
    WEB_VIEW_TEMPLATE("Web View");

    private String value;

    PageTemplate(String value) {
        this.value = value;
    }

    public String getTemplateValue() {
        return value;
    }

    private static final Map<String, PageTemplate> lookup = new HashMap<>();

    static {
        // Built once when the enum is initialised; every display value is distinct, so no constant
        // overwrites another in the map.
        for (PageTemplate s : PageTemplate.values()) {
            lookup.put(s.getTemplateValue(), s);
        }
    }

    /**
     * Exact, case-sensitive match on the display value: "Movie Detail" gives MOVIE_DETAIL, "EPG"
     * gives CHANNEL_GUIDE, and an unknown string or null gives null.
     */
    public static PageTemplate fromString(String value) {
        return lookup.get(value);
    }

    @Override
    public String toString() {
        // Returns the display value rather than the constant name, so fromString(t.toString())
        // yields t again.
        return String.valueOf(value);
    }
}
