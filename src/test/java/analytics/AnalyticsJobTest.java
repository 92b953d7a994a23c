/*
 * Drives the whole app through the AppHarness rule: it launches with or without a deep link, feeds
 * in pushes, tab changes and task removal, then checks the screen shown and the events that
 * AnalyticsRoutes.CAPTURED collected. CAPTURED is static and shared by every test, so forgetEvents
 * empties it before each one. viewedPaths empties it after reading, so a test compares only the
 * page views reported since its last check. captured() leaves the map intact, so repeated calls
 * see events pile up.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.todtv.tod.R;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import analytics.events2.BrowseEvent;
import app.model3.Page;
import app.payload.PayloadEvent;
import axis.android.sdk.app.FCMService;
import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.app.startup.ui.StartupActivity;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.app.BeinApplication;
import axis.android.sdk.client.app.AppClosedEventService;
import axis.android.sdk.client.page.PageRoute;
import backend.AnalyticsRoutes;
import shell.AppHarness;

/** Push notifications, deep links, analytics and the app-closed report from the program's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {
    /**
     * Every test reaches the app, its current screen, its services and its clicks through this
     * rule, and calls settle after an action before asserting on its result.
     */
    @Rule
    public AppHarness app = new AppHarness();

    @Before
    public void forgetEvents() {
        // CAPTURED is static, so without this an earlier test's events would show up in captured()
        // and viewedPaths() here.
        AnalyticsRoutes.CAPTURED.clear();
    }

    /** The event types the metrics endpoint has captured, oldest first per partition. */
    private static List<String> captured() {
        // Flattens every partition's list into one list of type names; order across partitions
        // follows the map's value order, so tests only check membership with contains.
        List<String> types = new ArrayList<>();
        for (List<JsonObject> events : AnalyticsRoutes.CAPTURED.values()) {
            for (JsonObject event : events) {
                types.add(event.get("type").getAsString());
            }
        }
        return types;
    }

    /** The page that MainActivity shows over its tabs is the item's page (its path in the stand-in's data). */
    private void assertItemPageShown() {
        assertTrue(app.describe(), app.current() instanceof MainActivity);
        // The page fragment lives in R.id.page_container; null means no page was attached, and the
        // message prints the fragment list to show what was.
        Fragment page = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.page_container);
        assertNotNull(app.fragments().toString(), page);
        // The route comes from the fragment's own arguments under "page_route", so this checks
        // what the page was built for.
        assertEquals("/movie/m1", ((PageRoute) page.requireArguments().getParcelable("page_route")).getPath());
    }

    @Test
    public void anInsiderPushOpensItsLink() throws Exception {
        // Started without a link, so the push is handled by an app that is already running.
        app.launch(null);
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        // Only ins_dl_internal carries the item link and ins_dl_url_scheme is empty, so the tap
        // below shows the internal link is the one followed.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("source", "Insider")
                .addData("title", "Tonight").addData("ins_dl_url_scheme", "").addData("ins_dl_internal", "tod://item/m1")
                .build());
        NotificationManager notifications = (NotificationManager) app.application().getSystemService(Context.NOTIFICATION_SERVICE);

        // Sending the first posted notification's content intent acts as the user's tap.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        app.settle();

        assertItemPageShown();
    }

    @Test
    public void anItemLinkOpensTheItemPageAndRefreshThenGoesHome() {
        Uri link = Uri.parse("tod://item/m1");
        // Resolving a browsable VIEW intent shows the manifest sends the link scheme to
        // StartupActivity, which then has to route on to MainActivity.
        ResolveInfo handler = app.application().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE), 0);
        assertEquals(StartupActivity.class.getName(), handler.activityInfo.name);

        app.launch(link);

        assertItemPageShown();
        // Opens the drawer from its menu item; animate lets it finish opening so the hard-refresh
        // entry can be found and clicked by its text.
        shadowOf(app.current()).clickMenuItem(R.id.action_drawer);
        app.animate();
        app.click(app.current().getString(R.string.drawer_hard_refresh));
        assertTrue(app.describe(), app.current() instanceof MainActivity);
        // After the hard refresh the app is still on MainActivity but no page is attached to the
        // container, which is how going home is observed here.
        assertNull(app.fragments().toString(), ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.page_container));
    }

    @Test
    public void aWatchLinkWhileSignedOutOpensTheRegistrationPage() {
        List<Intent> browsed = new ArrayList<>();
        // Outgoing browser intents are collected instead of launched, so the test can read the URL
        // the app would open.
        app.browser = browsed::add;

        app.launch(Uri.parse("tod://watch/m1"));

        assertEquals(app.describe(), 1, browsed.size());
        Uri page = browsed.get(0).getData();
        // A signed-out watch link must lead to exactly one browser page, the OAuth authorize
        // endpoint.
        assertTrue(page.toString(), page.getPath().endsWith("/oauth2/v2.0/authorize"));
        // the flow travels in the OAuth state (Base64 JSON)
        String state = new String(Base64.getMimeDecoder().decode(page.getQueryParameter("state")), StandardCharsets.UTF_8);
        // Matches the decoded JSON as text in its compact form, with no space after the colon,
        // rather than parsing it.
        assertTrue(state, state.contains("\"flow\":\"Register\""));
    }

    /** The paths of the pages reported viewed since the last check, then forgets the events. */
    private static List<String> viewedPaths() {
        List<String> paths = new ArrayList<>();
        for (List<JsonObject> events : AnalyticsRoutes.CAPTURED.values()) {
            for (JsonObject event : events) {
                // Only PAGE_VIEWED events count; the path is read from context.page.path, and an
                // event missing either object would throw here instead of being skipped.
                if (PayloadEvent.EventType.PAGE_VIEWED.getValue().equals(event.get("type").getAsString())) {
                    paths.add(event.getAsJsonObject("context").getAsJsonObject("page").get("path").getAsString());
                }
            }
        }
        // Clearing makes each call return only the views since the previous call, which the tab
        // and dynamic-page checks rely on.
        AnalyticsRoutes.CAPTURED.clear();
        return paths;
    }

    @Test
    public void theStartIsReportedToTheMetricsEndpointAndTheTrackers() {
        // The returned activity is kept so its tab bar can be driven below.
        Activity screen = app.launch(null);

        assertTrue(captured().toString(), captured().contains(PayloadEvent.EventType.APP_READY.getValue()));
        List<String> tagged = new ArrayList<>();
        // The same start must also be tagged in Insider under the name app_ready.
        for (InsiderEvent event : Insider.Instance.getTaggedEvents()) {
            tagged.add(event.getName());
        }
        assertTrue(tagged.toString(), tagged.contains("app_ready"));
        // Takes the first event of whichever partition the map yields first, so any captured event
        // is expected to carry the session's app block.
        JsonObject appInfo = AnalyticsRoutes.CAPTURED.values().iterator().next().get(0)
                .getAsJsonObject("context").getAsJsonObject("session").getAsJsonObject("app");
        assertEquals(appInfo.toString(), "4.2.1", appInfo.get("version").getAsString());
        assertEquals(appInfo.toString(), "me.streaming.example/api/", appInfo.get("env").getAsString());
        // the tab on screen, after the language code; not the tab loaded beside it
        assertEquals(Collections.singletonList("/en/"), viewedPaths());
        ((TabLayout) screen.findViewById(R.id.home_nav_tabs)).getTabAt(1).select();
        // After tab 1 is selected, settle lets the newly shown page report its view before the
        // next read.
        app.settle();
        assertEquals(Collections.singletonList("/en/sports"), viewedPaths());
    }

    @Test
    public void aPagePathWithoutItsSlashFollowsTheLanguageCodeAfterOne() {
        app.launch(null);
        // Discards the start's page views so only the dynamic view below is compared.
        viewedPaths();
        // The path "movies" has no leading slash; the expected "/en/movies" shows a slash is put
        // between the language code and the path.
        Page page = new Gson().fromJson("{\"id\": \"p\", \"path\": \"movies\", \"title\": \"Movies\"}", Page.class);

        ((BeinApplication) app.application()).getContentActions().getAnalyticsActions()
                .createBrowseEvent(BrowseEvent.BrowseEventType.PAGE_VIEWED_DYNAMIC, new AnalyticsUiModel().page(page));
        app.settle();

        assertEquals(Collections.singletonList("/en/movies"), viewedPaths());
    }

    @Test
    public void removingTheTaskReportsTheAppClosed() {
        app.launch(null);
        AppClosedEventService service = (AppClosedEventService) app.service(AppClosedEventService.class);
        // Starting alone must not report APP_CLOSED, so the later check proves task removal caused
        // it.
        assertFalse(captured().contains(PayloadEvent.EventType.APP_CLOSED.getValue()));

        // Task removal must report both APP_CLOSED and APP_TERMINATED.
        service.onTaskRemoved(new Intent());
        app.settle();

        List<String> types = captured();
        assertTrue(types.toString(), types.contains(PayloadEvent.EventType.APP_CLOSED.getValue()));
        assertTrue(types.toString(), types.contains(PayloadEvent.EventType.APP_TERMINATED.getValue()));
    }
}
