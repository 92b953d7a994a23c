package di;

import java.util.Map;

import javax.inject.Provider;

import app.di4.AppClosedEventServiceSubcomponent;
import axis.android.sdk.client.app.AppClosedEventService;
import axis.android.sdk.client.app.AppClosedEventService_MembersInjector;
import dagger.android.AndroidInjector;

/**
 * The analytics part's entries in the application's DispatchingAndroidInjector map (see AppComponent):
 * one per activity, fragment or service, keyed by its class, injecting through the screen's
 * app.di4 subcomponent and its existing members injector with what the component provides, e.g.
 * map.put(SomeFragment.class, AppComponent.injector((SomeFragmentSubcomponent) fragment ->
 *         SomeFragmentMembersInjector.injectViewModel(fragment, component.someViewModel())));
 */
final class AnalyticsInjectors {

    private AnalyticsInjectors() {
    }

    static void register(AppComponent component, Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map) {
        map.put(AppClosedEventService.class, AppComponent.injector((AppClosedEventServiceSubcomponent) service ->
                AppClosedEventService_MembersInjector.injectContentActions(service, component.contentActions())));
    }
}
