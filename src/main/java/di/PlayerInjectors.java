package di;

import java.util.Map;

import javax.inject.Provider;

import app.di4.ExpandedControlsActivitySubcomponent;
import axis.android.sdk.chromecast.ExpandedControlsActivity;
import axis.android.sdk.chromecast.ExpandedControlsActivityMembersInjector;
import axis.android.sdk.chromecast.ExpandedControlsViewModel;
import dagger.android.AndroidInjector;

/**
 * The player part's entries in the application's DispatchingAndroidInjector map (see AppComponent):
 * one per activity, fragment or service, keyed by its class, injecting through the screen's
 * app.di4 subcomponent and its existing members injector with what the component provides, e.g.
 * map.put(SomeFragment.class, AppComponent.injector((SomeFragmentSubcomponent) fragment ->
 *         SomeFragmentMembersInjector.injectViewModel(fragment, component.someViewModel())));
 */
final class PlayerInjectors {

    private PlayerInjectors() {
    }

    static void register(AppComponent component, Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map) {
        // J20: the expanded cast controls that the Cast framework opens (CastOptionsProvider)
        map.put(ExpandedControlsActivity.class, AppComponent.injector((ExpandedControlsActivitySubcomponent) activity ->
                ExpandedControlsActivityMembersInjector.injectViewModel(activity,
                        new ExpandedControlsViewModel(component.application()))));
    }
}
