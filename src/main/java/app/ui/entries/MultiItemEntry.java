/*
 * Base for rows that list people. It captures the PageEntry's Person list once at construction, so
 * later setPageEntry calls do not change what getItems returns.
 */
package app.ui.entries;

import java.util.List;

import app.model3.Page;
import app.model3.PageEntry;
import app.model3.Person;

public abstract class MultiItemEntry extends BaseEntry {
    private final List<Person> items;

    public MultiItemEntry(Page page, PageEntry pageEntry) {
        super(page, pageEntry);
        this.items = pageEntry.getPeople();
    }

    public List<Person> getItems() {
        return items;
    }
}
