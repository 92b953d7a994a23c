/*
 * Holds every application-wide object and hands them out. The constructor copies the builder's
 * modules and gives each binding a provider, so nothing is created until something asks for it,
 * and from then on the same instance comes back. Providers read each other through fields, so the
 * order of assignment does not matter, e.g. analyticsModel reads accountContentHelper, which is
 * assigned later. The dispatching injector's class-keyed map is built on first use: injectors()
 * adds the shell screens' entries and then calls each part's register. inject(MainApplication)
 * gives the application the injector and a few bindings, and the public accessors let the part
 * classes reach the same instances.
 */
package di;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import app.account2.ProfileSettingsStore;
import app.auth.AuthFlowManager;
import app.auth.azure.AzureAuthenticationHelper;
import app.cache.CacheConfigFactory;
import app.cache.CacheModule;
import app.cache.CacheProvider;
import app.content.NavigationHelper;
import app.deeplink.DeepLinkViewModel;
import app.deeplink.SignInPresenter;
import app.di.AccountIdMapperFactory;
import app.di.StorageSpaceRuleFactory;
import app.di.DownloadActionsFactory;
import app.di.DownloadDaoFactory;
import app.di.DownloadDatabaseFactory;
import app.di.DownloadModule;
import app.di.DownloadManagerFacadeFactory;
import app.di2.AppModule;
import app.di2.AuthStateFactory;
import app.di2.AzureAuthenticationHelperFactory;
import app.di2.AuthFlowManagerFactory;
import app.di4.AudioManagerFactory;
import app.di4.ChromecastModule;
import app.di4.MainActivitySubcomponent;
import app.di4.AccountContentFragmentSubcomponent;
import app.di4.BeinAccountContentFragmentSubcomponent;
import app.di4.LanguageSelectorDialogSubcomponent;
import app.di4.PlaybackControllerFactory;
import app.di4.PlaybackModule;
import app.di4.ProvideCastManagerFactory;
import app.di4.ProvideChainPlayPresenterFactory;
import app.di4.ProvidePlaybackAnalyticsTrackerFactory;
import app.di4.ProvideSignInPresenterFactory;
import app.di4.ProvideConvivaParamsFactoryFactory;
import app.di4.ProvidePlaybackAuthorisationServiceFactory;
import app.di4.ProvidePlaybackHelperFactory;
import app.di4.ProvideDialogLauncherFactory;
import app.di4.ProvidePageFragmentFactoryFactory;
import app.di4.ProvideViewModelProviderFactory;
import app.di4.StartupFragmentSubcomponent;
import app.di4.ViewModelModule;
import app.download.db.DownloadDao;
import axis.android.sdk.downloads.db.DownloadDatabase;
import app.download.di.DrmMediaSourceFactory;
import app.download.di.ExoDownloadManager;
import app.download.di.StorageSpaceRule;
import app.download2.DownloadRequestManager;
import app.download2.DownloadRequestManagerProvider;
import app.download3.DownloadActions;
import app.entitlement.EntitlementChecker;
import app.download.di.DownloadManagerFacade;
import app.download3.AccountIdMapper;
import app.injection.PartnersViewModel;
import app.injection.ServiceFactory;
import app.network.NetworkMonitor;
import app.network.NetworkStatusStore;
import app.page.PageFragmentFactory;
import app.playback.tracking.PlaybackAnalyticsTracker;
import app.playback2.PlaybackPresenter;
import app.startup.StartupFragmentMembersInjector;
import app.startup2.StartupViewModel;
import app.ui4.ViewModelFactories;
import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.MainApplicationInjector;
import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.app.home.ui.MainActivity_MembersInjector;
import axis.android.sdk.app.startup.ui.StartupBeinFragment;
import axis.android.sdk.app.drawer.fragment.AccountContentFragment_MembersInjector;
import axis.android.sdk.app.drawer.fragment.BeinAccountContentFragment;
import app.dialog2.LanguageSelectorDialog;
import providers.ContentHelperProvider;
import providers.ContentSyncFactory;
import axis.android.sdk.chromecast.CastManager;
import axis.android.sdk.chromecast.ChromecastHelper;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.BeinEntitlementsService;
import axis.android.sdk.client.account.EntitlementsService;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.di.AccountModule;
import axis.android.sdk.client.account.di.AccountModule_ProvideAccountActionsFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideAccountContentHelperFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideAccountModelFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideAuthActionsFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideEntitlementServiceFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideProfileActionsFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideProfileModelFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideResumePointServiceFactory;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.analytics.di.AnalyticsModule;
import axis.android.sdk.client.analytics.di.AnalyticsModule_ProvideAnalyticsActionsFactory;
import axis.android.sdk.client.analytics.di.AnalyticsModule_ProvideAnalyticsDataMapperFactory;
import axis.android.sdk.client.analytics.di.AnalyticsModule_ProvideAnalyticsEventMapperFactory;
import axis.android.sdk.client.analytics.di.AnalyticsModule_ProvideAnalyticsModelFactory;
import axis.android.sdk.client.analytics.di.AnalyticsModule_ProvideAnalyticsServiceFactory;
import axis.android.sdk.client.analytics.mappers.AnalyticsContextMapper_Factory;
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper;
import axis.android.sdk.client.analytics.mappers.AnalyticsEventMapper;
import axis.android.sdk.client.analytics.mappers.EventActions_Factory;
import axis.android.sdk.client.app.AppLifecycleObserver;
import axis.android.sdk.client.app.BeinApplication_MembersInjector;
import axis.android.sdk.client.app.di.ApplicationModule;
import axis.android.sdk.client.app.di.ApplicationModule_ProvideAppLifecycleObserverFactory;
import axis.android.sdk.client.app.di.ApplicationModule_ProvideApplicationFactory;
import axis.android.sdk.client.app.di.ApplicationModule_ProvidesContextFactory;
import axis.android.sdk.client.app.di.ApplicationModule_ProvidesSessionManagerFactory;
import axis.android.sdk.client.base.di.ApiModule;
import axis.android.sdk.client.base.di.ApiModule_ProvidesApiHandlerFactory;
import axis.android.sdk.client.base.di.ApiModule_ProvidesAxisHttpClientFactory;
import axis.android.sdk.client.base.di.ApiModule_ProvidesAxisRetrofitFactory;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.config.di.ConfigModule;
import axis.android.sdk.client.config.di.ConfigModule_ProvideConfigActionsFactory;
import axis.android.sdk.client.config.di.ConfigModule_ProvideConfigModelFactory;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.di.ContentModule;
import axis.android.sdk.client.content.di.ContentModule_ProvideBillingActionFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideContentActionsFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideItemActionFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideItemModelFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideListActionFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideListModelFactory;
import axis.android.sdk.client.content.di.ContentModule_ProvideVideoActionFactory;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemModel;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.content.listentry.ListModel;
import axis.android.sdk.client.linear.LinearActions;
import axis.android.sdk.client.linear.LinearModel;
import axis.android.sdk.client.linear.di.LinearModule;
import axis.android.sdk.client.linear.di.LinearModule_ProvideLinearActionsFactory;
import axis.android.sdk.client.linear.di.LinearModule_ProvideLinearModelFactory;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.SiteMapLookup;
import axis.android.sdk.client.page.di.PageModule;
import axis.android.sdk.client.page.di.PageModule_ProvidePageActionsFactory;
import axis.android.sdk.client.page.di.PageModule_ProvidePageModelFactory;
import axis.android.sdk.client.page.di.PageModule_ProvideSiteMapLookupFactory;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.client.search.SearchActions;
import axis.android.sdk.client.search.di.SearchModule;
import axis.android.sdk.client.search.di.SearchModule_ProvideSearchActionsFactory;
import axis.android.sdk.client.ui.BeinLanguageManager;
import axis.android.sdk.client.ui.NavigationManager;
import axis.android.sdk.client.ui.di.NavigationModule;
import axis.android.sdk.client.ui.di.NavigationModule_ProvideNavigationManagerFactory;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.commonbein.player.PlaybackHelper;
import axis.android.sdk.common.powermode.LowPowerModel;
import axis.android.sdk.common.powermode.PowerSaveModelReceiver;
import axis.android.sdk.common.powermode.PowerSaveModelReceiver_MembersInjector;
import axis.android.sdk.client.content.billing.BillingActions;
import axis.android.sdk.client.content.itementry.VideoActions;
import net.openid.appauth.AuthState;
import playback2.ChainPlayPresenter;
import app.base.ActivityMembersInjector;
import axis.android.sdk.chromecast.ChromecastManager;
import chromecast.ChromecastManagerFactory;
import conviva.ConvivaParamsFactory;
import dagger.Lazy;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import language.LanguageManager;
import providers.ContentActionsFactory;
import providers.ContentFactoryProvider;
import storage.StorageModule;

