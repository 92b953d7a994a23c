package di;

import java.util.Map;

import javax.inject.Provider;

import app.di4.AccountViewModelFactoryProvider;
import app.di4.DivaPlayerActivitySubcomponent;
import app.di4.ExpandedControlsActivitySubcomponent;
import app.di4.HomeViewModelFactoryProvider;
import app.di4.PlayerActivitySubcomponent;
import axis.android.sdk.chromecast.CastConfig;
import axis.android.sdk.chromecast.ExpandedControlsActivity;
import axis.android.sdk.chromecast.ExpandedControlsActivityMembersInjector;
import axis.android.sdk.chromecast.ExpandedControlsViewModel;
import axis.android.sdk.player.PlayerActivity;
import axis.android.sdk.player.PlayerActivityMembersInjector;
import axis.android.sdk.player.view.DivaPlayerActivity;
import dagger.android.AndroidInjector;
import playback.PlaybackViewModel;
import playback.SessionPlayerContext;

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
        // the expanded cast controls that the Cast framework opens (CastOptionsProvider)
        map.put(ExpandedControlsActivity.class, AppComponent.injector((ExpandedControlsActivitySubcomponent) activity ->
                ExpandedControlsActivityMembersInjector.injectViewModel(activity,
                        new ExpandedControlsViewModel(component.application()))));
        // the player screen, which MainActivity opens for a playback request
        map.put(DivaPlayerActivity.class, AppComponent.injector((DivaPlayerActivitySubcomponent) activity -> {
            activity.setViewModelFactory(AccountViewModelFactoryProvider.provideAccountViewModelFactory(
                    component.viewModelFactories(), new SessionPlayerContext(component.playbackPresenter(),
                            component.sessionManager(), component.networkStatusStore())));
            activity.setMessageDisplayer(component.dialogLauncher());
        }));
        // the older player screen, which plays an item by id (extras video_item, video_url, is_download_playback)
        map.put(PlayerActivity.class, AppComponent.injector((PlayerActivitySubcomponent) activity -> {
            PlayerActivityMembersInjector.injectCastManager(activity, component.chainPlayPresenter());
            PlayerActivityMembersInjector.injectCastConfig(activity, new CastConfig(component.signInPresenter().isCastingDisabled()));
            PlayerActivityMembersInjector.injectViewModelFactory(activity, HomeViewModelFactoryProvider.provideHomeViewModelFactory(
                    component.viewModelFactories(), new PlaybackViewModel(component.playbackPresenter(), component.networkStatusStore())));
        }));
    }
}
