/*
 * Immutable holder for one page of ItemEntry values, together with its page number, a total, and a
 * UnaryAction on ItemEntry exposed as the pager.
 */
package app.device;

import java.util.List;

import app.callbacks.UnaryAction;

public class PagedEntries {
    private final List<ItemEntry> entries;
    private final int page;
    private final int total;
    private final UnaryAction<ItemEntry> pager;

    /**
     * The list is stored as given, so later changes by the caller show through getEntries.
     */
    public PagedEntries(List<ItemEntry> entries, int page, int total, UnaryAction<ItemEntry> pager) {
        this.entries = entries;
        this.page = page;
        this.total = total;
        this.pager = pager;
    }

    public int getPage() {
        return page;
    }

    public UnaryAction<ItemEntry> getPager() {
        return pager;
    }

    public List<ItemEntry> getEntries() {
        return entries;
    }

    public int getTotal() {
        return total;
    }
}
