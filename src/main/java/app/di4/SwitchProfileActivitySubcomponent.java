/*
 * Injector type for SwitchProfileActivity; its nested Builder is the factory that creates the
 * injector from an activity instance.
 */
package app.di4;

import axis.android.sdk.app.profile.ui.SwitchProfileActivity;
import dagger.android.AndroidInjector;

public interface SwitchProfileActivitySubcomponent extends AndroidInjector<SwitchProfileActivity> {
    interface Builder extends AndroidInjector.Factory<SwitchProfileActivity> {}
}