/**
 * The application's dependency graph, written by hand as Dagger would generate it: the builder
 * takes the modules that MainApplication passes, the SDK's own modules need no arguments, every
 * binding is an application-wide provider held once (DoubleCheck), built through the existing
 * module factories, and the DispatchingAndroidInjector's map holds one entry per activity,
 * fragment, service and receiver: the shell part's here, every other part's in its
 * di.*Injectors class.
 */
public final class AppComponent implements AndroidInjector<MainApplication> {

    /**
     * Eleven modules come from the builder. The eight below are created here with no arguments,
     * and the builder has no setters for them.
     */
    private final ApplicationModule applicationModule;
    private final ApiModule apiModule;
    private final CacheModule cacheModule;
    private final StorageModule storageModule;
    private final AnalyticsModule analyticsModule;
    private final PlaybackModule playbackModule;
    private final ChromecastModule chromecastSessionModule;
    /**
     * Two modules share the simple name ChromecastModule, so the one from package chromecast is
     * written in full, as is app.di3.CacheModule next to the imported CacheModule.
     */
    private final chromecast.ChromecastModule chromecastManagerModule;
    private final DownloadModule downloadModule;
    private final app.di3.CacheModule downloadCacheModule;
    private final AppModule appModule;
    private final AccountModule accountModule = new AccountModule();
    private final ConfigModule configModule = new ConfigModule();
    private final ContentModule contentModule = new ContentModule();
    private final LinearModule linearModule = new LinearModule();
    private final PageModule pageModule = new PageModule();
    private final SearchModule searchModule = new SearchModule();
    private final NavigationModule navigationModule = new NavigationModule();
    private final ViewModelModule viewModelModule = new ViewModelModule();

