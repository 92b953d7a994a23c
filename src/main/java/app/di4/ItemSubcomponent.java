/*
 * Injector type for StartupFragment, with a nested Builder factory creating it from a fragment.
 */
package app.di4;

import app.startup.StartupFragment;
import dagger.android.AndroidInjector;

public interface ItemSubcomponent extends AndroidInjector<StartupFragment> {

    interface Builder extends AndroidInjector.Factory<StartupFragment> {}
}
