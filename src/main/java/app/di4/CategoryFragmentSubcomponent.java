/*
 * Injector type for CategoryFragment; the nested Builder is the factory that creates it from a
 * fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.page.category.CategoryFragment;
import dagger.android.AndroidInjector;

public interface CategoryFragmentSubcomponent extends AndroidInjector<CategoryFragment> {
    interface Builder extends AndroidInjector.Factory<CategoryFragment> {}
}
