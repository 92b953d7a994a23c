/*
 * A view model for a sign-in screen that also serves navigation, language, download, dialog and
 * analytics needs, mostly by delegating to ContentActions and the sub-actions it hands out. init
 * computes a startup state from whether config is loaded and from connectivity, and isOffline
 * reads that state. The sign-in calls return Rx types with analytics side effects attached.
 * Response failures reach the ResponseListener onError overloads, which map HTTP and SSO codes to
 * SignInState values and post them. Navigation routes are rebuilt from config on every call, with
 * a single Home entry as the fallback.
 */
package app.deeplink;

import android.content.Context;
import android.os.Bundle;

import axis.android.sdk.app.templates.page.signin.SignInPresenter.SignInState;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.account.auth.SsoErrorCode;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.page.NavBarPageRoute;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.client.util.RegionsHelper;
import axis.android.sdk.common.powermode.LowPowerModel;
import axis.log.LogManager;

import app.base.BaseDataViewModel;
import app.billing.ErrorDialogMapper;
import app.callbacks.UnaryAction;
import app.content.NavigationHelper;
import app.dialog.CommonUtils;
import app.download.DownloadItem;
import app.download3.DownloadActions;
import app.downloads.DownloadDialogFactory;
import app.downloads.DownloadStatusPresenter;
import app.functional.CursorResource;
import app.functional.PlaybackRequestFactory;
import app.functional.Quintet;
import app.model2.StringPair;
import app.model3.AppConfig;
import app.model3.AppConfigGeneral;
import app.model3.BeinAppConfigRegional;
import app.model3.ItemDetail;
import app.model3.ItemSummary;
import app.model3.Navigation;
import app.model3.NavEntry;
import app.model3.Page;
import app.model3.ProfileDetail;
import app.model3.PushNotifications;
import app.model3.RegionEndpoints;
import app.model3.SingleSignOnRequest;
import app.model4.CachedContent;
import app.network.NetworkStatusStore;
import app.page.StaticPageTemplate;
import app.ui2.ViewUtils;
import app.util.CustomFields;
import app.util.StringUtils;

import analytics.events2.AppEvent;
import analytics.events2.BrowseEvent;
import analytics.events2.HighlightVideoEvent;
import analytics.events2.ItemEvent;
import analytics.events2.UserEvent;

import conviva.ConvivaParams;
import conviva.ConvivaParamsFactory;
import conviva.PlaybackFields;

import language.LanguageManager;

import androidx.core.util.Pair;

import com.todtv.tod.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementing ResponseListener lets getResponseWrapper pass this instance along, so network
 * failures return through the two onError overloads below.
 */
public class SignInPresenter extends BaseDataViewModel<SignInState> implements ResponseListener {
    private final ContentActions contentActions;
    private final NavigationHelper preferences;
    private final LanguageManager appSettings;
    private final ResumePointService resumePointService;
    private final ResourceProvider resourceProvider;
    private final AnalyticsActions analyticsActions;
    private final AccountActions accountActions;
    private final DownloadActions sessionManager;
    private final ConvivaParamsFactory convivaTracker;
    private final LowPowerModel powerModeManager;
    private String pendingPageId;
    private boolean pendingNavigation;
    /**
     * Set by selectNavigationItem; while null, getCurrentPage resolves the first navigation route
     * instead.
     */
    private PageRoute selectedPageRoute;

    /**
     * Created lazily by startFlow and reused by later calls; pauseFlow stops it and stopFlow
     * disposes it.
     */
    protected DownloadStatusPresenter flow;
    /**
     * One-shot id: fetchPendingItem consumes it and clears it.
     */
    private String pendingItemId;
    /**
     * Null until init runs, so isOffline returns false before then.
     */
    private State2 state;

