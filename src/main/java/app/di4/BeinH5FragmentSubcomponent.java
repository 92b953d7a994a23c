/*
 * Dagger Android injector for BeinH5Fragment; its nested Builder is the factory that creates it.
 */
package app.di4;

import axis.android.sdk.app.templates.pageentry.hero.fragment.BeinH5Fragment;

import dagger.android.AndroidInjector;

public interface BeinH5FragmentSubcomponent extends AndroidInjector<BeinH5Fragment> {

    public interface Builder extends AndroidInjector.Factory<BeinH5Fragment> {}
}
