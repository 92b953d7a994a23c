/*
 * Injector type for BaseBrowseFragment, with a nested Builder factory that creates it from a
 * fragment.
 */
package app.di4;

import browse.BaseBrowseFragment;
import dagger.android.AndroidInjector;

public interface BaseBrowseFragmentSubcomponent extends AndroidInjector<BaseBrowseFragment> {

    interface Builder extends AndroidInjector.Factory<BaseBrowseFragment> {}
}
