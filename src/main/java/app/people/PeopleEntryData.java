package app.people;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;

import app.model3.Page;
import app.model3.PageEntry;
import app.model3.Person;
import app.ui.entries.MultiItemEntry;

/**
 * The model of a row of people (the entry's people), shown with the layout of its list config.
 */
public class PeopleEntryData extends MultiItemEntry {
    private final ListConfigHelper listConfigHelper;
    private final ContentActions contentActions;

    public PeopleEntryData(Page page, PageEntry pageEntry, ListConfigHelper listConfigHelper,
                           ContentActions contentActions) {
        super(page, pageEntry);
        this.listConfigHelper = listConfigHelper;
        this.contentActions = contentActions;
    }

    public int getLayoutId() {
        return listConfigHelper.getListItemConfigHelper().getItemResourceId();
    }

    public int getCount() {
        return getItems().size();
    }

    /**
     * Opens the person's page.
     */
    public void onPersonClick(Person person) {
        contentActions.getPageActions().changePage(person.getPath(), false);
    }
}
