/*
 * Injector type for GeolocationFragmentBein; its nested Builder is the factory that creates the
 * injector from a given fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.page.geolocation.GeolocationFragmentBein;
import dagger.android.AndroidInjector;

public interface GeolocationFragmentSubcomponent extends AndroidInjector<GeolocationFragmentBein> {

    interface Builder extends AndroidInjector.Factory<GeolocationFragmentBein> {}
}
