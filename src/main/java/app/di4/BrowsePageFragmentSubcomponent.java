/*
 * Injector type for BrowsePageFragment, with a nested Builder factory that creates it from a
 * fragment.
 */
package app.di4;

import browse.BrowsePageFragment;
import dagger.android.AndroidInjector;

public interface BrowsePageFragmentSubcomponent extends AndroidInjector<BrowsePageFragment> {
    interface Builder extends AndroidInjector.Factory<BrowsePageFragment> {
    }
}