    public SignInPresenter(ContentActions contentActions,
                           NavigationHelper preferences,
                           LanguageManager appSettings,
                           ResumePointService resumePointService,
                           NetworkStatusStore networkStatusStore,
                           DownloadActions sessionManager,
                           ConvivaParamsFactory convivaTracker,
                           LowPowerModel powerModeManager) {
        // The resource provider, analytics actions and account actions are read from
        // contentActions once, here. getAccountModel and isCastingDisabled instead look the
        // account model up on each call.
        super(networkStatusStore);
        this.contentActions = contentActions;
        this.preferences = preferences;
        this.appSettings = appSettings;
        this.resumePointService = resumePointService;
        this.resourceProvider = contentActions.getResourceProvider();
        this.analyticsActions = contentActions.getAnalyticsActions();
        this.accountActions = contentActions.getAccountActions();
        this.sessionManager = sessionManager;
        this.convivaTracker = convivaTracker;
        this.powerModeManager = powerModeManager;
    }

    private static void dismissSupportDialog(ButtonAction action) {
    }

    private static void dismissDialog(ButtonAction action) {
    }

    private AccountModel getAccountModel() {
        return contentActions.getAccountActions().getAccountModel();
    }

    private static void dismissStringDialog(ButtonAction action) {
    }

    /**
     * Navigates only when the loaded item has a non-empty path, and keeps the page stack
     * (clearStack false).
     */
    private void onItemLoaded(ItemDetail itemDetail) throws Exception {
        if (!StringUtils.isNullOrEmpty(itemDetail.getPath())) {
            changePage(itemDetail.getPath(), false);
        }
    }

    /**
     * Error consumer for fetchPendingItem: the failure is only logged, nothing is posted to
     * observers, and the cleared pending id is not restored.
     */
    private static void logPageChangeError(Throwable e) throws Exception {
        LogManager.getDefaultLogger().error("Error changing page by id", e);
    }

    private void trackUserIdentified() throws Exception {
        trackUserEvent(UserEvent.UserEventBuilder.USER_IDENTIFIED);
    }

    private void onSignInError(Throwable throwable) throws Exception {
        reportError(throwable, createPageAnalytics());
    }

    /**
     * The profile is not read; a successful SSO sign-in only records the identified event against
     * the current route.
     */
    private void onSsoSuccess(ProfileDetail profile) throws Exception {
        trackUserEvent(UserEvent.UserEventBuilder.USER_IDENTIFIED);
    }

    private void onSsoError(Throwable throwable) throws Exception {
        reportError(throwable, createPageAnalytics());
    }

    /**
     * When a current page route exists, the analytics model carries that route; otherwise it
     * carries the Page that getCurrentPage resolves. In both cases hasNoCredit goes into detail.
     */
    private void trackSignedOut(boolean hasNoCredit) {
        analyticsActions.createUserEvent(UserEvent.UserEventBuilder.USER_SIGNED_OUT, getCurrentPageRoute() != null
                ? (new AnalyticsUiModel().detail(hasNoCredit)).pageRoute(getCurrentPageRoute())
                : (new AnalyticsUiModel()).detail(hasNoCredit).page(getCurrentPage()));
    }

    /**
     * Falls back to the first entry of getNavigationRoutes when nothing is selected; if that list
     * is empty, get(0) throws IndexOutOfBoundsException.
     */
    private Page getCurrentPage() {
        return selectedPageRoute != null ? getPageModel().getPage(selectedPageRoute) : getPageModel().getPage(getNavigationRoutes().get(0).getPageRoute());
    }

    private PageModel getPageModel() {
        return contentActions.getPageActions().getPageModel();
    }

    /**
     * Resolved from the fixed path "/signin" each time, for the static page-view event.
     */
    private PageRoute getSignInPageRoute() {
        return contentActions.getPageActions().getPageRoute("/signin", false, null);
    }

    private SsoErrorCode toSsoErrorCode(Integer code) {
        return SsoErrorCode.fromInt(code);
    }

