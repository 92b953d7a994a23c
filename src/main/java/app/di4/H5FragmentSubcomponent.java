/*
 * Injector type for H5Fragment; its nested Builder is the factory that creates it from a fragment
 * instance.
 */
package app.di4;

import axis.android.sdk.app.templates.pageentry.hero.fragment.H5Fragment;
import dagger.android.AndroidInjector;

public interface H5FragmentSubcomponent extends AndroidInjector<H5Fragment>{
    interface Builder extends AndroidInjector.Factory<H5Fragment> {}
}
