/*
 * Injector type for MvpdActivity; its nested public Builder is the factory that creates it from an
 * activity instance.
 */
package app.di4;

import axis.android.sdk.app.common.auth.ui.MvpdActivity;
import dagger.android.AndroidInjector;

public interface MvpdActivitySubcomponent extends AndroidInjector<MvpdActivity> {

    public interface Builder extends AndroidInjector.Factory<MvpdActivity> {}
}
