package app.di4;

import category.ScrollableCategoryFragment;

import dagger.android.AndroidInjector;

/**
 * Injects a ScrollableCategoryFragment. Its Builder creates the injector per instance.
 */
public interface ScrollableCategoryFragmentSubcomponent extends AndroidInjector<ScrollableCategoryFragment> {

    public interface Builder extends AndroidInjector.Factory<ScrollableCategoryFragment> {}
}
