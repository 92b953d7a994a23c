/*
 * Injector type for MainApplication; unlike the other injector types here, it declares no nested
 * factory.
 */
package app.di4;

import axis.android.sdk.app.MainApplication;
import dagger.android.AndroidInjector;

public interface MainApplicationSubcomponent extends AndroidInjector<MainApplication> {

}
