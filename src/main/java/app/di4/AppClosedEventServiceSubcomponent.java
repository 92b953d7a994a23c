/*
 * Injector type for AppClosedEventService, with a nested Builder factory that creates the injector
 * from the service instance.
 */
package app.di4;

import axis.android.sdk.client.app.AppClosedEventService;
import dagger.android.AndroidInjector;

public interface AppClosedEventServiceSubcomponent extends AndroidInjector<AppClosedEventService> {

    interface Builder extends AndroidInjector.Factory<AppClosedEventService> {}
}
