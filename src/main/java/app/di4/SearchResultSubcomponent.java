/*
 * Injector type for SearchResultFragment, with a nested Builder factory that creates it from a
 * fragment.
 */
package app.di4;

import account.fragments.SearchResultFragment;
import dagger.android.AndroidInjector;

public interface SearchResultSubcomponent extends AndroidInjector<SearchResultFragment> {
    interface Builder extends AndroidInjector.Factory<SearchResultFragment> {}
}
