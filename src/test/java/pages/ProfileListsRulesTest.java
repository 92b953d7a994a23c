/*
 * Exercises a signed-in profile's bookmark and continue-watching actions against a local Backend
 * under Robolectric. Before each test, setUp routes RxJava's main-thread and io work onto the
 * trampoline scheduler, signs in, and loads the profile into a shared ProfileModel. Each test then
 * calls ProfileActions and checks two things: the local model, and the list the server returns.
 * tearDown stops the backend and clears the scheduler hooks, so nothing carries over between
 * tests.
 */
package pages;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model3.ItemList;
import app.model3.ItemSummary;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.util.EnvironmentUtils;
import backend.Backend;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A signed-in profile's bookmarks and continue-watching list, kept in step with the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileListsRulesTest {
    /**
     * A fresh server is started in setUp and stopped in tearDown, so bookmarks and resume points
     * never carry over from one test to the next.
     */
    private Backend backend;
    private ProfileActions profile;
    private ProfileModel model;

    @Before
    public void setUp() throws Exception {
        // The trampoline runs each task on the calling thread, so every blockingGet or
        // blockingAwait below returns only after the whole chain, model updates included, has
        // finished.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        EnvironmentUtils.registerDeviceType("phone_android");
        backend = Backend.start();
        Application app = ApplicationProvider.getApplicationContext();
        SessionManager session = new SessionManager(app);
        // Both base URLs point at the same local backend address.
        ApiHandler api = new ApiHandler(new AxisHttpClient(app), new AxisRetrofit(backend.apiUrl(), backend.apiUrl()), session);
        AuthActions auth = new AuthActions(api, session);
        // Sign-in must finish before getProfile, which needs the session; if it fails, blockingGet
        // throws and setUp fails.
        auth.authorizeAccount(TokenRequestUtils.getCatalogueToken("viewer@example.com", "secret123")).blockingGet();
        model = new ProfileModel();
        // The same model goes into ProfileActions and AccountModel, so the tests read the state
        // the actions write.
        profile = new ProfileActions(api, session, model, new AccountModel(model, new ConfigModel(session), session), auth);
        // Loads the signed-in profile into the model before any test runs.
        profile.getProfile().blockingGet();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Resetting the hooks keeps the replaced schedulers from leaking into other test classes.
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    /**
     * Fetches page 1 of the ContinueWatching list and returns its item ids in the order the server
     * sent them.
     */
    private List<String> continueWatching() {
        ListParams params = new ListParams("ContinueWatching");
        params.setPage(1);
        List<String> ids = new ArrayList<>();
        ItemList list = profile.getContinueWatchingList(params).blockingGet();
        for (ItemSummary item : list.getItems()) {
            ids.add(item.getItemId());
        }
        return ids;
    }

    @Test
    public void aBookmarkIsKeptOnlyOnceTheServerTookIt() {
        // The model is checked only after the server has answered, since blockingGet waits for
        // that answer.
        profile.addBookmark("m1").blockingGet();
        assertTrue(model.isBookmarked("m1"));
        assertEquals("m1", profile.getBookmarksList(new ListParams("Bookmarks")).blockingGet().getItems().get(0).getItemId());

        profile.removeBookmark("m1").blockingAwait();
        assertFalse(model.isBookmarked("m1"));

        // A refused add makes blockingGet rethrow as a RuntimeException. The AssertionError is an
        // Error, not a RuntimeException, so the catch does not swallow it, and an add that
        // succeeds fails the test.
        try {
            profile.addBookmark("no-such-item").blockingGet();
            throw new AssertionError("expected the bookmark to be refused");
        } catch (RuntimeException expected) {
            assertFalse(model.isBookmarked("no-such-item"));
        }
    }

    @Test
    public void aResumePointJoinsContinueWatchingUntilItIsRemoved() {
        // Built over the same actions and model, so resume points and the continue-watching list
        // share one profile.
        ResumePointService resumePoints = new ResumePointService(profile, model);
        resumePoints.setResumePoint("m1", 60, false);
        assertEquals(List.of("m1"), continueWatching());
        assertTrue(resumePoints.hasResumePoint("m1"));

        // recording another one drops the cached page, so the list shows it at once
        resumePoints.setResumePoint("m2", 90, false);
        // The newer resume point comes first: m2, then m1.
        assertEquals(List.of("m2", "m1"), continueWatching());

        // Removing m1 from the list also clears its resume point, while m2 keeps its value of 90.
        profile.removeFromContinueWatching("m1").blockingAwait();
        assertEquals(List.of("m2"), continueWatching());
        assertFalse(resumePoints.hasResumePoint("m1"));
        assertEquals(90, resumePoints.getResumePoint("m2"));
    }
}
