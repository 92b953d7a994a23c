package axis.android.sdk.client.content.listentry;

import axis.android.sdk.client.ui.pageentry.PageEntryProperties;

/**
 * Helpers for the lists and entries of a page.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * Typed access to a custom fields map; anything but a map reads as empty.
     */
    public static PageEntryProperties getCustomProperties(Object customFields) {
        return new PageEntryProperties(customFields);
    }
}
