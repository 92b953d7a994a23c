/*
 * Injector type for MainActivity, with a nested public Builder factory that creates it from an
 * activity.
 */
package app.di4;

import axis.android.sdk.app.home.ui.MainActivity;
import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    public interface Builder extends AndroidInjector.Factory<MainActivity> {}
}
