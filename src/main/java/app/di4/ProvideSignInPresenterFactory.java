/*
 * Builds SignInPresenter instances by passing a fixed ViewModelModule and eight resolved
 * dependencies to its createContentViewModel method. The constructor and create only store
 * providers, and lookup waits until get(). get() then asks every provider and forwards the values
 * to the static provideSignInPresenter. No result is cached, so each call yields whatever the
 * module returns for that set of dependencies, and a null return stops at checkNotNull.
 */
package app.di4;

import app.content.NavigationHelper;
import app.deeplink.SignInPresenter;
import app.download3.DownloadActions;
import app.network.NetworkStatusStore;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.powermode.LowPowerModel;
import conviva.ConvivaParamsFactory;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import language.LanguageManager;

/**
 * Holds one provider per SignInPresenter dependency and resolves all eight on each get(); the
 * module is fixed at construction.
 */
public final class ProvideSignInPresenterFactory implements Provider<SignInPresenter> {
  /**
   * The module is the only input that is not a provider and is used directly on every get(), so
   * any state it holds is shared by all presenters built here.
   */
  private final ViewModelModule viewModelModule;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NavigationHelper> navigationHelperProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<ResumePointService> resumePointServiceProvider;

  private final Provider<NetworkStatusStore> networkStatusStoreProvider;

  private final Provider<DownloadActions> downloadActionsProvider;

  private final Provider<ConvivaParamsFactory> convivaParamsFactoryProvider;

  /**
   * lowPowerModelProvider is the last argument in every signature here. A new dependency has to be
   * added at the same position in the constructor, create, provideSignInPresenter and get().
   */
  private final Provider<LowPowerModel> lowPowerModelProvider;

  /**
   * Every provider is stored as given; none of them is resolved here.
   */
  public ProvideSignInPresenterFactory(ViewModelModule viewModelModule,
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationHelper> navigationHelperProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<ResumePointService> resumePointServiceProvider,
      Provider<NetworkStatusStore> networkStatusStoreProvider,
      Provider<DownloadActions> downloadActionsProvider,
      Provider<ConvivaParamsFactory> convivaParamsFactoryProvider,
      Provider<LowPowerModel> lowPowerModelProvider) {
    // The assignments do no null checks, so a null provider only surfaces as an exception when
    // get() calls it.
    this.viewModelModule = viewModelModule;
    this.contentActionsProvider = contentActionsProvider;
    this.navigationHelperProvider = navigationHelperProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.resumePointServiceProvider = resumePointServiceProvider;
    this.networkStatusStoreProvider = networkStatusStoreProvider;
    this.downloadActionsProvider = downloadActionsProvider;
    this.convivaParamsFactoryProvider = convivaParamsFactoryProvider;
    this.lowPowerModelProvider = lowPowerModelProvider;
  }

  /**
   * This mirrors the constructor, and the nine arguments keep the same order.
   */
  public static ProvideSignInPresenterFactory create(ViewModelModule viewModelModule,
      Provider<ContentActions> contentActionsProvider,
      Provider<NavigationHelper> navigationHelperProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<ResumePointService> resumePointServiceProvider,
      Provider<NetworkStatusStore> networkStatusStoreProvider,
      Provider<DownloadActions> downloadActionsProvider,
      Provider<ConvivaParamsFactory> convivaParamsFactoryProvider,
      Provider<LowPowerModel> lowPowerModelProvider) {
    // Each Provider has a distinct type argument, so passing these in the wrong order fails to
    // compile rather than wiring a dependency into the wrong slot.
    return new ProvideSignInPresenterFactory(viewModelModule, contentActionsProvider, navigationHelperProvider, languageManagerProvider, resumePointServiceProvider, networkStatusStoreProvider, downloadActionsProvider, convivaParamsFactoryProvider, lowPowerModelProvider);
  }

  /**
   * Static form for callers already holding all eight dependencies; the result goes through
   * Preconditions.checkNotNull.
   */
  public static SignInPresenter provideSignInPresenter(ViewModelModule instance,
      ContentActions contentActions, NavigationHelper navigationHelper,
      LanguageManager languageManager, ResumePointService resumePointService,
      NetworkStatusStore networkStatusStore, DownloadActions downloadActions,
      ConvivaParamsFactory convivaParamsFactory, LowPowerModel lowPowerModel) {
    // The eight values reach createContentViewModel in the order they were received. checkNotNull
    // throws NullPointerException if the module returns null.
    return Preconditions.checkNotNull(instance.createContentViewModel(contentActions, navigationHelper, languageManager, resumePointService, networkStatusStore, downloadActions, convivaParamsFactory, lowPowerModel));
  }

  /**
   * Calls to get() are independent: two presenters share a dependency only if that provider itself
   * returns the same instance.
   */
  @Override
  public SignInPresenter get() {
    // Java evaluates arguments left to right, so providers are asked in declared order,
    // contentActions first and lowPowerModel last. If one throws, the later ones are never asked.
    return provideSignInPresenter(viewModelModule, contentActionsProvider.get(), navigationHelperProvider.get(), languageManagerProvider.get(), resumePointServiceProvider.get(), networkStatusStoreProvider.get(), downloadActionsProvider.get(), convivaParamsFactoryProvider.get(), lowPowerModelProvider.get());
  }
}
