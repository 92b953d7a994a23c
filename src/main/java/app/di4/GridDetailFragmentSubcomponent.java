/*
 * Injector type for GridDetailFragment, with a nested Builder factory that creates it from a
 * fragment.
 */
package app.di4;

import app.detail.GridDetailFragment;
import dagger.android.AndroidInjector;

public interface GridDetailFragmentSubcomponent extends AndroidInjector<GridDetailFragment> {

    interface Builder extends AndroidInjector.Factory<GridDetailFragment> {}
}
