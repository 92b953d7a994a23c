/*
 * Builds the people entry holder with no template check: each call asks the people presenter
 * factory for entry data and shows it in PeopleEntryViewHolder on the shared
 * list_entry_view_holder layout.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.people.viewholder.PeopleEntryViewHolder;

import app.model3.Page;
import app.model3.PageEntry;

import app.presenter.factory.PeoplePresenterFactory;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import app.people.PeopleEntryData;

public class PeopleEntryFactory {
    /**
     * Only collaborator; set once in the constructor.
     */
    private final PeoplePresenterFactory peopleProvider;

    public PeopleEntryFactory(PeoplePresenterFactory peopleEntryPresenterProvider) {
        this.peopleProvider = peopleEntryPresenterProvider;
    }

	public BaseViewHolder createViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        PeopleEntryData presenter = peopleProvider.createPeoplePresenter(page, pageEntry);
        return new PeopleEntryViewHolder(view, fragment, presenter, R.layout.list_entry_view_holder);
	}
}
