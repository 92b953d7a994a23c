/*
 * Injector type for BeinAccountContentFragment; its nested public Builder is the factory that
 * creates the injector from a fragment instance.
 */
package app.di4;

import axis.android.sdk.app.drawer.fragment.BeinAccountContentFragment;
import dagger.android.AndroidInjector;

public interface BeinAccountContentFragmentSubcomponent extends AndroidInjector<BeinAccountContentFragment> {

    public interface Builder extends AndroidInjector.Factory<BeinAccountContentFragment> {}
}
