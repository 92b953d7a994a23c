/*
 * Injector type for HorizontalDetailFragment, with a nested Builder factory that creates the
 * injector from a fragment instance.
 */
package app.di4;

import app.detail.HorizontalDetailFragment;
import dagger.android.AndroidInjector;

public interface HorizontalDetailFragmentSubcomponent extends AndroidInjector<HorizontalDetailFragment> {
    interface Builder extends AndroidInjector.Factory<HorizontalDetailFragment> {

    }
}
