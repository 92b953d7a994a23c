/*
 * Robolectric tests that sign in through AuthActions against a local Backend and check what
 * SessionManager does with the token. Each test builds its API client with api(), wired to the
 * same SessionManager, so a token stored at sign-in is the one later requests send and a refreshed
 * token is written back into that session. A second SessionManager on the same Application shows
 * what was persisted. setUp makes Rx main-thread work run inline so the blocking calls return.
 * tearDown stops the backend, resets the Rx hooks and clears the token-lifetime property that one
 * test sets.
 */
package core;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.model3.AccessToken;
import app.model3.SubscriptionSsoResponse;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.util.NetworkUtils;
import axis.android.sdk.service.api.AccountApi;
import backend.Backend;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/** The session's token: issued at sign-in, kept across restarts, sent as the bearer, refreshed when expired. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTokenTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Work scheduled on the Android main thread runs at once on the calling thread, so
        // blockingGet and blockingFirst return without a looper being pumped.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        backend = Backend.start();
        app = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        backend.stop();
        RxAndroidPlugins.reset();
        // One test sets how long issued tokens last; clearing it here keeps that setting out of
        // later tests.
        System.clearProperty("backend.tokenSeconds");
    }

    /**
     * Both base URLs point at the local backend, and the given session is passed in so requests
     * carry its token and any refresh updates it.
     */
    private ApiHandler api(SessionManager session) {
        return new ApiHandler(new AxisHttpClient(app), new AxisRetrofit(backend.apiUrl(), backend.apiUrl()), session);
    }

    /**
     * Blocks on the sign-in; a failure comes out of blockingGet as a RuntimeException whose cause
     * the wrong-password test inspects.
     */
    private List<AccessToken> signIn(SessionManager session, String password) {
        return new AuthActions(api(session), session)
                .authorizeAccount(TokenRequestUtils.getCatalogueToken("viewer@example.com", password))
                .blockingGet();
    }

    @Test
    public void theSignInTokenIsKeptAndSentAsTheBearer() throws Exception {
        SessionManager session = new SessionManager(app);
        signIn(session, "secret123");

        assertTrue(session.isAccountAuthorized());
        String aat = session.getAccountAccessTokenValue();
        assertFalse(aat.isEmpty());
        // A fresh SessionManager reads only what the first one stored, so this stands for an app
        // restart.
        SessionManager restarted = new SessionManager(app);
        assertTrue(restarted.isAccountAuthorized());
        assertEquals(aat, restarted.getAccountAccessTokenValue());

        // GET account carries accountAuth/Catalog: the stand-in answers only with that bearer
        AccountApi accountApi = api(restarted).createService(AccountApi.class);
        assertEquals("acc-1", accountApi.getAccount(null, "en").blockingFirst().body().getId());
    }

    @Test
    public void aWrongPasswordIsABadRequestAndStoresNothing() {
        SessionManager session = new SessionManager(app);
        try {
            signIn(session, "wrong");
            // AssertionError is an Error, not a RuntimeException, so the catch below does not
            // swallow it and the test fails if sign-in succeeds.
            throw new AssertionError("expected the sign-in to fail");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof AxisApiException);
            // The pair's second element is the HTTP status taken from the failed response.
            assertEquals(HttpResponseCode.BAD_REQUEST, NetworkUtils.getServiceErrorWithResponse(e.getCause()).second);
        }
        // A rejected sign-in must leave the session unauthorized.
        assertFalse(session.isAccountAuthorized());
    }

    @Test
    public void anExpiredRefreshableTokenIsRefreshedBeforeTheRequest() throws Exception {
        // A negative lifetime makes the first token already expired, 60 seconds before it was
        // issued.
        System.setProperty("backend.tokenSeconds", "-60");
        SessionManager session = new SessionManager(app);
        signIn(session, "secret123");
        String expired = session.getAccessToken("UserAccount", "Catalog").getValue();
        // Raised before the request so the token obtained by the refresh is valid.
        System.setProperty("backend.tokenSeconds", "3600");

        AccountApi accountApi = api(session).createService(AccountApi.class);
        // A 200 shows the request went through, which needs the expired token to have been
        // replaced first.
        assertEquals(200, accountApi.getAccount(null, "en").blockingFirst().code());
        AccessToken renewed = session.getAccessToken("UserAccount", "Catalog");
        assertNotNull(renewed);
        assertNotEquals(expired, renewed.getValue());
        assertFalse(session.isJWTTokenExpired(renewed.getValue(), 0));
    }

    @Test
    public void signingOutClearsTheSession() throws Exception {
        SessionManager session = new SessionManager(app);
        signIn(session, "secret123");
        // A second stored token is set so the test shows clearSession drops it too.
        session.setCleengToken(new com.google.gson.Gson().fromJson("{\"value\": \"store\"}", SubscriptionSsoResponse.class));
        session.clearSession();

        assertFalse(session.isAccountAuthorized());
        assertNull(session.getCleengToken());
        // A new manager checks that the persisted state was cleared, not only the in-memory
        // fields.
        assertFalse(new SessionManager(app).isAccountAuthorized());
        // After clearing, the token value reads as an empty string rather than null.
        assertEquals("", session.getAccountAccessTokenValue());
    }
}
