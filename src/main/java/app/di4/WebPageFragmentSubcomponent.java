/*
 * Injector type for WebPageFragment, with a nested Builder factory creating it.
 */
package app.di4;

import app.webpage.WebPageFragment;
import dagger.android.AndroidInjector;

public interface WebPageFragmentSubcomponent extends AndroidInjector<WebPageFragment> {
    interface Builder extends AndroidInjector.Factory<WebPageFragment> {
    }
}
