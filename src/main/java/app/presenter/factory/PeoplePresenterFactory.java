/*
 * Builds presenters for rows of people, each with a list config whose items use one fixed layout
 * resource. No row style, row type or template is consulted, so every people row is configured the
 * same way.
 */
package app.presenter.factory;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;

import com.todtv.tod.R;

import app.model3.Page;
import app.model3.PageEntry;

import app.people.PeopleEntryData;

public class PeoplePresenterFactory {

    private final ContentActions contentActions;

    public PeoplePresenterFactory(ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    /**
     * A new config is made per presenter, so one presenter's changes to it never reach another.
     */
    private ListConfigHelper createPeopleListConfig() {
        ListItemConfigHelper config = new ListItemConfigHelper(R.layout.list_item_people);
        return new ListConfigHelper(config);
    }

    public PeopleEntryData createPeoplePresenter(Page page, PageEntry entry) {
        ListConfigHelper listConfig = createPeopleListConfig();
        return new PeopleEntryData(page, entry, listConfig, contentActions);
    }
}
