/*
 * Injector type for H5HeroFragment, with a nested Builder factory creating it from a fragment.
 */
package app.di4;

import app.hero.H5HeroFragment;
import dagger.android.AndroidInjector;

public interface H5HeroFragmentSubcomponent extends AndroidInjector<H5HeroFragment> {
    interface Builder extends AndroidInjector.Factory<H5HeroFragment> {}
}
