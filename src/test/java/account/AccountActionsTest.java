/*
 * Exercises the account classes without any screen. Each test gets a new Backend server and a
 * fresh set of account objects built through the module's provider methods, with Rx main-thread
 * work run in place. Tests drive calls with blocking waits. They then assert the account model's
 * state and the update actions it emitted, and they read the HTTP code of expected refusals
 * through refusal.
 */
package account;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.entitlement.EntitlementChecker;
import app.model3.ChangePasswordRequest;
import app.model3.ItemDownloadAction;
import app.model3.ItemsDownloadRequest;
import app.model3.PasswordResetEmailRequest;
import app.model3.ProfileCreationRequest;
import app.model3.ProfileSummary;
import app.model3.ProfileUpdateRequest;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.di.AccountModule;
import axis.android.sdk.client.account.di.AccountModule_ProvideAccountActionsFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideAccountContentHelperFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideAccountModelFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideAuthActionsFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideEntitlementServiceFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvidePinHelperFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideProfileActionsFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideProfileModelFactory;
import axis.android.sdk.client.account.di.AccountModule_ProvideResumePointServiceFactory;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.util.NetworkUtils;
import axis.android.sdk.client.config.ConfigModel;
import backend.Backend;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The account jobs below their screens: sign-in and sign-out, the PIN, the password, profiles,
 * devices, account deletion and password reset, through the account classes as AccountModule
 * joins them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountActionsTest {
    private static final String EMAIL = "viewer@example.com";
    private static final String PASSWORD = "secret123";

    private Backend backend;
    private SessionManager session;
    private AccountActions accountActions;
    private AccountContentHelper helper;
    private PinHelper pinHelper;
    /**
     * Filled by the subscription made at the end of setUp; tests only use contains, so order and
     * repeats don't matter.
     */
    private final List<AccountModel.Action> actions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs anything scheduled on the Android main thread at once on the calling thread, so the
        // blocking waits below can return without a looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // A new server per test keeps changed passwords, profiles, devices and deleted accounts
        // from leaking into other tests; tearDown stops it.
        backend = Backend.start();
        Application app = ApplicationProvider.getApplicationContext();
        session = new SessionManager(app);
        // Both URL arguments get the same server address, so every API call in these tests reaches
        // this one server.
        ApiHandler api = new ApiHandler(new AxisHttpClient(app), new AxisRetrofit(backend.apiUrl(), backend.apiUrl()), session);
        AccountModule module = new AccountModule();
        // Built in dependency order: each provider takes objects created on the lines above, so
        // the profile model comes first and the account actions last.
        ProfileModel profileModel = AccountModule_ProvideProfileModelFactory.provideProfileModel(module);
        AccountModel accountModel = AccountModule_ProvideAccountModelFactory.provideAccountModel(module, profileModel,
                new ConfigModel(session), session);
        AuthActions authActions = AccountModule_ProvideAuthActionsFactory.provideAuthActions(module, api, session);
        ProfileActions profileActions = AccountModule_ProvideProfileActionsFactory.provideProfileActions(module, api,
                session, profileModel, accountModel, authActions);
        accountActions = AccountModule_ProvideAccountActionsFactory.provideAccountActions(module, api, session,
                accountModel, authActions, profileActions,
                AccountModule_ProvideResumePointServiceFactory.provideResumePointService(module, profileActions, profileModel),
                AccountModule_ProvideEntitlementServiceFactory.provideEntitlementService(module, accountModel),
                new EntitlementChecker(accountModel));
        helper = AccountModule_ProvideAccountContentHelperFactory.provideAccountContentHelper(module, accountActions, profileActions);
        pinHelper = AccountModule_ProvidePinHelperFactory.providePinHelper(module, accountActions);
        // Subscribed before any test step runs, so no action emitted during sign-in is missed.
        accountModel.getUpdateAction().subscribe(actions::add);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Restores the default main-thread scheduler so the override does not carry into other
        // test classes.
        RxAndroidPlugins.reset();
    }

    private void signIn() {
        accountActions.signIn(TokenRequestUtils.getCatalogueToken(EMAIL, PASSWORD)).blockingGet();
    }

    /** The settings token that the PIN, password and profile changes need. */
    private void settingsToken(String password) {
        // Takes the password as a parameter so tests can also ask with an old or wrong one and
        // expect a refusal.
        accountActions.getAuthActions().authorizeAccount(TokenRequestUtils.getSettingsToken(EMAIL, password)).blockingGet();
    }

    /**
     * Runs the call and expects it to throw. Blocking calls wrap checked errors in a
     * RuntimeException, so the cause is unwrapped when there is one, and the second value of the
     * returned pair is the HTTP code. If nothing is thrown, fail throws AssertionError, so the
     * return after it is never reached.
     */
    private static HttpResponseCode refusal(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            return NetworkUtils.getServiceErrorWithResponse(e.getCause() != null ? e.getCause() : e).second;
        }
        fail("expected the backend to refuse");
        return null;
    }

    @Test
    public void signInLoadsTheAccountAndProfileAndSignOutForgetsThem() {
        signIn();
        assertTrue(accountActions.isAuthorized());
        // The ids come from the server's account data; after sign-in the current profile is prf-1.
        assertEquals("acc-1", accountActions.getAccountModel().getAccountId());
        assertEquals("prf-1", helper.getProfileId());
        assertTrue(accountActions.isSwitchProfileAvailable());
        assertTrue(actions.contains(AccountModel.Action.SIGN_IN));

        accountActions.signOut(false).blockingAwait();
        assertFalse(accountActions.isAuthorized());
        assertFalse(session.isAccountAuthorized());
        assertTrue(actions.contains(AccountModel.Action.SIGN_OUT));
    }

    @Test
    public void signInRequestsGoOutOnlyWhileSignedOut() {
        // requestSignIn returns true only while signed out and requestSwitchProfile only while
        // signed in, as the two checks on each side of signIn show.
        assertTrue(accountActions.requestSignIn());
        assertFalse(accountActions.requestSwitchProfile());
        signIn();
        assertFalse(accountActions.requestSignIn());
        assertTrue(accountActions.requestSwitchProfile());
        assertTrue(actions.contains(AccountModel.Action.REQUEST_SWITCH_PROFILE));
    }

    @Test
    public void aChangedPinUnlocksTheProfileThatNeedsIt() {
        signIn();
        settingsToken(PASSWORD);
        pinHelper.changePin("4321").blockingAwait();
        assertTrue(pinHelper.isPinEnabled());
        assertTrue(actions.contains(AccountModel.Action.CHANGE_PIN));

        // After the change, the old PIN 1234 is refused as INVALID_ACCESS_TOKEN, and the new one
        // then opens prf-2.
        assertEquals(HttpResponseCode.INVALID_ACCESS_TOKEN, refusal(() -> helper.validatePin("1234", "prf-2").blockingAwait()));
        helper.validatePin("4321", "prf-2").blockingAwait();
        // switching to the profile with its PIN loads it
        helper.getProfileActions().requestProfile("4321", "prf-2").blockingGet();
        assertEquals("prf-2", helper.getProfileId());
    }

    @Test
    public void aPinMustHaveFourDigits() {
        // The length check is local: 3 characters fail and 4 pass.
        assertFalse(pinHelper.isValidPinLength("123"));
        assertTrue(pinHelper.isValidPinLength("1234"));
        signIn();
        settingsToken(PASSWORD);
        // "12a4" passes the local length check, yet the server refuses it with BAD_REQUEST.
        assertEquals(HttpResponseCode.BAD_REQUEST, refusal(() -> pinHelper.changePin("12a4").blockingAwait()));
    }

    @Test
    public void theNewPasswordSignsInAndTheOldOneNoLonger() {
        signIn();
        settingsToken(PASSWORD);
        accountActions.changePassword(new ChangePasswordRequest(PASSWORD, "newSecret456")).blockingAwait();

        // Once changed, the old password no longer yields a settings token.
        assertEquals(HttpResponseCode.BAD_REQUEST, refusal(() -> settingsToken(PASSWORD)));
        accountActions.signIn(TokenRequestUtils.getCatalogueToken(EMAIL, "newSecret456")).blockingGet();
        assertTrue(accountActions.isAuthorized());
    }

    @Test
    public void aPasswordChangeWithoutASettingsTokenIsRefused() {
        signIn();
        // A catalogue sign-in alone is not enough; without the settings token the change is
        // refused as INVALID_ACCESS_TOKEN.
        assertEquals(HttpResponseCode.INVALID_ACCESS_TOKEN, refusal(() ->
                accountActions.changePassword(new ChangePasswordRequest(PASSWORD, "newSecret456")).blockingAwait()));
    }

    @Test
    public void profilesAreAddedEditedAndDeleted() {
        signIn();
        ProfileCreationRequest request = new ProfileCreationRequest();
        request.setName("Guest");
        request.setPinEnabled(false);
        String id = accountActions.addNewProfile(request).blockingGet().getProfileId();
        // The account starts with two profiles, so one added profile makes three and its deletion
        // brings the count back to two.
        assertEquals(3, accountActions.getAccountModel().getProfileCount());
        assertTrue(actions.contains(AccountModel.Action.PROFILE_ADDED));

        accountActions.updateProfile(id, new ProfileUpdateRequest().withName("Visitor")).blockingAwait();
        assertEquals("Visitor", accountActions.getAccountModel().getProfileById(id).getProfileName());

        accountActions.deleteProfile(id).blockingAwait();
        assertEquals(2, accountActions.getAccountModel().getProfileCount());
        for (ProfileSummary profile : accountActions.getAccountModel().getProfiles()) {
            assertFalse(profile.getProfileId().equals(id));
        }
        // Deleting prf-1, the profile signed in since setUp, is refused.
        assertEquals(HttpResponseCode.BAD_REQUEST, refusal(() -> accountActions.deleteProfile("prf-1").blockingAwait()));
    }

    @Test
    public void devicesAreRenamedAndRemovedWithinTheWindow() {
        signIn();
        assertEquals(2, accountActions.getDevices().blockingGet().getDevices().size());
        accountActions.renameDevice("dev-2", "My phone").blockingAwait();
        // Index 1 is dev-2 in the list's order, the second of the two devices.
        assertEquals("My phone", accountActions.getDevices().blockingGet().getDevices().get(1).getName());

        accountActions.deregisterDevice("dev-1").blockingAwait();
        // One removal leaves no removals in the window, so removing the newly registered dev-3 is
        // then refused.
        assertEquals(0, accountActions.getDevices().blockingGet().getDeregistrationWindow().getRemaining().intValue());
        accountActions.registerDevice(device("dev-3")).blockingGet();
        assertEquals(HttpResponseCode.BAD_REQUEST, refusal(() -> accountActions.deregisterDevice("dev-3").blockingAwait()));
    }

    private static app.model3.DeviceRegistrationRequest2 device(String id) {
        app.model3.DeviceRegistrationRequest2 request = new app.model3.DeviceRegistrationRequest2();
        request.setId(id);
        request.setName("Tablet");
        return request;
    }

    @Test
    public void aBatchOfDownloadDeletionsAcceptedWithoutABodyCompletes() {
        signIn();
        // Called before updateDownloads with the same item and device ids.
        helper.getProfileActions().checkItemDownloadInfo("m3", "dev-9").blockingGet();
        ItemsDownloadRequest request = new ItemsDownloadRequest();
        request.addBatch(new ItemDownloadAction().setItemId("m3").setAction(ItemDownloadAction.DownloadActionType.DELETE));
        // test() is used instead of blockingAwait so a missing completion within 10 seconds fails
        // the test, as an error would.
        helper.getProfileActions().updateDownloads(request, "dev-9").test()
                .awaitDone(10, TimeUnit.SECONDS).assertNoErrors().assertComplete();
    }

    @Test
    public void aDeletedAccountCanNoLongerSignIn() {
        signIn();
        accountActions.deleteAccount().blockingAwait();
        // this::signIn is passed as the Runnable, so the same sign-in that worked before the
        // deletion is now refused with BAD_REQUEST.
        assertEquals(HttpResponseCode.BAD_REQUEST, refusal(this::signIn));
    }

    @Test
    public void aPasswordResetNeedsAnEmailAddress() {
        PasswordResetEmailRequest request = new PasswordResetEmailRequest();
        request.setEmail(EMAIL);
        accountActions.forgotPassword(request).blockingAwait();
        request.setEmail("viewer");
        // The same request object is reused; only the address changes, to one without a domain,
        // and that is refused.
        assertEquals(HttpResponseCode.BAD_REQUEST, refusal(() -> accountActions.forgotPassword(request).blockingAwait()));
    }
}
