/*
 * Injector type for ListCategoryFragment; its nested Builder is the factory that creates it from a
 * fragment.
 */
package app.di4;

import app.page.category.ListCategoryFragment;
import dagger.android.AndroidInjector;

public interface ListCategoryFragmentSubcomponent extends AndroidInjector<ListCategoryFragment> {
    interface Builder extends AndroidInjector.Factory<ListCategoryFragment> {}
}
