/*
 * Injector type for TabbedCategoryFragment, with a nested Builder factory that creates it from a
 * fragment.
 */
package app.di4;

import category.TabbedCategoryFragment;
import dagger.android.AndroidInjector;

public interface TabbedCategoryFragmentSubcomponent extends AndroidInjector<TabbedCategoryFragment> {
    interface Builder extends AndroidInjector.Factory<TabbedCategoryFragment> {
    }
}
