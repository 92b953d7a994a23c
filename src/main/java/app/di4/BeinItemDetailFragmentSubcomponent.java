/*
 * Injector type for BeinItemDetailFragment, with a nested Builder factory that creates it from the
 * fragment.
 */
package app.di4;

import app.detail3.BeinItemDetailFragment;
import dagger.android.AndroidInjector;

public interface BeinItemDetailFragmentSubcomponent extends AndroidInjector<BeinItemDetailFragment> {
    interface Builder extends AndroidInjector.Factory<BeinItemDetailFragment> {

    }
}
