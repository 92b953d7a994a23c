package axis.android.sdk.client.page;

import android.os.Bundle;

import app.functional.PlaybackRequestFactory;
import app.model3.NavEntry;
import app.model3.Page;
import app.page.PageTemplate;
import app.timing.SchedulerTransformers;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.service.api.AppApi;

import axis.log.LogManager;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads pages from the API and moves the user between them: each change resolves the path against
 * the site map and pushes the route on the page model, which announces it to the screen that
 * shows pages.
 */
public class PageActions {
    private static final String TAG = PageActions.class.getSimpleName();

    private final AppApi appApi;
    private final PageModel pageModel;
    private final SiteMapLookup siteMapLookup;
    private final AccountModel accountModel;
    private final SessionManager sessionManager;
    private final AnalyticsActions analyticsActions;

    public PageActions(ApiHandler apiHandler, PageModel pageModel, SiteMapLookup siteMapLookup,
                       AccountModel accountModel, SessionManager sessionManager,
                       AnalyticsActions analyticsActions) {
        this.appApi = apiHandler.createService(AppApi.class);
        this.pageModel = pageModel;
        this.siteMapLookup = siteMapLookup;
        this.accountModel = accountModel;
        this.sessionManager = sessionManager;
        this.analyticsActions = analyticsActions;
    }

    public PageModel getPageModel() {
        return pageModel;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * A page already loaded under the same path is served from the page model.
     */
    public Single<Page> getPage(PageParams pageParams) {
        return getPage(pageParams, true);
    }

    public Single<Page> getPage(PageParams pageParams, boolean useCache) {
        Page cached = pageModel.getPage(pageParams.getPath());
        if (useCache && cached != null) {
            return Single.just(cached);
        }
        return appApi.getPage(pageParams.getPath(), null, null, null,
                pageParams.getItemDetailExpand(), pageParams.getItemDetailSelectSeason(), null, null,
                BaseApiParams.getDevice(), accountModel.getSubscription(),
                accountModel.getSegmentationTags(), pageParams.getFeaturedFlags(),
                sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .doOnNext(page -> pageModel.addPage(pageParams.getPath(), page))
                .singleOrError();
    }

    /**
     * Null when the path is not in the site map.
     */
    public PageRoute getPageRoute(String path, boolean isRoot, Map<String, String> queryParams) {
        PageRoute pageRoute = siteMapLookup.lookupPageRoute(path);
        if (pageRoute != null) {
            pageRoute.setRoot(isRoot);
            pageRoute.addQueryParams(queryParams);
        }
        return pageRoute;
    }

    public PageRoute lookupPageRouteWithKey(String key) {
        return siteMapLookup.lookupPageRouteWithKey(key);
    }

    /**
     * The navigation entries whose paths are in the site map, each with its root route, in order.
     */
    public List<NavBarPageRoute> getValidFeaturedPageRoutes(List<NavEntry> navEntries) {
        List<NavBarPageRoute> routes = new ArrayList<>();
        for (NavEntry navEntry : navEntries) {
            PageRoute pageRoute = getPageRoute(navEntry.getPath(), true, null);
            if (pageRoute != null) {
                routes.add(new NavBarPageRoute(pageRoute, navEntry));
            }
        }
        return routes;
    }

    /**
     * False when the path is not in the site map. With clearStack the page becomes the root of
     * a new stack.
     */
    public boolean changePage(String path, boolean clearStack) {
        return changePage(path, clearStack, null);
    }

    public boolean changePage(String path, boolean clearStack, Map<String, String> queryParams) {
        PageRoute pageRoute = getPageRoute(path, clearStack, queryParams);
        if (pageRoute == null) {
            LogManager.getDefaultLogger().warn(TAG, "No page in the site map for " + path);
            return false;
        }
        pushRoute(pageRoute);
        return true;
    }

    /**
     * Shows a route built by the caller, such as a static page under a path of its own.
     */
    public void changePageWithRoute(String path, boolean clearStack, PageRoute pageRoute) {
        pageRoute.setRoot(clearStack);
        pushRoute(pageRoute);
    }

    public void changeToStaticPage(String path, PageRoute pageRoute) {
        pageModel.pushPageRoute(pageRoute, PageModel.Action.STATIC_PAGE_CHANGED);
    }

    /**
     * Stores the playback request under the item's watch path for the player to pick up.
     */
    public void changeToWatchPage(String path, PlaybackRequestFactory extras, Bundle bundleExtras) {
        PageRoute pageRoute = getPageRoute(path, false, null);
        if (pageRoute == null) {
            pageRoute = new PageRoute(null, path, null, null, null);
        }
        pageRoute.setExtras(extras);
        pageRoute.setBundleExtras(bundleExtras);
        pageModel.pushWatchPageRoute(pageRoute);
    }

    /**
     * Back to the home page, as the root of a new stack.
     */
    public void changeToLandingPage() {
        PageRoute home = lookupPageRouteWithKey("Home");
        if (home != null) {
            changePage(home.getPath(), true);
        }
    }

    public void clearCache() {
        pageModel.clearPageCache();
    }

    private void pushRoute(PageRoute pageRoute) {
        boolean isStatic = PageTemplate.STATIC_TEMPLATE == PageTemplate.fromString(pageRoute.getTemplate());
        pageModel.pushPageRoute(pageRoute, isStatic ? PageModel.Action.STATIC_PAGE_CHANGED : PageModel.Action.PAGE_CHANGED);
    }
}
