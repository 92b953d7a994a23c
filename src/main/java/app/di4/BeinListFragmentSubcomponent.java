/*
 * Injector type for BeinListFragment, with a nested Builder factory that creates it from a
 * fragment.
 */
package app.di4;

import app.detail.BeinListFragment;
import dagger.android.AndroidInjector;

public interface BeinListFragmentSubcomponent extends AndroidInjector<BeinListFragment> {
    interface Builder extends AndroidInjector.Factory<BeinListFragment> {}
}
