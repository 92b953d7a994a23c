/*
 * Builds the page layer by hand on a bare Application. A ConfigModel is fed a three-entry site
 * map. The PageModel holds the route stack and emits page-change events, and PageActions resolves
 * a path against the site map and updates that model. setUp subscribes a TestObserver to the
 * model's update action before any test call, so each test sees its (action, path) pairs in order
 * and then checks them and the stack.
 */
package pages;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.core.util.Pair;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.functional.PlaybackRequestFactory;
import app.logging.TimberLogger;
import app.model3.AppConfig;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.SiteMapLookup;
import axis.log.AndroidLogger;
import axis.log.LogManager;
import io.reactivex.observers.TestObserver;

/** How a page change reaches the screens: the action and path that MainActivity follows, and the route stack. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationRulesTest {
    private PageActions pages;
    private PageModel model;
    private TestObserver<Pair<PageModel.Action, String>> changes;

    @Before
    public void setUp() {
        // Installs the default logger for the models built below.
        LogManager.setDefaultLogger(new AndroidLogger(new TimberLogger()), false);
        Application app = ApplicationProvider.getApplicationContext();
        SessionManager session = new SessionManager(app);
        ConfigModel config = new ConfigModel(session);
        // Only these three paths exist. The movie path takes an id segment, and the
        // personalization page uses the Static template.
        config.setAppConfig(new Gson().fromJson("{\"general\": {\"customFields\": {}}, \"sitemap\": ["
                + "{\"path\": \"/\", \"key\": \"Home\", \"template\": \"Home\"},"
                + "{\"path\": \"/movie/{id}\", \"key\": \"Movie Detail\", \"template\": \"Movie Detail\"},"
                + "{\"path\": \"/personalizationsports\", \"key\": \"PersonalizationSports\", \"template\": \"Static\"}]}",
                AppConfig.class), "phone");
        model = new PageModel(config);
        ProfileModel profile = new ProfileModel();
        // no request is made: the page changes read only the site map
        ApiHandler api = new ApiHandler(new AxisHttpClient(app), new AxisRetrofit("http://localhost/", "http://localhost/"), session);
        pages = new PageActions(api, model, new SiteMapLookup(config), new AccountModel(profile, config, session), session, null);
        // The subscription is taken after construction, so only events from the test's own calls
        // are recorded.
        changes = model.getUpdateAction().test();
    }

    @Test
    public void aPathInTheSiteMapIsPushedWithTheActionOfItsTemplate() {
        // changePage returns true for a path the site map knows, and the map passed here becomes
        // the route's query parameters.
        assertTrue(pages.changePage("/movie/m1", false, Collections.singletonMap("season", "2")));
        assertTrue(pages.changePage("/personalizationsports", false));

        // The Movie Detail template yields PAGE_CHANGED, and the Static one yields
        // STATIC_PAGE_CHANGED.
        changes.assertValues(Pair.create(PageModel.Action.PAGE_CHANGED, "/movie/m1"),
                Pair.create(PageModel.Action.STATIC_PAGE_CHANGED, "/personalizationsports"));
        // Popping removes the static page and leaves the movie route on top, with its template and
        // its season parameter.
        model.popPageRouteStack();
        assertEquals("Movie Detail", model.getPageRoute().getTemplate());
        assertEquals("2", model.getPageRoute().getQueryParams().get("season"));
    }

    @Test
    public void anUnknownPathChangesNothing() {
        pages.changePage("/movie/m1", false);

        // An unknown path returns false, emits no event and leaves the current route as it was.
        assertFalse(pages.changePage("/nowhere/at/all", false));
        changes.assertValueCount(1);
        assertEquals("/movie/m1", model.getPageRoute().getPath());
    }

    @Test
    public void theLandingPageStartsANewStack() {
        pages.changePage("/movie/m1", false);
        pages.changePage("/movie/m2", false);

        // The landing page replaces the two movie routes instead of stacking on them, so one pop
        // empties the stack.
        pages.changeToLandingPage();

        assertEquals("/", model.getPageRoute().getPath());
        model.popPageRouteStack();
        assertTrue(model.isPageRouteStackEmpty());
    }

    @Test
    public void aWatchRequestIsKeptUnderItsPathForThePlayer() {
        PlaybackRequestFactory<String, String, String> request = PlaybackRequestFactory.create("m1", "trailer", null);

        // A watch page emits its own action but is not pushed on the route stack. Its request is
        // kept under its exact path and returned as the same instance; any other path finds
        // nothing.
        pages.changeToWatchPage("/watch/m1", request, null);

        changes.assertValue(Pair.create(PageModel.Action.WATCH_PAGE_CHANGED, "/watch/m1"));
        assertSame(request, model.getWatchPageRoute("/watch/m1").get().getExtras());
        assertTrue(model.getWatchPageRoute("/watch/m2").isEmpty());
        assertTrue(model.isPageRouteStackEmpty());
    }
}
