package axis.android.sdk.app.templates.page.search;

import androidx.lifecycle.q0_2;

import cj.b_2;

import app.search.SearchPresenter;

public final class SearchFragmentMembersInjector implements b_2<SearchFragment> {
    /**
     * Assigns the field directly, so it has to run before the fragment first uses the controller
     * or factory.
     */
    public static void injectSearchController(SearchFragment instance, SearchPresenter searchController) {
        instance.searchController = searchController;
    }

    public static void injectViewModelFactory(SearchFragment instance, q0_2.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
