/*
 * Injector type for ListDetailFragment, with a nested Builder factory that creates it from a
 * fragment.
 */
package app.di4;

import app.detail.ListDetailFragment;
import dagger.android.AndroidInjector;

public interface ListDetailFragmentSubcomponent extends AndroidInjector<ListDetailFragment> {
    interface Builder extends AndroidInjector.Factory<ListDetailFragment> {

    }
}
