/*
 * Holds the construction steps for several UI-side objects; each method either wraps a call or
 * constructs a new object from its arguments, and none keeps state between calls.
 */
package app.di4;

import androidx.lifecycle.ViewModelProvider;
import app.content.NavigationHelper;
import app.deeplink.SignInPresenter;
import app.download3.DownloadActions;
import app.network.NetworkStatusStore;
import app.page.PageFragmentFactory;
import app.startup2.StartupViewModel;
import app.ui4.ViewModelFactories;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.powermode.LowPowerModel;
import conviva.ConvivaParamsFactory;
import language.LanguageManager;

public class ViewModelModule {

    /**
     * Static, so ProvideViewModelProviderFactory calls it without a module instance; the returned
     * factory is whatever forViewModel builds from the given startup view model.
     */
    static ViewModelProvider.Factory provideViewModelFactory(ViewModelFactories factory, StartupViewModel startupViewModel) {
        return factory.forViewModel(startupViewModel);
    }

    /**
     * Returns a new PageFragmentFactory on every call, which is what
     * ProvidePageFragmentFactoryFactory relies on.
     */
    PageFragmentFactory createViewModel() {
        return new PageFragmentFactory();
    }

    /**
     * Returns a new ConvivaParamsFactory on every call, which ProvideConvivaParamsFactoryFactory
     * delegates to.
     */
    ConvivaParamsFactory createNavigator() {
        return new ConvivaParamsFactory();
    }

    /**
     * Forwards all eight dependencies unchanged, in declaration order, to a new SignInPresenter on
     * each call.
     */
    SignInPresenter createContentViewModel(
            ContentActions contentActions,
            NavigationHelper navigationHelper,
            LanguageManager languageManager,
            ResumePointService resumePointService,
            NetworkStatusStore networkStatusStore,
            DownloadActions downloadActions,
            ConvivaParamsFactory convivaParamsFactory,
            LowPowerModel lowPowerModel) {
        return new SignInPresenter(contentActions,
                navigationHelper,
                languageManager,
                resumePointService,
                networkStatusStore,
                downloadActions,
                convivaParamsFactory,
                lowPowerModel
        );
    }
}