    // application, network and session
    private Provider<Application> application;
    /**
     * Each Provider field is assigned exactly once, in the constructor. All but deepLinkViewModel
     * and startupViewModel are wrapped by single.
     */
    private Provider<Context> context;
    private Provider<SessionManager> sessionManager;
    private Provider<AxisRetrofit> axisRetrofit;
    private Provider<AxisHttpClient> axisHttpClient;
    private Provider<ApiHandler> apiHandler;
    private Provider<NetworkStatusStore> networkStatusStore;
    private Provider<NetworkMonitor> networkMonitor;
    private Provider<LowPowerModel> lowPowerModel;
    private Provider<ResourceProvider> resourceProvider;
    // analytics
    private Provider<AnalyticsService> analyticsService;
    private Provider<AnalyticsModel> analyticsModel;
    private Provider<AnalyticsDataMapper> analyticsDataMapper;
    private Provider<AnalyticsEventMapper> analyticsEventMapper;
    private Provider<AnalyticsActions> analyticsActions;
    private Provider<AppLifecycleObserver> appLifecycleObserver;
    // account, config, pages, content
    private Provider<ProfileModel> profileModel;
    private Provider<AccountModel> accountModel;
    private Provider<AuthActions> authActions;
    private Provider<ProfileActions> profileActions;
    private Provider<ResumePointService> resumePointService;
    private Provider<EntitlementsService> entitlementsService;
    private Provider<BeinEntitlementsService> beinEntitlementsService;
    private Provider<AccountActions> accountActions;
    private Provider<AccountContentHelper> accountContentHelper;
    private Provider<ConfigModel> configModel;
    private Provider<ConfigActions> configActions;
    private Provider<PageModel> pageModel;
    private Provider<SiteMapLookup> siteMapLookup;
    private Provider<PageActions> pageActions;
    private Provider<ItemModel> itemModel;
    private Provider<ListModel> listModel;
    private Provider<ItemActions> itemActions;
    private Provider<ListActions> listActions;
    private Provider<VideoActions> videoActions;
    private Provider<BillingActions> billingActions;
    private Provider<LinearModel> linearModel;
    private Provider<LinearActions> linearActions;
    private Provider<SearchActions> searchActions;
    private Provider<ContentActions> contentActions;
    private Provider<NavigationManager> navigationManager;
    // downloads
    private Provider<StorageSpaceRule> storageSpaceRule;
    private Provider<DownloadDatabase> downloadDatabase;
    private Provider<DownloadDao> downloadDao;
    private Provider<DownloadRequestManager> downloadRequestManager;
    private Provider<AccountIdMapper> accountIdMapper;
    private Provider<DownloadManagerFacade> downloadManagerFacade;
    private Provider<Cache> downloadCache;
    private Provider<HttpDataSource.Factory> httpDataSource;
    private Provider<DatabaseProvider> databaseProvider;
    private Provider<DownloadManager> exoDownloadManager;
    private Provider<CacheDataSource.Factory> cacheDataSourceFactory;
    private Provider<DrmMediaSourceFactory> drmMediaSourceFactory;
    private Provider<ExoDownloadManager> downloadTracker;
    private Provider<DownloadActions> downloadActions;
    // playback and Chromecast
    private Provider<PlaybackAnalyticsTracker> playbackAnalyticsTracker;
    private Provider<PlaybackPresenter> playbackPresenter;
    private Provider<PlaybackAuthorisationService> playbackAuthorisationService;
    private Provider<PlaybackHelper> playbackHelper;
    private Provider<AudioManager> audioManager;
    private Provider<ChainPlayPresenter> chainPlayPresenter;
    private Provider<CastManager> castManager;
    private Provider<ChromecastManager> chromecastManager;
    private Provider<ChromecastHelper> chromecastHelper;
    // sign-in (Azure)
    private Provider<AuthFlowManager> authFlowManager;
    /**
     * The field named authorizationService holds an AuthState from the app module.
     */
    private Provider<AuthState> authorizationService;
    private Provider<AzureAuthenticationHelper> azureAuthenticationHelper;
    // the app's view models and helpers
    private Provider<ViewModelFactories> viewModelFactories;
    private Provider<LanguageManager> languageManager;
    private Provider<BeinLanguageManager> beinLanguageManager;
    private Provider<ProfileSettingsStore> profileSettingsStore;
    private Provider<NavigationHelper> navigationHelper;
    private Provider<ConvivaParamsFactory> convivaParamsFactory;
    private Provider<PageFragmentFactory> pageFragmentFactory;
    private Provider<SignInPresenter> signInPresenter;
    private Provider<DeepLinkViewModel> deepLinkViewModel;
    private Provider<PartnersViewModel> partnersViewModel;
    private Provider<StartupViewModel> startupViewModel;
    /**
     * The injector is built once, on the first get(), which also runs injectors().
     */
    private Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjector;