    /**
     * The lookup key is the SUPPORT_LINK key, an underscore and the upper-cased language of the
     * current tag. For example, "en-GB" gives the language "en" and the suffix "_EN".
     */
    private String getSupportLink() {
        return ListUtils.getCustomProperties(contentActions.getConfigActions().getConfigModel().getGeneral()
                .getCustomFields()).getStringPropertyValue(PropertyKey.SUPPORT_LINK.toString() + "_"
                + Locale.forLanguageTag(getLanguageTag()).getLanguage().toUpperCase());
    }

    private AnalyticsUiModel createPageAnalytics() {
        return new AnalyticsUiModel().pageRoute(getCurrentPageRoute());
    }

    /**
     * Does nothing when startFlow has never run.
     */
    public void stopFlow() {
        if (flow != null) {
            flow.dispose();
        }
    }

    /**
     * True only when the route stack is non-empty and the current route is either absent or not a
     * root route.
     */
    public boolean canNavigateBack() {
        return (getPageModel().getPageRoute() == null || !getPageModel().getPageRoute().isRoot()) && !getPageModel().isPageRouteStackEmpty();
    }

    public io.reactivex.Completable getSessionEvents() {
        return sessionManager.markAllDownloadsError();
    }

    public AccountActions getAccountActions() {
        return accountActions;
    }

    public com.jakewharton.rxrelay2.PublishRelay<AccountModel.Action> getAccountUpdateAction() {
        return getAccountModel().getUpdateAction();
    }

    /**
     * Returns null when the page model has no watch route for the title.
     */
    public Bundle getWatchBundle(String title) {
        CursorResource<PageRoute> route = getPageModel().getWatchPageRoute(title);
        if (!route.isEmpty()) {
            return route.get().getBundleExtras();
        } else {
            return null;
        }
    }

    /**
     * Each map step turns a null result into an empty Optional, so the result is empty when config
     * actions, the config model, the app config or its regional section is missing.
     */
    public com.annimon.stream.Optional<BeinAppConfigRegional> getAppConfigObservable() {
        return com.annimon.stream.Optional.ofNullable(contentActions.getConfigActions())
                .map(ConfigActions::getConfigModel)
                .map(ConfigModel::getAppConfig)
                .map(AppConfig::getRegional);
    }

    public com.jakewharton.rxrelay2.PublishRelay<NetworkStatusStore.ConnectivityState> getAuthStateObservable() {
        return networkMonitor.getStateStream();
    }

    public ContentActions getContentActions() {
        return contentActions;
    }

    /**
     * A subscription object that is not null counts as an active subscription. Competition, sport
     * title and the sport and live flags come from the item's custom fields. The application
     * context must be the app's application class, or the cast throws.
     */
    public ConvivaParams createConvivaSession(Context context, ItemSummary itemSummary, Bundle bundleExtras, boolean isVodPlayer) {
        boolean isUserSubActive = accountActions.getAccountModel().getSubscription() != null;

        PageEntryProperties props = ListUtils.getCustomProperties(itemSummary.getCustomFields());

        String competition = props.getStringPropertyValue(PropertyKey.COMPETITION);
        String sportTitle = props.getStringPropertyValue(PropertyKey.SPORT_TITLE);
        boolean isSport = props.getBooleanPropertyValue(PropertyKey.IS_SPORT);
        boolean isLiveItem = props.getBooleanPropertyValue(PropertyKey.IS_LIVE);

        RegionEndpoints.Region deviceRegion = ((BeinApplication) context.getApplicationContext()).getEnvEndpoints().getRegion();
        // The device type comes from the tablet check, so the same item reports differently on
        // tablets and phones.
        String deviceType = ViewUtils.isTablet(context) ? "android_tablet" : "android_mobile";
        String countryCode = getRegionCode();

        // The arguments are positional, so their order must match the PlaybackFields constructor;
        // the live flag also selects "LIVE" or "VOD" for the stream type.
        PlaybackFields playbackFields = new PlaybackFields(countryCode,
                RegionsHelper.getConvivaFormattedRegionName(context.getApplicationContext(), deviceRegion, contentActions),
                isUserSubActive,
                competition,
                itemSummary.getItemId(),
                itemSummary.getTitle(),
                itemSummary.getType().name(),
                isLiveItem,
                accountActions.getAccessTokenSID(),
                "prod",
                isLiveItem ? "LIVE" : "VOD",
                itemSummary.getCategories(),
                itemSummary.getSubtype(),
                deviceType,
                isSport,
                sportTitle);
        // The effective language code from getRegionCode is passed as the country code, both here
        // and inside playbackFields.
        return convivaTracker.createParams(context, playbackFields,
                countryCode,
                "4.2.1",
                bundleExtras, false);
    }

