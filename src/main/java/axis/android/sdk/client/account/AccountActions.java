/*
 * Connects account-related backend calls to the app's local account state, with a few calls passed
 * straight on to AuthActions and ProfileActions. Most network methods follow one chain: call
 * AccountApi or SupportApi with the feature flags and the session language code, apply schedulers,
 * unwrap the response so that server errors surface as stream errors, and then narrow the result
 * to a Single or a Completable. Calls that change server-side account data re-run getAccount,
 * which refreshes the AccountModel and SessionManager caches, before they notify model listeners
 * with an AccountModel.Action. Sign-in runs in a fixed order: tokens first, then the account, then
 * the profile, then the notification. The Cleeng purchase path skips the generated APIs and builds
 * its own OkHttpClient, which first looks up the customer's email and then posts the purchase
 * receipt.
 */
package axis.android.sdk.client.account;

import app.download.DownloadQuality;

import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.base.network.ApiConstants;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AuthInterceptor;
import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.util.EnvironmentUtils;
import axis.android.sdk.service.api.AccountApi;
import axis.android.sdk.service.api.SupportApi;

import app.timing.SchedulerTransformers;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.model3.AccessToken;
import app.model3.AccountDevices;
import app.model3.AccountTokenByCodeRequest;
import app.model3.AccountTokenRequest;
import app.model3.AccountUpdateRequest;
import app.model3.AndroidIapRequest;
import app.model3.BeinEntitlement;
import app.model3.Mvpd;
import app.model3.ChangePasswordRequest;
import app.model3.ChangePinRequest;
import app.model3.Device;
import app.model3.DeviceRegistrationRequest;
import app.model3.DeviceRegistrationRequest2;
import app.model3.DivaTokenizeAssetUrlRequest;
import app.model3.MediaFile;
import app.model3.MvpdAuth;
import app.model3.PasswordResetEmailRequest;
import app.model3.Plan;
import app.model3.ProfileCreationRequest;
import app.model3.ProfileDetail;
import app.model3.ProfileUpdateRequest;
import app.model3.ServiceError;
import app.model3.SingleSignOnRequest;
import app.model3.TokenizeAssetUrlResponse;
import app.model3.UserEmail;
import app.model3.Account;

import axis.log.LogManager;

import app.analytics.bridge.OkHttp3Instrumentation;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Every field is final and set once in the constructor, so mutable account state lives in
 * AccountModel and SessionManager, not here.
 */
public class AccountActions {
    private static final String TAG = "AccountActions";
    /**
     * Path appended to the Cleeng host when the purchase receipt is posted.
     */
    private static final String CLEENG_PAYMENT_ENDPOIT = "/android/payment";
    /**
     * The trailing slash lets the customer id be concatenated directly, so customer id 42 gives
     * the path /customers/42.
     */
    private static final String FETCH_CUSTOMER_ENDPOINT = "/customers/";

    private final AccountApi accountApi;
    private final AccountModel accountModel;
    private final AuthActions authActions;
    private final EntitlementsService entitlementsService;
    private final ProfileActions profileActions;
    private final ResumePointService resumePointService;
    private final SessionManager sessionManager;
    private final SupportApi supportApi;
    private final BeinEntitlementsService beinEntitlementsService;
    private final ApiHandler apiHandler;

    public AccountActions(ApiHandler apiHandler, SessionManager sessionManager, AccountModel accountModel,
                          AuthActions authActions, ProfileActions profileActions,
                          ResumePointService resumePointService, EntitlementsService entitlementsService,
                          BeinEntitlementsService beinEntitlementsService) {
        // Both generated services come from the same ApiHandler, which is also kept so that
        // cleengiapSubscription can build an AuthInterceptor with it.
        accountApi = apiHandler.createService(AccountApi.class);
        this.sessionManager = sessionManager;
        this.accountModel = accountModel;
        this.authActions = authActions;
        this.profileActions = profileActions;
        this.resumePointService = resumePointService;
        this.entitlementsService = entitlementsService;
        supportApi = apiHandler.createService(SupportApi.class);
        this.beinEntitlementsService = beinEntitlementsService;
        this.apiHandler = apiHandler;
    }

