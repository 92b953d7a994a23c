/*
 * Creates a new SearchPresenter from the given SearchActions and ContentActions on each
 * createSearchService call.
 */
package app.search2;

import app.search.SearchPresenter;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.search.SearchActions;

public class SearchServiceModule {

    SearchPresenter createSearchService(
            SearchActions searchActions, ContentActions contentActions) {
        return new SearchPresenter(searchActions, contentActions);
    }
}