    public String getSettingsId() {
        return preferences.getNavigationTitle();
    }

    /**
     * The item is requested with full expansion, and the subscription joins compositeDisposable so
     * it ends with the view model. The id is cleared right after subscribing, not after loading,
     * so a second call made before the result arrives does not fetch again.
     */
    public void fetchPendingItem() {
        if (!StringUtils.isNullOrEmpty(pendingItemId)) {
            ItemParams itemParams = new ItemParams(pendingItemId);
            itemParams.setExpandType(ItemParams.ExpandType.ALL);
            compositeDisposable.add(getContentActions().getItemActions().getItem(itemParams).subscribe(this::onItemLoaded, SignInPresenter::logPageChangeError));
            pendingItemId = null;
        }
    }

    public NetworkStatusStore.ConnectivityState getCurrentAuthState() {
        return networkMonitor.getConnectivity();
    }

    public void openStaticPage(String staticPageKey, String cacheKey) {
        contentActions.getPageActions().changeToStaticPage(cacheKey, DownloadDialogFactory
                .createStaticPage(staticPageKey, cacheKey));
    }

    public String getLanguageTag() {
        return appSettings.getLanguageCode();
    }

    /**
     * Does nothing when no page route is registered under the key "Home".
     */
    public void navigateToHome() {
        PageRoute pageRoute = contentActions.getPageActions().lookupPageRouteWithKey("Home");
        if (pageRoute != null) {
            changePage(pageRoute.getPath(), false);
        }
    }

    public String getRegion() {
        return appSettings.findCurrentLanguageName();
    }

    public void navigateToSearch() {
        changePage("/search", false);
    }

    public LowPowerModel.PowerModeState getPowerModeState() {
        return powerModeManager.getState();
    }

    /**
     * Storing an id also raises the pendingNavigation flag.
     */
    public void setPendingPageId(String pendingPageId) {
        this.pendingPageId = pendingPageId;
        pendingNavigation = true;
    }

    public State2 getState() {
        return state;
    }

    public void popPageRoute() {
        getPageModel().popPageRouteStack();
    }

    public String getRegionCode() {
        return appSettings.getEffectiveLanguageCode();
    }

    public void initSdk(Context context) {
        CommonUtils.requestNotificationPermission(context);
    }

    public DownloadActions getSessionManager() {
        return sessionManager;
    }

    /**
     * Nothing runs until the Completable is subscribed. On completion the identified event is
     * tracked; on failure reportError records it with the current page route, and the error still
     * reaches the subscriber because doOnError does not consume it.
     */
    public io.reactivex.Completable requestSettingsToken(String idToken, SingleSignOnRequest.Device device, SingleSignOnRequest.Provider provider, SingleSignOnRequest.WorkflowType workflow) {
        return accountActions.requestSettingsToken(TokenRequestUtils.getSettingsToken(idToken, device, provider, workflow))
                .doOnComplete(this::trackUserIdentified)
                .doOnError(this::onSignInError);
    }

    /**
     * Linear scan of the download list that returns the source of the first cached entry whose id
     * starts with pageKey. This is a prefix match, so a key of "abc" also matches an id of "abcd";
     * returns null when no entry matches.
     */
    public DownloadItem findPageTemplate(String pageKey) {
        for (CachedContent content : sessionManager.getDownloadList()) {
            if (content.getId().startsWith(pageKey)) {
                return content.getSource();
            }
        }
        return null;

    }