    /**
     * The modules are copied first because the lambdas below read the module fields. No lambda
     * runs during construction, so every field a lambda refers to is assigned by the time any
     * get() happens.
     */
    private AppComponent(Builder builder) {
        applicationModule = builder.applicationModule;
        apiModule = builder.apiModule;
        cacheModule = builder.cacheModule;
        storageModule = builder.storageModule;
        analyticsModule = builder.analyticsModule;
        playbackModule = builder.playbackModule;
        chromecastSessionModule = builder.chromecastSessionModule;
        chromecastManagerModule = builder.chromecastManagerModule;
        downloadModule = builder.downloadModule;
        downloadCacheModule = builder.downloadCacheModule;
        appModule = builder.appModule;

        // single only stores the lambda; the application object is fetched from the module on the
        // first get().
        application = single(() -> ApplicationModule_ProvideApplicationFactory.provideApplication(applicationModule));
        context = single(() -> ApplicationModule_ProvidesContextFactory.providesContext(applicationModule));
        sessionManager = single(() -> ApplicationModule_ProvidesSessionManagerFactory.providesSessionManager(applicationModule));
        axisRetrofit = single(() -> ApiModule_ProvidesAxisRetrofitFactory.providesAxisRetrofit(apiModule));
        axisHttpClient = single(() -> ApiModule_ProvidesAxisHttpClientFactory.providesAxisHttpClient(apiModule, application.get()));
        // Unless they already exist, the first get() here builds the application, the HTTP client,
        // the Retrofit wrapper and the session manager, in that order, and then the API handler.
        apiHandler = single(() -> ApiModule_ProvidesApiHandlerFactory.providesApiHandler(apiModule,
                axisHttpClient.get(), axisRetrofit.get(), sessionManager.get()));
        // The network status store comes from the cache module through CacheConfigFactory.
        // networkMonitor comes from CacheProvider with that store, so both use the one store.
        networkStatusStore = single(() -> CacheConfigFactory.provideCacheConfig(cacheModule));
        networkMonitor = single(() -> CacheProvider.provideCache(cacheModule, networkStatusStore.get()));
        // lowPowerModel is made directly from the application; contentActions, signInPresenter and
        // PowerSaveModelReceiver's entry all take this one instance.
        lowPowerModel = single(() -> new LowPowerModel(application.get()));
        // A method reference binds storageModule when this line runs, so a null storage module
        // throws NullPointerException here, at build(), not at first use.
        resourceProvider = single(storageModule::provideResourceProvider);

        // The analytics service shares the HTTP client and the Retrofit wrapper with apiHandler.
        analyticsService = single(() -> AnalyticsModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(
                analyticsModule, axisHttpClient.get(), axisRetrofit.get(), context.get()));
        // analyticsModel reads accountContentHelper, pageModel and configModel, which are assigned
        // further down. This works because get() runs only after construction, and it means the
        // first analytics request also builds the account side.
        analyticsModel = single(() -> AnalyticsModule_ProvideAnalyticsModelFactory.provideAnalyticsModel(analyticsModule,
                accountContentHelper.get(), pageModel.get(), sessionManager.get(), context.get(), configModel.get()));
        analyticsDataMapper = single(() -> AnalyticsModule_ProvideAnalyticsDataMapperFactory.provideAnalyticsDataMapper(
                analyticsModule, AnalyticsContextMapper_Factory.newInstance(analyticsModel.get()), configModel.get()));
        // The event mapper gets analyticsModel and the data mapper directly, and again inside an
        // EventActions that its factory makes from the same two instances.
        analyticsEventMapper = single(() -> AnalyticsModule_ProvideAnalyticsEventMapperFactory.provideAnalyticsEventMapper(
                analyticsModule, analyticsModel.get(), analyticsDataMapper.get(),
                EventActions_Factory.newInstance(analyticsModel.get(), analyticsDataMapper.get())));
        analyticsActions = single(() -> AnalyticsModule_ProvideAnalyticsActionsFactory.provideAnalyticsActions(
                analyticsModule, analyticsService.get(), analyticsModel.get(), analyticsEventMapper.get()));
        // The lifecycle observer goes to the application in inject. Building it pulls in
        // analyticsActions, and through that the analytics service, model and event mapper.
        appLifecycleObserver = single(() -> ApplicationModule_ProvideAppLifecycleObserverFactory.provideAppLifecycleObserver(
                applicationModule, analyticsActions.get()));

        // profileModel needs no other binding; accountModel combines it with configModel and the
        // session manager.
        profileModel = single(() -> AccountModule_ProvideProfileModelFactory.provideProfileModel(accountModule));
        accountModel = single(() -> AccountModule_ProvideAccountModelFactory.provideAccountModel(accountModule,
                profileModel.get(), configModel.get(), sessionManager.get()));
        // authActions needs only apiHandler and the session manager; profileActions and
        // accountActions both take this instance.
        authActions = single(() -> AccountModule_ProvideAuthActionsFactory.provideAuthActions(accountModule,
                apiHandler.get(), sessionManager.get()));
        profileActions = single(() -> AccountModule_ProvideProfileActionsFactory.provideProfileActions(accountModule,
                apiHandler.get(), sessionManager.get(), profileModel.get(), accountModel.get(), authActions.get()));
        // resumePointService rests on profileActions and the profile model; accountActions,
        // chainPlayPresenter and signInPresenter all take this one instance.
        resumePointService = single(() -> AccountModule_ProvideResumePointServiceFactory.provideResumePointService(
                accountModule, profileActions.get(), profileModel.get()));
        entitlementsService = single(() -> AccountModule_ProvideEntitlementServiceFactory.provideEntitlementService(
                accountModule, accountModel.get()));
        // beinEntitlementsService is a new EntitlementChecker over the account model, not a module
        // method. accountActions below takes it alongside the module's entitlementsService.
        beinEntitlementsService = single(() -> new EntitlementChecker(accountModel.get()));
        // accountActions takes eight bindings, so unless they already exist its first get() builds
        // apiHandler, accountModel, authActions, profileActions, resumePointService and both
        // entitlement services.
        accountActions = single(() -> AccountModule_ProvideAccountActionsFactory.provideAccountActions(accountModule,
                apiHandler.get(), sessionManager.get(), accountModel.get(), authActions.get(), profileActions.get(),
                resumePointService.get(), entitlementsService.get(), beinEntitlementsService.get()));
        // The account content helper is built on accountActions and profileActions; many later
        // bindings and injector entries take it.
        accountContentHelper = single(() -> AccountModule_ProvideAccountContentHelperFactory.provideAccountContentHelper(
                accountModule, accountActions.get(), profileActions.get()));
        // configModel needs only the session manager, yet pageModel, siteMapLookup, accountModel
        // and analyticsModel all read it, so most paths build it early.
        configModel = single(() -> ConfigModule_ProvideConfigModelFactory.provideConfigModel(configModule, sessionManager.get()));
        // configActions reads analyticsActions, while analyticsModel reads configModel rather than
        // configActions.
        configActions = single(() -> ConfigModule_ProvideConfigActionsFactory.provideConfigActions(configModule,
                apiHandler.get(), accountModel.get(), configModel.get(), sessionManager.get(), analyticsActions.get()));
        pageModel = single(() -> PageModule_ProvidePageModelFactory.providePageModel(pageModule, configModel.get()));
        siteMapLookup = single(() -> PageModule_ProvideSiteMapLookupFactory.provideSiteMapLookup(pageModule, configModel.get()));
        // pageActions, itemActions, listActions and videoActions each take apiHandler, the session
        // manager, the account model and analyticsActions.
        pageActions = single(() -> PageModule_ProvidePageActionsFactory.providePageActions(pageModule, apiHandler.get(),
                pageModel.get(), siteMapLookup.get(), accountModel.get(), sessionManager.get(), analyticsActions.get()));
        itemModel = single(() -> ContentModule_ProvideItemModelFactory.provideItemModel(contentModule));
        // The item and list models need no inputs; itemActions and listActions each take their
        // own.
        listModel = single(() -> ContentModule_ProvideListModelFactory.provideListModel(contentModule));
        itemActions = single(() -> ContentModule_ProvideItemActionFactory.provideItemAction(contentModule, apiHandler.get(),
                sessionManager.get(), accountModel.get(), itemModel.get(), pageModel.get(), analyticsActions.get()));
        listActions = single(() -> ContentModule_ProvideListActionFactory.provideListAction(contentModule, apiHandler.get(),
                sessionManager.get(), accountModel.get(), listModel.get(), pageModel.get(), analyticsActions.get()));
        videoActions = single(() -> ContentModule_ProvideVideoActionFactory.provideVideoAction(contentModule, apiHandler.get(),
                sessionManager.get(), accountModel.get(), pageModel.get(), analyticsActions.get()));
        // billingActions takes no account model, only apiHandler, the session manager and
        // analyticsActions.
        billingActions = single(() -> ContentModule_ProvideBillingActionFactory.provideBillingAction(contentModule,
                apiHandler.get(), sessionManager.get(), analyticsActions.get()));
        linearModel = single(() -> LinearModule_ProvideLinearModelFactory.provideLinearModel(linearModule));
        // linearActions takes its own linear model plus apiHandler, the session manager and the
        // account model.
        linearActions = single(() -> LinearModule_ProvideLinearActionsFactory.provideLinearActions(linearModule,
                apiHandler.get(), sessionManager.get(), accountModel.get(), linearModel.get()));
        // searchActions is not among contentActions' inputs; it is built only when searchActions()
        // is called.
        searchActions = single(() -> SearchModule_ProvideSearchActionsFactory.provideSearchActions(searchModule,
                apiHandler.get(), sessionManager.get(), accountModel.get()));
        // contentActions gathers thirteen bindings, from the page, config, account, list, item,
        // video, linear and billing actions to the low power model, so its first get() builds most
        // of the graph above.
        contentActions = single(() -> ContentModule_ProvideContentActionsFactory.provideContentActions(contentModule,
                pageActions.get(), configActions.get(), accountActions.get(), listActions.get(), itemActions.get(),
                videoActions.get(), analyticsActions.get(), profileActions.get(), resourceProvider.get(),
                networkStatusStore.get(), linearActions.get(), billingActions.get(), lowPowerModel.get()));
        // The navigation manager needs only the page model.
        navigationManager = single(() -> NavigationModule_ProvideNavigationManagerFactory.provideNavigationManager(
                navigationModule, pageModel.get()));

        storageSpaceRule = single(() -> StorageSpaceRuleFactory.provideStorageSpaceRule(downloadModule));
        // The download database needs the context. Its DAO feeds the download request manager,
        // which both the download manager facade and downloadActions take.
        downloadDatabase = single(() -> DownloadDatabaseFactory.provideDownloadDatabase(downloadModule, context.get()));
        downloadDao = single(() -> DownloadDaoFactory.provideDownloadDao(downloadModule, downloadDatabase.get()));
        // The request manager is made by DownloadRequestManagerProvider from the DAO, not by the
        // download module.
        downloadRequestManager = single(() -> DownloadRequestManagerProvider.createManager(downloadDao.get()));
        // The account id mapper reads the account content helper, so the download bindings pull in
        // the account side.
        accountIdMapper = single(() -> AccountIdMapperFactory.provideAccountIdMapper(downloadModule, accountContentHelper.get()));
        downloadManagerFacade = single(() -> DownloadManagerFacadeFactory.provideDownloadManagerFacade(downloadModule,
                sessionManager.get(), downloadRequestManager.get(), accountIdMapper.get(), accountContentHelper.get()));
        // The ExoPlayer cache, the HTTP data source factory and the database provider come from
        // the download cache module. The download manager and the cache data source factory share
        // them.
        downloadCache = single(() -> downloadCacheModule.provideCache(context.get()));
        // This method reference binds downloadCacheModule when the constructor runs, so a null
        // module throws here, at build().
        httpDataSource = single(downloadCacheModule::provideHttpDataSourceFactory);
        databaseProvider = single(() -> downloadCacheModule.provideDatabaseProvider(context.get()));
        // ExoPlayer's DownloadManager takes the context, the database provider, the cache and the
        // HTTP source; exoDownloadManager() returns this one instance.
        exoDownloadManager = single(() -> downloadCacheModule.provideDownloadManager(context.get(),
                databaseProvider.get(), downloadCache.get(), httpDataSource.get()));
        cacheDataSourceFactory = single(() -> downloadCacheModule.provideCacheDataSourceFactory(context.get(),
                downloadCache.get(), httpDataSource.get()));
        // The DRM media source factory takes the cache data source factory, which is built on the
        // same cache.
        drmMediaSourceFactory = single(() -> downloadCacheModule.provideDownloadHelperFactory(context.get(),
                cacheDataSourceFactory.get()));
        // downloadTracker, typed ExoDownloadManager, combines ExoPlayer's DownloadManager with the
        // facade, the DRM factory and the storage space rule.
        downloadTracker = single(() -> downloadCacheModule.provideDownloadTracker(context.get(), exoDownloadManager.get(),
                downloadManagerFacade.get(), drmMediaSourceFactory.get(), storageSpaceRule.get()));
        // downloadActions takes twelve bindings, including contentActions, so its first get()
        // builds both the download chain and most of the content side.
        downloadActions = single(() -> DownloadActionsFactory.provideDownloadActions(downloadModule, context.get(),
                downloadTracker.get(), downloadRequestManager.get(), accountContentHelper.get(), accountIdMapper.get(),
                sessionManager.get(), networkStatusStore.get(), axisHttpClient.get(), storageSpaceRule.get(),
                accountActions.get(), itemActions.get(), contentActions.get()));

        // The playback tracker, presenter, authorisation service and helper all come from the
        // playback module and all take contentActions; the presenter also takes downloadActions.
        playbackAnalyticsTracker = single(() -> ProvidePlaybackAnalyticsTrackerFactory.providePlaybackAnalyticsTracker(playbackModule,
                contentActions.get()));
        playbackPresenter = single(() -> PlaybackControllerFactory.providePlaybackController(playbackModule,
                playbackAnalyticsTracker.get(), contentActions.get(), downloadActions.get()));
        playbackAuthorisationService = single(() -> ProvidePlaybackAuthorisationServiceFactory
                .providePlaybackAuthorisationService(playbackModule, contentActions.get()));
        playbackHelper = single(() -> ProvidePlaybackHelperFactory.providePlaybackHelper(playbackModule,
                playbackAuthorisationService.get(), contentActions.get()));
        // The audio manager comes from the playback module, built with the application.
        audioManager = single(() -> AudioManagerFactory.provideAudioManager(playbackModule, application.get()));
        chainPlayPresenter = single(() -> ProvideChainPlayPresenterFactory.provideChainPlayPresenter(chromecastSessionModule,
                contentActions.get(), resumePointService.get()));
        // castManager wraps chainPlayPresenter, so MainActivity's cast manager and cast menu work
        // over the same presenter instance.
        castManager = single(() -> ProvideCastManagerFactory.provideCastManager(chromecastSessionModule,
                chainPlayPresenter.get()));
        // chromecastManager comes from the chromecast package's module, not from the one behind
        // chainPlayPresenter and castManager; chromecastHelper is made directly from the
        // application.
        chromecastManager = single(() -> ChromecastManagerFactory.provideChromecastManager(chromecastManagerModule));
        chromecastHelper = single(() -> new ChromecastHelper(application.get()));

        authFlowManager = single(() -> AuthFlowManagerFactory.provideAuthFlowManager(appModule));
        authorizationService = single(() -> AuthStateFactory.provideAuthState(appModule));
        // The authentication helper combines the auth flow manager and the AuthState, both from
        // the app module.
        azureAuthenticationHelper = single(() -> AzureAuthenticationHelperFactory.provideAzureAuthenticationHelper(appModule,
                authFlowManager.get(), authorizationService.get()));

        // viewModelFactories is a plain new instance, held once; the page and startup entries ask
        // it for factories.
        viewModelFactories = single(ViewModelFactories::new);
        // languageManager reads configActions, so the first language request builds the config
        // side.
        languageManager = single(() -> storageModule.provideLanguageManager(configActions.get(), sessionManager.get()));
        beinLanguageManager = single(storageModule::provideBeinLanguageManager);
        profileSettingsStore = single(() -> storageModule.provideProfileSettingsStore(contentActions.get(),
                downloadActions.get()));
        // navigationHelper is whatever ContentFactoryProvider.provide returns for a new
        // ContentActionsFactory and the shared content actions.
        navigationHelper = single(() -> ContentFactoryProvider.provide(new ContentActionsFactory(), contentActions.get()));
        // convivaParamsFactory and pageFragmentFactory come from the view-model module alone;
        // MainActivity receives the page fragment factory.
        convivaParamsFactory = single(() -> ProvideConvivaParamsFactoryFactory.provideConvivaParamsFactory(viewModelModule));
        pageFragmentFactory = single(() -> ProvidePageFragmentFactoryFactory.providePageFragmentFactory(viewModelModule));
        // signInPresenter takes eight bindings, including downloadActions and languageManager. It
        // is the dependency given to MvpdActivity and MainActivity's app manager, and
        // partnersViewModel below takes it too.
        signInPresenter = single(() -> ProvideSignInPresenterFactory.provideSignInPresenter(viewModelModule,
                contentActions.get(), navigationHelper.get(), languageManager.get(), resumePointService.get(),
                networkStatusStore.get(), downloadActions.get(), convivaParamsFactory.get(), lowPowerModel.get()));
        // one per MainActivity, cleared with it (its link relay goes with it)
        deepLinkViewModel = () -> new DeepLinkViewModel(contentActions.get(), playbackHelper.get());
        // partnersViewModel is held once, so MainActivity's MVPD manager and the partner sign-in
        // fragment get the same instance.
        partnersViewModel = single(() -> ServiceFactory.newInstance(application.get(), contentActions.get(),
                signInPresenter.get()));
        // This provider is not wrapped by single: every get() makes a new StartupViewModel, so
        // each StartupBeinFragment injection gets a fresh one.
        startupViewModel = () -> new StartupViewModel(networkStatusStore.get(), contentActions.get(),
                languageManager.get(), beinLanguageManager.get(), downloadActions.get());

        // The second, string-keyed map is empty, so lookups go by class only; injectors() runs on
        // the first get(), not in the constructor.
        dispatchingAndroidInjector = single(() -> DispatchingAndroidInjector_Factory.newInstance(injectors(),
                new HashMap<>()));
    }

