/*
 * Injector type for SearchFragment; its nested Builder is the factory that creates it from a
 * fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.page.search.SearchFragment;
import dagger.android.AndroidInjector;

public interface SearchFragmentSubcomponent extends AndroidInjector<SearchFragment>  {

    interface Builder extends AndroidInjector.Factory<SearchFragment> {}
}