    public void setPendingItemId(String pendingItemId) {
        this.pendingItemId = pendingItemId;
    }

    public NavigationHelper getNavigationHelper() {
        return preferences;
    }

    /**
     * Same pattern as requestSettingsToken, but as a Single: success records the identified event
     * and failure is reported while still reaching the subscriber.
     */
    public io.reactivex.Single<ProfileDetail> signInWithCatalogueToken(String token, SingleSignOnRequest.Device device, String deviceId,
                                                          SingleSignOnRequest.Provider provider, PushNotifications.DeviceType deviceType,
                                                          boolean existingSession, SingleSignOnRequest.WorkflowType workflow) {
        return accountActions.signInWithSso(TokenRequestUtils.getCatalogueToken(token, device, deviceId, provider, deviceType, existingSession, workflow))
                .doOnSuccess(this::onSsoSuccess)
                .doOnError(this::onSsoError);
    }

    /**
     * ErrorDialogMapper supplies the title and message from the error text and the
     * language-specific support link, which may be null when config has no entry for that
     * language.
     */
    public MessageDialogUiModel buildSupportDialog(String errorMessage) {
        String supportLink = getSupportLink();

        ErrorDialogMapper.ErrorDialogModel model = ErrorDialogMapper.INSTANCE
                .buildErrorDialog(errorMessage, resourceProvider, supportLink);

        return new MessageDialogUiModel(model.getTitle(),
                model.getMessage(),
                resourceProvider.getString(R.string.dlg_btn_ok),
                SignInPresenter::dismissSupportDialog

        );
    }

    /**
     * The sign-out event is tracked at call time, even if the Completable is never subscribed.
     * andThen runs account sign-out only after pausing downloads completes, so if pausing fails,
     * sign-out is not attempted.
     */
    public io.reactivex.Completable signOut() {
        trackSignedOut(false);
        return sessionManager.pauseAllDownloads()
                .andThen(accountActions.signOut(false));
    }

    /**
     * The pair holds string resource ids: first is the title and second is the message.
     */
    public MessageDialogUiModel buildDialogFromResources(Pair<Integer, Integer> resources) {
        return new MessageDialogUiModel(
                resourceProvider.getString(resources.first),
                resourceProvider.getString(resources.second),
                resourceProvider.getString(R.string.dlg_btn_ok),
                SignInPresenter::dismissDialog
        );
    }

    public void trackStaticPageViewed() {
        analyticsActions.createBrowseEvent(BrowseEvent.BrowseEventType.PAGE_VIEWED_STATIC, (new AnalyticsUiModel()).pageRoute(getSignInPageRoute()));
    }

    /**
     * Same layout as buildDialogFromResources, but the button action comes from the caller.
     */
    public MessageDialogUiModel buildDialog(Pair<Integer, Integer> resources, UnaryAction<ButtonAction> action) {
        return new MessageDialogUiModel(
                resourceProvider.getString(resources.first),
                resourceProvider.getString(resources.second),
                resourceProvider.getString(R.string.dlg_btn_ok),
                action
        );
    }

    /**
     * By default the title is the service-error string and the message is the throwable's own
     * message. A NoConnectivityException replaces both with the offline strings. This dialog has
     * no button action.
     */
    public MessageDialogUiModel buildErrorDialog(Throwable throwable) {
        String title = resourceProvider.getString(R.string.dlg_title_service_error);
        String message = throwable.getMessage();
        if (throwable instanceof NoConnectivityException) {
            title = resourceProvider.getString(R.string.dlg_title_offline_no_connection);
            message = resourceProvider.getString(R.string.dlg_msg_offline_limited_browsing);
        }
        return new MessageDialogUiModel(
                title,
                message,
                resourceProvider.getString(R.string.dlg_btn_ok)
        );
    }