    /**
     * The builder starts with every module unset.
     */
    public static Builder builder() {
        return new Builder();
    }

    /** An entry of the injector map: the screen's members are set by the given injector. */
    static <T> Provider<AndroidInjector.Factory<?>> injector(AndroidInjector<T> injector) {
        // The factory ignores the instance it is created for and returns the same injector every
        // time, so an entry holds no per-screen state; the cast to the factory type is unchecked.
        return () -> (AndroidInjector.Factory<T>) instance -> injector;
    }

    /**
     * DoubleCheck runs the lambda on the first get() and returns that object from then on. It
     * locks, so two threads asking at once still get one instance.
     */
    private static <T> Provider<T> single(Provider<T> provider) {
        return DoubleCheck.provider(provider);
    }

    /**
     * Runs once, through dispatchingAndroidInjector. The map is a plain HashMap filled in order,
     * so a part that puts a class already present replaces the earlier entry.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectors() {
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
        // Each injection of the startup fragment builds a view model provider from the shared
        // factories and a new StartupViewModel.
        map.put(StartupBeinFragment.class, injector((StartupFragmentSubcomponent) fragment -> {
            StartupFragmentMembersInjector.injectViewModelFactory(fragment,
                    ProvideViewModelProviderFactory.provideViewModelProvider(viewModelFactories.get(), startupViewModel.get()));
            StartupFragmentMembersInjector.injectChromecastHelper(fragment, chromecastHelper.get());
        }));
        // Of the ten members, only the deep link handler is new at each injection; the others are
        // the component's held instances, with the auth helper passed as a Lazy.
        map.put(MainActivity.class, injector((MainActivitySubcomponent) activity -> {
            ActivityMembersInjector.injectNavigationManager(activity, navigationManager.get());
            MainActivity_MembersInjector.injectPlaybackHelper(activity, playbackHelper.get());
            MainActivity_MembersInjector.injectMvpdManager(activity, partnersViewModel.get());
            MainActivity_MembersInjector.injectAccountContentHelper(activity, accountContentHelper.get());
            MainActivity_MembersInjector.injectAppManager(activity, signInPresenter.get());
            MainActivity_MembersInjector.injectCastManager(activity, castManager.get());
            MainActivity_MembersInjector.injectFragmentFactory(activity, pageFragmentFactory.get());
            MainActivity_MembersInjector.injectDeepLinkHandler(activity, deepLinkViewModel.get());
            MainActivity_MembersInjector.injectCastMenu(activity, chainPlayPresenter.get());
            // The Lazy wraps the held provider, so the helper is built only when the activity
            // first calls get(), and it is the same instance azureAuthenticationHelper() gives
            // elsewhere.
            MainActivity_MembersInjector.injectAuthServiceProvider(activity, DoubleCheck.lazy(azureAuthenticationHelper));
        }));
        // The drawer's account panel gets the members of its base class, AccountContentFragment.
        AccountContentFragmentSubcomponent accountContent = fragment -> AccountContentFragment_MembersInjector.injectViewModel(
                fragment, ContentHelperProvider.provideSdk(new ContentSyncFactory(), contentActions.get(), accountContentHelper.get()));
        // accountContent is one lambda per injectors() call, used as the subclass's subcomponent
        // through a method reference. Each injection passes what ContentHelperProvider.provideSdk
        // returns for a new ContentSyncFactory.
        map.put(BeinAccountContentFragment.class, injector((BeinAccountContentFragmentSubcomponent) accountContent::inject));
        // The dialog's entry injects nothing, but its presence lets the dispatching injector find
        // a factory for the class.
        map.put(LanguageSelectorDialog.class, injector((LanguageSelectorDialogSubcomponent) dialog -> { }));
        // The lambda's declared parameter type, rather than a subcomponent cast, fixes the
        // injected type as PowerSaveModelReceiver, which gets the single low power model.
        map.put(PowerSaveModelReceiver.class, injector((PowerSaveModelReceiver receiver) ->
                PowerSaveModelReceiver_MembersInjector.injectLowPowerModel(receiver, lowPowerModel.get())));
        // Each part receives this component so it can reach the accessors; the parts run in this
        // order, after the shell's entries.
        CoreInjectors.register(this, map);
        PagesInjectors.register(this, map);
        AccountInjectors.register(this, map);
        PlayerInjectors.register(this, map);
        DownloadsInjectors.register(this, map);
        EpgBillingInjectors.register(this, map);
        AnalyticsInjectors.register(this, map);
        return map;
    }

    @Override
    public void inject(MainApplication instance) {
        // The members injector receives providers rather than values, with
        // dispatchingAndroidInjector given for two of its six inputs, and it takes from them what
        // it sets.
        BeinApplication_MembersInjector.create(dispatchingAndroidInjector, appLifecycleObserver,
                dispatchingAndroidInjector, networkMonitor, analyticsService, contentActions).injectMembers(instance);
        // This second call sets contentActions through MainApplication's own injector, using the
        // held instance that the base class's injector also receives.
        MainApplicationInjector.injectContentActions(instance, contentActions.get());
    }

    // What the parts' injector entries use: one accessor per application-wide binding.

    public Application application() { return application.get(); }
    /**
     * Apart from dialogLauncher and azureAuthenticationHelper, each accessor calls get() on a held
     * provider, so the first call builds the binding and its inputs and later calls return the
     * same object.
     */
    public Context context() { return context.get(); }
    public SessionManager sessionManager() { return sessionManager.get(); }
    public ApiHandler apiHandler() { return apiHandler.get(); }
    public AxisHttpClient axisHttpClient() { return axisHttpClient.get(); }
    public NetworkStatusStore networkStatusStore() { return networkStatusStore.get(); }
    public NetworkMonitor networkMonitor() { return networkMonitor.get(); }
    public LowPowerModel lowPowerModel() { return lowPowerModel.get(); }
    public ResourceProvider resourceProvider() { return resourceProvider.get(); }
    public AnalyticsService analyticsService() { return analyticsService.get(); }
    public AnalyticsActions analyticsActions() { return analyticsActions.get(); }
    public AccountModel accountModel() { return accountModel.get(); }
    public AccountActions accountActions() { return accountActions.get(); }
    public ProfileActions profileActions() { return profileActions.get(); }
    public ResumePointService resumePointService() { return resumePointService.get(); }
    public AccountContentHelper accountContentHelper() { return accountContentHelper.get(); }
    public ConfigActions configActions() { return configActions.get(); }
    public PageActions pageActions() { return pageActions.get(); }
    public ItemActions itemActions() { return itemActions.get(); }
    public ListActions listActions() { return listActions.get(); }
    public LinearActions linearActions() { return linearActions.get(); }
    public SearchActions searchActions() { return searchActions.get(); }
    public ContentActions contentActions() { return contentActions.get(); }
    public PartnersViewModel partnersViewModel() { return partnersViewModel.get(); }
    /**
     * dialogLauncher is not held: each call asks the playback module's factory again.
     */
    public app.util.DialogLauncher dialogLauncher() { return ProvideDialogLauncherFactory.provideDialogLauncher(playbackModule); }
    public NavigationManager navigationManager() { return navigationManager.get(); }
    public DownloadActions downloadActions() { return downloadActions.get(); }
    public DownloadManager exoDownloadManager() { return exoDownloadManager.get(); }
    public ExoDownloadManager downloadTracker() { return downloadTracker.get(); }
    public DownloadManagerFacade downloadManagerFacade() { return downloadManagerFacade.get(); }
    public ConfigModel configModel() { return configModel.get(); }
    public PageModel pageModel() { return pageModel.get(); }
    public PlaybackPresenter playbackPresenter() { return playbackPresenter.get(); }
    public PlaybackHelper playbackHelper() { return playbackHelper.get(); }
    public AudioManager audioManager() { return audioManager.get(); }
    public ChainPlayPresenter chainPlayPresenter() { return chainPlayPresenter.get(); }
    public ChromecastManager chromecastManager() { return chromecastManager.get(); }
    public ChromecastHelper chromecastHelper() { return chromecastHelper.get(); }
    public BeinEntitlementsService beinEntitlementsService() { return beinEntitlementsService.get(); }
    /**
     * Each call returns a new Lazy, but all of them read the same held provider, so every caller
     * ends up with one helper.
     */
    public Lazy<AzureAuthenticationHelper> azureAuthenticationHelper() { return DoubleCheck.lazy(azureAuthenticationHelper); }
    public ViewModelFactories viewModelFactories() { return viewModelFactories.get(); }
    public LanguageManager languageManager() { return languageManager.get(); }
    public ProfileSettingsStore profileSettingsStore() { return profileSettingsStore.get(); }
    public NavigationHelper navigationHelper() { return navigationHelper.get(); }
    public SignInPresenter signInPresenter() { return signInPresenter.get(); }
    public PageFragmentFactory pageFragmentFactory() { return pageFragmentFactory.get(); }

