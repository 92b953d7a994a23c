/*
 * Injector type for PlayerActivity; its nested Builder is the factory that creates it from an
 * activity instance.
 */
package app.di4;

import axis.android.sdk.player.PlayerActivity;
import dagger.android.AndroidInjector;

public interface PlayerActivitySubcomponent extends AndroidInjector<PlayerActivity> {

    interface Builder extends AndroidInjector.Factory<PlayerActivity> {}
}
