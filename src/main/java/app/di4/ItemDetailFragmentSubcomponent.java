/*
 * Injector type for ItemDetailFragment, with a nested Builder factory that creates it from a
 * fragment.
 */
package app.di4;

import app.detail3.ItemDetailFragment;
import dagger.android.AndroidInjector;

public interface ItemDetailFragmentSubcomponent extends AndroidInjector<ItemDetailFragment> {

    interface Builder extends AndroidInjector.Factory<ItemDetailFragment> {}
}