    /**
     * When config has no navigation, the navigation already held by the helper is kept.
     */
    public void applyNavigationConfig() {
        Navigation navigation = contentActions.getConfigActions().getNavigation();
        if (navigation != null) {
            preferences.setNavigation(navigation);
        }
    }

    public MessageDialogUiModel buildStringDialog(Pair<String, String> message) {
        return new MessageDialogUiModel(
                message.first,
                message.second,
                resourceProvider.getString(R.string.dlg_btn_ok),
                SignInPresenter::dismissStringDialog
        );
    }

    /**
     * The new code is saved before the config's language-update flag is raised, so config work
     * triggered by that flag sees the new language.
     */
    public void setLanguage(String languageCode) {
        appSettings.saveLanguageCode(languageCode);
        contentActions.getConfigActions().setupLanguageBeingUpdatedFlag(true);
    }

    /**
     * The index applies to a freshly rebuilt route list, so it must be below that list's size or
     * get throws.
     */
    public void selectNavigationItem(int index) {
        selectedPageRoute = getNavigationRoutes().get(index).getPageRoute();
    }

    /**
     * Routes come only from the navigation header; without a header, the list falls through to the
     * Home fallback below.
     */
    public List<NavBarPageRoute> getNavigationRoutes() {
        List<NavBarPageRoute> navPages = new ArrayList<>();
        Navigation navigation = contentActions.getConfigActions().getNavigation();
        if (navigation != null && navigation.getHeader() != null) {
            navPages = contentActions.getPageActions().getValidFeaturedPageRoutes(navigation.getHeader());
        }
        // fall back to a Home entry when no navigation routes are available
        if (navPages.isEmpty()) {
            PageRoute page = contentActions.getPageActions().lookupPageRouteWithKey("Home");
            if (page != null) {
                NavEntry navEntry = new NavEntry();
                navEntry.setPath(page.getPath());
                navEntry.setLabel(page.convertTitle());
                navPages.add(new NavBarPageRoute(page, navEntry));
            }
        }
        return navPages;
    }

    public List<String> getAvailableLanguages() {
        return appSettings.getLanguageNames();
    }

    public StringPair getLanguageAt(int position) {
        return appSettings.getLanguageAt(position);
    }

    public com.jakewharton.rxrelay2.PublishRelay<LowPowerModel.PowerModeState> getPowerModeObservable() {
        return powerModeManager.observeState();
    }

