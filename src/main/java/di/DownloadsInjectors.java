/*
 * Adds three entries to a class-keyed injector map: the offline download service, the downloads
 * list screen and the download panel. The component is passed in already built. Each entry's
 * lambda runs only when that screen is injected, so every component getter is read at injection
 * time, not at registration. The screen starts by setting the members it shares with other browse
 * screens through AccountInjectors, then sets its own. DownloadListManager and
 * DownloadPanelViewModel are created with new each time a lambda runs, so two instances of a
 * screen do not share them.
 */
package di;

import java.util.Map;

import javax.inject.Provider;

import account.downloads.DownloadListManager;
import app.di4.DownloadPanelFragmentSubcomponent;
import app.di4.ExoPlayerDownloadServiceSubcomponent;
import app.di4.MyDownloadsFragmentSubcomponent;
import app.download.di.ExoPlayerDownloadServiceMembersInjector;
import axis.android.sdk.app.downloads.MyDownloadsFragment;
import axis.android.sdk.app.downloads.MyDownloadsFragment_MembersInjector;
import axis.android.sdk.app.downloads.ui.DownloadPanelFragment;
import axis.android.sdk.app.downloads.ui.DownloadPanelFragment_MembersInjector;
import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadService;
import dagger.android.AndroidInjector;
import viewmodel.DownloadPanelViewModel;

/**
 * The downloads part's entries in the application's DispatchingAndroidInjector map (see AppComponent):
 * one per activity, fragment or service, keyed by its class, injecting through the screen's
 * app.di4 subcomponent and its existing members injector with what the component provides, e.g.
 * map.put(SomeFragment.class, AppComponent.injector((SomeFragmentSubcomponent) fragment ->
 *         SomeFragmentMembersInjector.injectViewModel(fragment, component.someViewModel())));
 */
final class DownloadsInjectors {

    /**
     * Private, so the class is used only through its static register method.
     */
    private DownloadsInjectors() {
    }

    /**
     * Map.put replaces any earlier entry for the same class, so if another part registers one of
     * these classes, whichever register call runs last wins.
     */
    static void register(AppComponent component, Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map) {
        map.put(ExoPlayerDownloadService.class, AppComponent.injector((ExoPlayerDownloadServiceSubcomponent) service -> {
            // Both service fields are set from component getters inside the lambda, so they take
            // whatever the component returns when the service is injected.
            ExoPlayerDownloadServiceMembersInjector.injectDownloadManager(service, component.exoDownloadManager());
            ExoPlayerDownloadServiceMembersInjector.injectDataSourceFactory(service, component.downloadManagerFacade());
        }));
        map.put(MyDownloadsFragment.class, AppComponent.injector((MyDownloadsFragmentSubcomponent) fragment -> {
            // Sets the members shared with other browse screens before the screen's own setters
            // below run.
            AccountInjectors.injectBrowse(component, fragment);
            // The event bus is the downloadActions object itself, the same getter that also feeds
            // DownloadListManager on the next line.
            MyDownloadsFragment_MembersInjector.setEventBus(fragment, component.downloadActions());
            MyDownloadsFragment_MembersInjector.setDownloadListManager(fragment,
                    new DownloadListManager(component.contentActions(), component.downloadActions()));
            // The connection manager slot receives networkStatusStore, which the download panel's
            // view model below also takes.
            MyDownloadsFragment_MembersInjector.setConnectionManager(fragment, component.networkStatusStore());
            MyDownloadsFragment_MembersInjector.setConfigModel(fragment, component.configModel());
            MyDownloadsFragment_MembersInjector.setPageActions(fragment, component.pageActions());
        }));
        // The view model is built here and wrapped by viewModelFactories().forViewModel, so the
        // fragment receives a factory rather than the view model itself.
        map.put(DownloadPanelFragment.class, AppComponent.injector((DownloadPanelFragmentSubcomponent) fragment ->
                DownloadPanelFragment_MembersInjector.injectViewModelFactory(fragment, component.viewModelFactories().forViewModel(
                        new DownloadPanelViewModel(component.downloadActions(), component.networkStatusStore(),
                                component.pageActions(), component.resourceProvider())))));
    }
}
