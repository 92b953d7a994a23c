/*
 * Injector type for PlaybackParamsActivity; its nested Builder is the factory that creates it from
 * an activity instance.
 */
package app.di4;

import app.playback.params.PlaybackParamsActivity;
import dagger.android.AndroidInjector;

public interface PlaybackParamsActivitySubcomponent extends AndroidInjector<PlaybackParamsActivity> {

    interface Builder extends AndroidInjector.Factory<PlaybackParamsActivity> {}
}
