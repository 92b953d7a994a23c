/*
 * Injector type for H1Fragment; its nested Builder is the factory that creates it from a fragment
 * instance.
 */
package app.di4;

import axis.android.sdk.app.templates.pageentry.hero.fragment.H1Fragment;
import dagger.android.AndroidInjector;

public interface H1FragmentSubcomponent extends AndroidInjector<H1Fragment> {
    interface Builder extends AndroidInjector.Factory<H1Fragment> {}
}
