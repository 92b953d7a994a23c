/*
 * Injector type for ExpandedControlsActivity; its nested Builder is the factory that creates the
 * injector from an activity instance.
 */
package app.di4;

import axis.android.sdk.chromecast.ExpandedControlsActivity;
import dagger.android.AndroidInjector;

public interface ExpandedControlsActivitySubcomponent extends AndroidInjector<ExpandedControlsActivity> {

    interface Builder extends AndroidInjector.Factory<ExpandedControlsActivity> {}
}
