/*
 * Injector type for PageFragment, with a nested Builder factory creating it from a fragment.
 */
package app.di4;

import app.page.PageFragment;
import dagger.android.AndroidInjector;

public interface PageFragmentSubcomponent extends AndroidInjector<PageFragment> {
    interface Builder extends AndroidInjector.Factory<PageFragment> {
    }
}
