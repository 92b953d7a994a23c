/*
 * Injector type for DivaPlayerActivity; its nested Builder is the factory that creates it from an
 * activity instance.
 */
package app.di4;

import axis.android.sdk.player.view.DivaPlayerActivity;
import dagger.android.AndroidInjector;

public interface DivaPlayerActivitySubcomponent extends AndroidInjector<DivaPlayerActivity> {

    interface Builder extends AndroidInjector.Factory<DivaPlayerActivity> {}
}