    /**
     * The server creates the profile, and the returned detail is converted to a summary and added
     * to AccountModel without fetching the whole account again. singleOrError fails if the stream
     * ends without exactly one item.
     */
    public Single<ProfileDetail> addNewProfile(ProfileCreationRequest profileCreationRequest) {
        return accountApi
                .createProfile(profileCreationRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .doOnNext(profileDetail -> accountModel.addProfile(ProfileActions.convertToProfileSummery(profileDetail)))
                .singleOrError();
    }

    /**
     * Uses whatever session the SessionManager already holds: it refreshes the account caches
     * through getAccount, then loads the profile. Unlike signIn, it sends no SIGN_IN notification.
     */
    public Single<ProfileDetail> autoSignIn() {
        return getAccount()
                .flatMap(account -> profileActions.getProfile());
    }

    /**
     * Completes when the server accepts the change; no local cache is touched.
     */
    public Completable changePassword(ChangePasswordRequest request) {
        return accountApi
                .changePassword(request, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    /**
     * After the server accepts the new PIN, the account is fetched again so the cached copy
     * matches before CHANGE_PIN is sent. If that fetch fails, the whole Completable errors and no
     * notification is sent, even though the PIN was already changed on the server.
     */
    public Completable changePin(ChangePinRequest request) {
        return accountApi
                .changePin(request, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements()
                .andThen(getAccount()).ignoreElement()
                .doOnComplete(() -> accountModel.notifyModelUpdates(AccountModel.Action.CHANGE_PIN));
    }

    /**
     * Clears only the cached account and profile state; SessionManager values are not touched
     * here.
     */
    public void clearCache() {
        accountModel.setAccount(null);
        profileActions.clear();
    }

    /**
     * Cleeng iap in app subscription
     */
    public Single<Integer> cleengiapSubscription(String productId, String purchaseToken, String packageName, String subscriptionId, String orderId) {
        // No scheduler transformer is composed, so the blocking customer lookup and payment post
        // both run on whatever thread subscribes.
        return Single.create(callback -> {
            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // One client, carrying the AuthInterceptor and the instrumentation hook, serves both
            // the customer lookup and the payment post.
            httpClient.addInterceptor(new AuthInterceptor(sessionManager, apiHandler));
            OkHttpClient client = OkHttp3Instrumentation.Companion.attachInterceptor(httpClient.build());
            // The lookup must finish first because the payment body needs the customer's email
            // address.
            CustomerResponse customerResponse = fetchCustomerData(client);
            String email = customerResponse.responseData.getEmail();
            // values are quoted so they cannot break the JSON structure
            String postBody = "{\"receipt\":{\"orderId\":" + JSONObject.quote(orderId) + ",\"packageName\":" + JSONObject.quote(packageName) + ",\"purchaseToken\":" + JSONObject.quote(purchaseToken) + ",\"productId\":" + JSONObject.quote(productId) + "},"
                    + "\"offerId\":" + JSONObject.quote(subscriptionId) + ",\"customerEmail\":" + JSONObject.quote(email) + "}";

            final MediaType JSON
                    = MediaType.parse("application/json");
            // The body is the JSON text built above with each value quoted; an orderId of abc, for
            // example, is written as "abc" including the quote marks.
            okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, postBody);

            // Both Cleeng requests use the same type and scope headers, with the Cleeng token from
            // the session as the bearer credential.
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url("https://mediastoreapi.cleeng.com" + CLEENG_PAYMENT_ENDPOIT)
                    .post(body)
                    .addHeader("type", "cleengToken")
                    .addHeader("scope", "Catalog")
                    .addHeader("Authorization", "Bearer " + sessionManager.getCleengToken().getValue())
                    .build();

            // Executed synchronously through the Firebase Performance wrapper so the call is
            // timed.
            okhttp3.Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

            // Only exactly 200 counts as success, so a 201 or 204 takes the error branch; on
            // success the emitted value is therefore always 200.
            if (response.code() == 200) {
                callback.onSuccess(response.code());
            } else {
                LogManager.getDefaultLogger().warn(TAG, "Cleeng payment API request failed");
                // Neither the log line nor the emitted exception includes the status code or the
                // response body.
                callback.onError(new InvalidParameterException());
            }

        });
    }

    /**
     * Completes on server acceptance; clearing local state after deletion is left to the caller,
     * for example through signOut.
     */
    public Completable deleteAccount() {
        return accountApi
                .deleteAccount(ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    /**
     * The account is fetched again after deletion so that AccountModel's profile list and
     * SessionManager's profile count drop before PROFILE_DELETED is sent.
     */
    public Completable deleteProfile(String id) {
        return accountApi
                .deleteProfileWithId(id, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements()
                .andThen(getAccount()).ignoreElement()
                .doOnComplete(() -> accountModel.notifyModelUpdates(AccountModel.Action.PROFILE_DELETED));
    }

    /**
     * No local refresh follows; callers that need the updated list call getDevices again.
     */
    public Completable deregisterDevice(String deviceId) {
        return accountApi
                .deregisterDevice(deviceId, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    /**
     * fetch customerEmail from cleeng
     */
    public CustomerResponse fetchCustomerData(OkHttpClient httpClient) throws JSONException {

        // The URL is the Cleeng host, then /customers/, then the session's customer id, sent with
        // the same headers and bearer token as the payment post.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://mediastoreapi.cleeng.com" + FETCH_CUSTOMER_ENDPOINT + sessionManager.getCustomerId())
                .get()
                .addHeader("type", "cleengToken")
                .addHeader("scope", "Catalog")
                .addHeader("Authorization", "Bearer " + sessionManager.getCleengToken().getValue())
                .build();


        // Default result: errors, responseData and httpResponse all start null and stay that way
        // if the call cannot be made.
        CustomerResponse customerResponse = new CustomerResponse();
        try {
            okhttp3.Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

            // A successful body is parsed by Gson and returned at once, so on this path
            // httpResponse is never set.
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                if (responseBody != null) {
                    Gson gson = new Gson();
                    customerResponse = gson.fromJson(responseBody, CustomerResponse.class);
                    return customerResponse;
                }
            } else {
                // On an unsuccessful status, the HTTP status message becomes the single error
                // entry and responseData stays null.
                customerResponse.errors = new String[]{response.message()};
            }
            // Reached only when the body was not returned above, so the network response is kept
            // for callers to inspect.
            customerResponse.httpResponse = response.networkResponse();
        } catch (IOException e) {
            // I/O failures are logged and swallowed; the caller gets the default object with null
            // errors and null responseData.
            LogManager.getDefaultLogger().error(TAG, "fetchCustomerData: Exception");
        }
        return customerResponse;
    }

    /**
     * Goes through SupportApi rather than AccountApi and changes no local state.
     */
    public Completable forgotPassword(PasswordResetEmailRequest passwordResetEmailRequest) {
        return supportApi
                .forgotPassword(passwordResetEmailRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    public String getAccessTokenSID() {
        return sessionManager.getAccountAccessSessionIdValue();
    }

    /**
     * Acts as the central refresh: each doOnNext runs before singleOrError emits, so subscribers
     * see AccountModel, the account id, the profile count and the subscription-based download
     * preference already updated. Every state-changing method here ends with this call.
     */
    public Single<Account> getAccount() {
        return accountApi
                .getAccount(ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .doOnNext(accountModel::setAccount)
                .doOnNext(account -> sessionManager.addAccountId(account.getId()))
                .doOnNext(account -> sessionManager.addProfileCount(account.getProfiles().size()))
                .doOnNext(account -> sessionManager.addDisableDownloadFromSubscriptionPref(account.getSubscriptions()))
                .singleOrError();
    }

    public AccountModel getAccountModel() {
        return accountModel;
    }

    public Observable<List<AccessToken>> getAccountTokenByCode(String partnerId, AccountTokenByCodeRequest request) {
        return authActions.getAccountTokenByCode(partnerId, request);
    }

    public AuthActions getAuthActions() {
        return authActions;
    }

    /**
     * The first query argument is passed as null and the device type comes from EnvironmentUtils;
     * the returned plans are also cached on AccountModel.
     */
    public Single<List<Plan>> getAvailablePlans() {
        return accountApi
                .getAccountProducts(null, EnvironmentUtils.deviceType(), ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .doOnNext(accountModel::setAccountAvailablePlans)
                .singleOrError();
    }

    public BeinEntitlementsService getBeinEntitlementsService() {
        return beinEntitlementsService;
    }

    public Observable<Object> getDeviceAuthorizationCode(DeviceRegistrationRequest request) {
        return authActions.generateDeviceAuthorizationCode(request);
    }

    public boolean getDeviceIsRooted() {
        return sessionManager.getIsRooted();
    }

    /**
     * The device list is returned as is and not cached anywhere.
     */
    public Single<AccountDevices> getDevices() {
        return accountApi
                .getDevices(ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    public EntitlementsService getEntitlementsService() {
        return entitlementsService;
    }

    public Observable<List<Mvpd>> getMvpdList() {
        return authActions.getMvpdList();
    }

    public ProfileActions getProfileActions() {
        return profileActions;
    }

    public DownloadQuality getQualityPref() {
        return sessionManager.getDownloadQuality();
    }

    public ResumePointService getResumePointService() {
        return resumePointService;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Subscription and segmentation tags are read from AccountModel at call time, so they reflect
     * the most recent getAccount result.
     */
    public Single<List<MediaFile>> getVideos(ItemParams itemParams) {
        return accountApi
                .getItemMediaFiles(itemParams.getId(), itemParams.getDelivery(), itemParams.getResolution(),
                        ApiConstants.mediaFormats, BaseApiParams.getDevice(),
                        accountModel.getSubscription(), accountModel.getSegmentationTags(),
                        itemParams.getFeaturedFlags(), sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Takes the same arguments as getVideos but calls the guarded media-file endpoint.
     */
    public Single<List<MediaFile>> getVideosGuarded(ItemParams itemParams) {
        return accountApi
                .getItemMediaFilesGuarded(itemParams.getId(), itemParams.getDelivery(), itemParams.getResolution(),
                        ApiConstants.mediaFormats, BaseApiParams.getDevice(),
                        accountModel.getSubscription(), accountModel.getSegmentationTags(),
                        itemParams.getFeaturedFlags(), sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Auth cleanup runs first, then the local caches are cleared. The SIGN_OUT notification is
     * sent only when the sign-out was not caused by an expired session.
     */
    public void handleSignOut(boolean sessionExpired) {
        authActions.handleSignOut();
        clearCache();
        if (!sessionExpired) {
            accountModel.notifyModelUpdates(AccountModel.Action.SIGN_OUT);
        }
    }

    /**
     * Short-circuit order matters: the session and a non-null cached account are checked before
     * the subscription list is read.
     */
    public boolean hasSubscription() {
        return isSessionAuthorized() && accountModel.getAccount() != null && !accountModel.getSubscriptions().isEmpty();
    }

    /**
     * Binds an Android in-app purchase on the backend and returns the resulting entitlements; no
     * local cache is updated.
     */
    public Single<List<BeinEntitlement>> iapSubscription(AndroidIapRequest androidIapRequest) {
        return accountApi
                .bindAndroidSubscription(androidIapRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    public Observable<ServiceError> initMvpdAuth(MvpdAuth mvpdAuth) {
        return authActions.initMvpdAuth(mvpdAuth);
    }

    /**
     * Needs an authorized session plus both a cached account and a cached profile, so it turns
     * false after clearCache even while the session stays authorized.
     */
    public boolean isAuthorized() {
        return isSessionAuthorized() && accountModel.getAccount() != null &&
                profileActions.getProfileModel().getProfile() != null;
    }

    /**
     * Returns false when no account is cached, or when its partner value is null or empty;
     * otherwise true.
     */
    public Boolean isPartnerAuthorization() {
        String partnerId = null;

        if (accountModel.getAccount() != null) {
            partnerId = accountModel.getAccount().getPartner();
        }

        return (partnerId != null) && !partnerId.isEmpty();
    }

    public boolean isPrefContainsRooted() {
        return sessionManager.isContainsRooted();
    }

    public boolean isSessionAuthorized() {
        return sessionManager.isAccountAuthorized();
    }

    /**
     * Switching needs another profile to switch to: a count of 1 gives false, and 2 gives true.
     */
    public boolean isSwitchProfileAvailable() {
        return getAccountModel().getProfileCount() > 1;
    }

    public Single<Device> registerDevice(DeviceRegistrationRequest2 request) {
        return accountApi
                .registerDevice(request, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    public Completable renameDevice(String deviceId, String deviceName) {
        return accountApi
                .renameDevice(deviceId, deviceName, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    /**
     * Returns false, with no notification, when already authorized; true means a
     * REQUEST_CREATE_ACCOUNT event was sent to listeners.
     */
    public boolean requestCreateAccount() {
        if (isAuthorized()) {
            return false;
        }
        accountModel.notifyModelUpdates(AccountModel.Action.REQUEST_CREATE_ACCOUNT);
        return true;
    }

    /**
     * Authorizes through SSO and discards the result; unlike signInWithSso, it fetches no account
     * and sends no notification.
     */
    public Completable requestSettingsToken(SingleSignOnRequest request) {
        return authActions.authorizeAccountWithSso(request)
                .ignoreElement();
    }

    /**
     * Same guard as requestCreateAccount: it notifies and returns true only when not already
     * authorized.
     */
    public boolean requestSignIn() {
        if (isAuthorized()) {
            return false;
        }
        accountModel.notifyModelUpdates(AccountModel.Action.REQUEST_SIGN_IN);
        return true;
    }

    /**
     * Does nothing when not authorized; listeners handle the actual sign-out.
     */
    public void requestSignOut() {
        if (isAuthorized()) {
            accountModel.notifyModelUpdates(AccountModel.Action.REQUEST_SIGN_OUT);
        }
    }

    /**
     * Sends the request only when authorized and at least two profiles exist, and returns whether
     * it was sent.
     */
    public boolean requestSwitchProfile() {
        if (isAuthorized() && isSwitchProfileAvailable()) {
            accountModel.notifyModelUpdates(AccountModel.Action.REQUEST_SWITCH_PROFILE);
            return true;
        }
        return false;
    }

    public void setDeviceIsRooted(boolean isDeviceRooted) {
        sessionManager.addIsRooted(isDeviceRooted);
    }

    public void setQualityPref(DownloadQuality downloadQuality) {
        sessionManager.addDownloadQualityPref(downloadQuality);
    }

    /**
     * Signs in with e-mail and password: the tokens, then the account, then the profile, as
     * signInWithSso does.
     */
    public Single<ProfileDetail> signIn(AccountTokenRequest request) {
        // Each flatMap starts only after the step before it succeeds, so a failure at any step
        // errors the Single and skips SIGN_IN. The token list itself is not used beyond
        // sequencing.
        return authActions.authorizeAccount(request)
                .flatMap(tokens -> getAccount())
                .flatMap(account -> profileActions.getProfile())
                .doOnSuccess(profileDetail -> accountModel.notifyModelUpdates(AccountModel.Action.SIGN_IN));
    }

    /**
     * The Cleeng SSO step is best effort: its result is discarded, and any error is replaced by
     * the backend id, so a Cleeng failure never stops sign-in. The final event depends on the
     * workflow: REGISTER sends REQUEST_SUBSCRIPTION_PLANS so the user can pick a plan, and any
     * other workflow sends SIGN_IN.
     */
    public Single<ProfileDetail> signInWithSso(SingleSignOnRequest singleSignOnRequest) {
        return authActions.authorizeAccountWithSso(singleSignOnRequest)
                .flatMap(backendId ->
                        authActions.authorizeAccountWithCleengSso()
                                .map(authorized -> backendId)
                                .onErrorResumeNext(throwable -> Single.just(backendId)))
                .flatMap(backendId -> getAccount())
                .flatMap(account -> profileActions.getProfile())
                .doOnSuccess(profileDetail -> accountModel.notifyModelUpdates(singleSignOnRequest.getWorkflow() == SingleSignOnRequest.WorkflowType.REGISTER ?
                        AccountModel.Action.REQUEST_SUBSCRIPTION_PLANS : AccountModel.Action.SIGN_IN));
    }

    /**
     * Local cleanup runs whether the server sign-out completes or fails; doOnError does not
     * swallow the error, so subscribers still receive it after the cleanup.
     */
    public Completable signOut(boolean sessionExpired) {
        return authActions.signOut()
                .doOnComplete(() -> handleSignOut(sessionExpired))
                .doOnError(throwable -> handleSignOut(sessionExpired));
    }

    /**
     * Left as an Observable, so every emission passes through without being narrowed to one item.
     */
    public Observable<TokenizeAssetUrlResponse> tokenizeAssetUrl(DivaTokenizeAssetUrlRequest request) {
        return accountApi
                .tokenizeAssetUrl(request, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream());
    }

    /**
     * The account is fetched again after the update so the cached account is current before
     * ACCOUNT_UPDATED is sent.
     */
    public Completable updateAccount(AccountUpdateRequest accountUpdateRequest) {
        return accountApi
                .updateAccount(accountUpdateRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements()
                .andThen(getAccount()).ignoreElement()
                .doOnComplete(() -> accountModel.notifyModelUpdates(AccountModel.Action.ACCOUNT_UPDATED));
    }

    /**
     * Both the account and the active profile are fetched again, since the profile detail is
     * cached separately, before PROFILE_MODIFIED is sent.
     */
    public Completable updateProfile(String id, ProfileUpdateRequest profileUpdateRequest) {
        return accountApi
                .updateProfileWithId(id, profileUpdateRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements()
                .andThen(getAccount())
                .flatMap(account -> profileActions.getProfile()).ignoreElement()
                .doOnComplete(() -> accountModel.notifyModelUpdates(AccountModel.Action.PROFILE_MODIFIED));
    }

    /**
     * Gson target for the Cleeng customer lookup; errors and responseData map to JSON keys, and
     * httpResponse is set by fetchCustomerData only on the unsuccessful path.
     */
    private static class CustomerResponse {
        @SerializedName("errors")
        String[] errors;

        @SerializedName("responseData")
        UserEmail responseData;

        Response httpResponse;
    }
}