    /**
     * The setters store modules without checks, and build() hands the builder to the constructor.
     * A module left unset is null there: storageModule and downloadCacheModule then fail at
     * build() through their method references, and the others fail only when a binding that reads
     * them is first requested.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;
        private ApiModule apiModule;
        private CacheModule cacheModule;
        private StorageModule storageModule;
        private AnalyticsModule analyticsModule;
        private PlaybackModule playbackModule;
        private ChromecastModule chromecastSessionModule;
        private chromecast.ChromecastModule chromecastManagerModule;
        private DownloadModule downloadModule;
        private app.di3.CacheModule downloadCacheModule;
        private AppModule appModule;

        private Builder() {
        }

        /**
         * Each setter returns the builder so calls can be chained; calling one twice keeps the
         * last module.
         */
        public Builder applicationModule(ApplicationModule module) { applicationModule = module; return this; }
        public Builder apiModule(ApiModule module) { apiModule = module; return this; }
        public Builder cacheModule(CacheModule module) { cacheModule = module; return this; }
        public Builder storageModule(StorageModule module) { storageModule = module; return this; }
        public Builder analyticsModule(AnalyticsModule module) { analyticsModule = module; return this; }
        public Builder playbackModule(PlaybackModule module) { playbackModule = module; return this; }
        public Builder chromecastSessionModule(ChromecastModule module) { chromecastSessionModule = module; return this; }
        public Builder chromecastManagerModule(chromecast.ChromecastModule module) { chromecastManagerModule = module; return this; }
        public Builder downloadModule(DownloadModule module) { downloadModule = module; return this; }
        public Builder downloadCacheModule(app.di3.CacheModule module) { downloadCacheModule = module; return this; }
        public Builder appModule(AppModule module) { appModule = module; return this; }

        /**
         * Each build() makes a new component with its own held instances, so two components built
         * this way share none of them.
         */
        public AppComponent build() {
            return new AppComponent(this);
        }
    }
}
