/*
 * Writes a search controller and a ViewModel factory straight into a SearchFragment's fields; each
 * static method sets exactly one field on the given instance.
 */
package axis.android.sdk.app.templates.page.search;

import androidx.lifecycle.ViewModelProvider;


import app.search.SearchPresenter;

public final class SearchFragmentMembersInjector {
    public static void injectSearchController(SearchFragment instance, SearchPresenter searchController) {
        instance.searchController = searchController;
    }

    public static void injectViewModelFactory(SearchFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
