/*
 * Calls createSearchService on the given module with the search and content actions, and throws if
 * it returns null.
 */
package app.search2;

import app.search.SearchPresenter;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.search.SearchActions;

public final class SearchServiceFactory {
  public static SearchPresenter provideSearchService(SearchServiceModule instance,
      SearchActions searchActions, ContentActions contentActions) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createSearchService(searchActions, contentActions));
  }
}