    /**
     * Returns 0 both for a match at the first position and for no match. For example, with routes
     * "/home" and "/sport", "/sport" gives 1 and "/x" gives 0, so callers that need to tell these
     * apart use hasNavRoute.
     */
    public int indexOfNavRoute(String navRoute) {
        List<NavBarPageRoute> navBarPageRoutes = getNavigationRoutes();
        for (int i = 0; i < navBarPageRoutes.size(); i++) {
            if (StringUtils.contentEquals(navBarPageRoutes.get(i).getNavEntry().getPath(), navRoute)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A new wrapper is built on each call, with this view model as its listener.
     */
    @Override
    public ResponseWrapper getResponseWrapper() {
        return new ResponseWrapper(this, analyticsActions);
    }

    public PageRoute getCurrentPageRoute() {
        return getPageModel().getPageRoute();
    }

    public com.jakewharton.rxrelay2.PublishRelay<Pair<PageModel.Action, String>> getPageUpdateAction() {
        return getPageModel().getUpdateAction();
    }

    /**
     * OFFLINE only when config is not loaded and the connection is down. Loaded config gives READY
     * whatever the connectivity; unloaded config with any other connectivity state gives
     * REQUEST_STARTUP.
     */
    @Override
    public void init() {
        if (!isConfigLoaded() && networkMonitor
                .getConnectivity() == NetworkStatusStore.ConnectivityState.DISCONNECTED) {
            state = State2.OFFLINE;
        } else {
            state = isConfigLoaded() ? State2.READY : State2.REQUEST_STARTUP;
        }
    }

    public ResumePointService getResumePointService() {
        return resumePointService;
    }

    /**
     * Returns null in three cases: no watch route, a first extra that is not a Pair, or an item
     * that is not an ItemSummary. Each of the four strings goes through String.valueOf, so a null
     * pair member becomes "null".
     */
    public Quintet<ItemSummary, String, String, String, String> getWatchPageRouteData(String playerKey) {
        CursorResource<PageRoute> resource = getPageModel().getWatchPageRoute(playerKey);
        if (!resource.isEmpty()) {
            PlaybackRequestFactory pageRouteExtras = resource.get().getExtras();
            if (!(resource.get().getExtras().getFirstExtra() instanceof Pair)) {
                LogManager.getDefaultLogger().warn("PageRoute is not transported properly");
                return null;
            }
            Pair subId = (Pair) resource.get().getExtras().getFirstExtra();
            Pair provId = (Pair) resource.get().getExtras().getSecondExtra();
            try {
                // The ItemSummary cast is inside the try, so a route carrying another item type is
                // logged and yields null instead of throwing.
                return Quintet.of((ItemSummary) pageRouteExtras.getItem(),
                        String.valueOf(subId.first),
                        String.valueOf(subId.second),
                        String.valueOf(provId.first),
                        String.valueOf(provId.second)
                );
            } catch (ClassCastException e) {
                LogManager.getDefaultLogger().warn("PageRoute extras are not transported properly");
                return null;
            }
        } else {
            LogManager.getDefaultLogger().warn("PageRoute is not transported properly");
            return null;
        }
    }

    /**
     * Leaves signed-out users alone; authorized users go through handleSignOut with true.
     */
    public void signOutIfAuthorized() {
        if (isAuthorized()) {
            accountActions.handleSignOut(true);
        }
    }

    /**
     * BAD_REQUEST gives BAD_CREDENTIALS. INVALID_ACCESS_TOKEN gives SSO_ERROR_LINK_ACCOUNTS for
     * the ACCOUNT_NOT_LINKED code, SSO_ERROR_DEFAULT for any other code that maps, and
     * BAD_CREDENTIALS when the code is null or toSsoErrorCode yields null. Every other response
     * code gives SERVICE_ERROR.
     */
    @Override
    public void onError(String message, Integer errorCode, HttpResponseCode httpResponseCode) {
        postError(message, httpResponseCode == HttpResponseCode.BAD_REQUEST ? SignInState.BAD_CREDENTIALS :
                httpResponseCode == HttpResponseCode.INVALID_ACCESS_TOKEN
                        ? errorCode != null && toSsoErrorCode(errorCode) != null
                        ? toSsoErrorCode(errorCode) == SsoErrorCode.ACCOUNT_NOT_LINKED
                        ? SignInState.SSO_ERROR_LINK_ACCOUNTS : SignInState.SSO_ERROR_DEFAULT
                        : SignInState.BAD_CREDENTIALS
                        : SignInState.SERVICE_ERROR);
    }

    /**
     * Stops the running presenter before restarting it, so it is never started twice. The context
     * is used only when the presenter is first created.
     */
    public void startFlow(Context context) {
        pauseFlow();
        if (flow == null) {
            flow = new DownloadStatusPresenter(context, getContentActions(), getSessionManager());
        }
        flow.start();
    }

    public boolean isAuthorized() {
        return accountActions.isAuthorized();
    }

    public boolean isCastingDisabled() {
        return contentActions.getAccountActions().getAccountModel().isCastingDisableForMobile();
    }

    public boolean changePage(String path, boolean clearStack) {
        return contentActions.getPageActions().changePage(path, clearStack);
    }

    /**
     * Exact path comparison, so any other path, including one under "/account/profiles/download",
     * does not count.
     */
    public boolean isDownloadPage() {
        return getCurrentPageRoute() != null
                && getCurrentPageRoute().getPath().equals("/account/profiles/download");
    }

    public void pauseFlow() {
        if (flow != null) {
            flow.stop();
        }
    }

    /**
     * Returns false when the general config section is absent; otherwise the ENABLE_RECAPTCHA
     * custom boolean decides.
     */
    public boolean isRecaptchaEnabled() {
        AppConfigGeneral appConfigGeneral = contentActions.getConfigActions()
                .getConfigModel().getGeneral();
        if (appConfigGeneral != null) {
            return CustomFields.getCustomBoolean(appConfigGeneral.getCustomFields(),
                    PropertyKey.ENABLE_RECAPTCHA.toString());
        }
        return false;
    }

    public void clearPageCache() {
        getPageModel().clearPageCache();
    }

    public boolean isLanguageUpdated() {
        return appSettings.isLanguageSelectionEnabled();
    }

    public boolean isConfigLoaded() {
        return contentActions.getConfigActions().isLoaded();
    }

    public void trackAppEvent(AppEvent.AppEventType appEventType) {
        analyticsActions.createAppEvent(appEventType);
    }

    /**
     * Resolves the path to a route and compares its page summary key with the static key for my
     * downloads; returns false when the route or its summary is missing.
     */
    public boolean isMyDownloadsPage(String pagePath) {
        PageRoute pageRoute = contentActions.getPageActions().getPageRoute(pagePath, false, null);

        if (pageRoute != null && pageRoute.getPageSummary() != null) {
            String staticPageKey = pageRoute.getPageSummary().getKey();
            return StaticPageTemplate.MY_DOWNLOADS.getStaticPageValue().equals(staticPageKey);
        }

        return false;
    }

    /**
     * Mutates the caller's model by setting the current page route on it before the event is sent.
     */
    public void trackHighlightsVideo(HighlightVideoEvent.HighlightVideoType action, AnalyticsUiModel analyticsUiModel) {
        analyticsUiModel.pageRoute(getCurrentPageRoute());
        analyticsActions.createBeinHighlightsVideo(action, analyticsUiModel);
    }

    /**
     * Like indexOfNavRoute, but it reports "not found" explicitly instead of returning 0.
     */
    public boolean hasNavRoute(String navRoute) {
        List<NavBarPageRoute> navBarPageRoutes = getNavigationRoutes();
        int size = navBarPageRoutes.size();
        for (int i = 0; i < size; i++) {
            if (StringUtils.contentEquals(navBarPageRoutes.get(i).getNavEntry().getPath(), navRoute)) {
                return true;
            }
        }
        return false;
    }

    public void trackItemEvent(ItemEvent.ItemAction action, AnalyticsUiModel model) {
        analyticsActions.createItemEvent(action, model);
    }

    public boolean isOffline() {
        //NB: use state and not Connection state
        return state == State2.OFFLINE;
    }

    public void trackUserEvent(UserEvent.UserEventBuilder htmlError) {
        analyticsActions.createUserEvent(htmlError,
                new AnalyticsUiModel().pageRoute(getCurrentPageRoute()));
    }

    /**
     * The single Home fallback gives a size of 1, so this returns false when config has no
     * navigation header routes.
     */
    public boolean hasMultipleNavRoutes() {
        return getNavigationRoutes().size() > 1;
    }

    /**
     * Posts OFFLINE when the connection is down or the failure is a NoConnectivityException, and
     * UNKNOWN_ERROR otherwise. The message may be null for throwables created without one.
     */
    @Override
    public void onError(Throwable throwable) {
        if (isConnected() && !(throwable instanceof NoConnectivityException)) {
            postError(throwable.getMessage(), SignInState.UNKNOWN_ERROR);
        } else {
            postError(throwable.getMessage(), SignInState.OFFLINE);
        }
    }

    /**
     * Assigned only by init; OFFLINE is the value that isOffline checks.
     */
    public enum State2 {READY, REQUEST_STARTUP, OFFLINE}
}
