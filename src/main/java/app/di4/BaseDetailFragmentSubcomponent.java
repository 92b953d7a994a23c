/*
 * Dagger Android injector for BaseDetailFragment; its nested Builder is the factory for it.
 */
package app.di4;

import app.detail3.BaseDetailFragment;

import dagger.android.AndroidInjector;

public interface BaseDetailFragmentSubcomponent extends AndroidInjector<BaseDetailFragment> {

    public interface Builder extends AndroidInjector.Factory<BaseDetailFragment> {}
}
