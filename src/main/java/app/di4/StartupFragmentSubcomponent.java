/*
 * Injector type for StartupBeinFragment; its nested Builder is the factory that creates it from a
 * fragment instance.
 */
package app.di4;

import axis.android.sdk.app.startup.ui.StartupBeinFragment;
import dagger.android.AndroidInjector;

public interface StartupFragmentSubcomponent extends AndroidInjector<StartupBeinFragment> {

    interface Builder extends AndroidInjector.Factory<StartupBeinFragment> {}
}
