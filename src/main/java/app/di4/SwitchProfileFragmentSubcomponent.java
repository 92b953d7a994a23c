/*
 * Injector type for SwitchProfileFragment; its nested Builder is the factory that creates the
 * injector from a fragment instance.
 */
package app.di4;

import axis.android.sdk.app.profile.ui.SwitchProfileFragment;
import dagger.android.AndroidInjector;

public interface SwitchProfileFragmentSubcomponent extends AndroidInjector<SwitchProfileFragment> {
    interface Builder extends AndroidInjector.Factory<SwitchProfileFragment> {}
}
