/*
 * Wraps the authorization and app API services as RxJava streams for profile and account sign-on,
 * token refresh, device codes, MVPD setup and sign-out. Each method reads the session's language
 * code when it is called, not when it is subscribed. It passes that code with
 * ApiConstants.featuredFlags, then applies the shared scheduler transformer and the
 * response-unwrapping transformer. Flows that return tokens write them into the SessionManager as
 * a side effect before subscribers see them, and sign-out clears that same session.
 */
package axis.android.sdk.client.account.auth;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiConstants;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.service.api.AppApi;
import axis.android.sdk.service.api.AuthorizationApi;

import app.timing.SchedulerTransformers;

import app.model3.AccessToken;
import app.model3.AccountTokenByCodeRequest;
import app.model3.AccountTokenRequest;
import app.model3.Mvpd;
import app.model3.DeviceRegistrationRequest;
import app.model3.MvpdAuth;
import app.model3.ProfileTokenRequest;
import app.model3.ServiceError;
import app.model3.SingleSignOnRequest;
import app.model3.SubscriptionSsoResponse;
import app.model3.TokenRefreshRequest;

import axis.log.LogManager;

import java.util.List;

import org.json.JSONException;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

public class AuthActions {
    private static final String TAG = AuthActions.class.getSimpleName();

    /**
     * Both services are created once in the constructor from the ApiHandler and reused for every
     * call.
     */
    private final AuthorizationApi authorizationApi;
    private final AppApi appApi;

    /**
     * Shared session store: it is read for the language code on every request and written with
     * tokens, and it is cleared on sign-out.
     */
    private final SessionManager sessionManager;

    public AuthActions(ApiHandler apiHandler, SessionManager sessionManager) {
        this.authorizationApi = apiHandler.createService(AuthorizationApi.class);
        this.appApi = apiHandler.createService(AppApi.class);
        this.sessionManager = sessionManager;
    }

    /**
     * A JSONException is logged and swallowed, so the token stream still succeeds even if the
     * token was not persisted.
     */
    private void saveAccessToken(AccessToken accessToken) {
        try {
            sessionManager.addToken(accessToken);
        } catch (JSONException e) {
            LogManager.getDefaultLogger().error(TAG, "Could not save access tokens to session manager", e);
        }
    }

    /**
     * A null list is skipped without error, and a JSONException is logged rather than passed to
     * the stream.
     */
    private void saveAccessTokens(List<AccessToken> accessTokenList) {
        if (accessTokenList != null) {
            try {
                sessionManager.addTokens(accessTokenList);
            } catch (JSONException e) {
                LogManager.getDefaultLogger().error(TAG, "Could not save access tokens to session manager", e);
            }
        }
    }

    /**
     * Same pattern for the subscription response: null is ignored, and a persistence failure is
     * only logged.
     */
    private void saveCleengToken(SubscriptionSsoResponse subscriptionSsoResponse) {
        if (subscriptionSsoResponse != null) {
            try {
                sessionManager.setCleengToken(subscriptionSsoResponse);
            } catch (JSONException e) {
                LogManager.getDefaultLogger().error(TAG, "Could not save Cleeng token to session manager", e);
            }
        }
    }

    /**
     * singleOrError makes an empty stream or more than one emission an error. doOnSuccess stores
     * the tokens before the subscriber's onSuccess runs, so the session already holds them when
     * the caller reacts.
     */
    public Single<List<AccessToken>> authorizeProfile(ProfileTokenRequest tokenRequest) {
        return authorizationApi.getProfileToken(tokenRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError()
                .doOnSuccess(this::saveAccessTokens);
    }

    /**
     * Calls the same endpoint as authorizeProfile but drops the returned tokens, so the session is
     * left unchanged and the caller sees only completion or error.
     */
    public Completable authorizeProfilePin(ProfileTokenRequest tokenRequest) {
        return authorizationApi.getProfileToken(tokenRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .ignoreElements();
    }

    /**
     * Signs the account on with its e-mail and password (or PIN); the tokens are stored like the
     * SSO ones.
     */
    public Single<List<AccessToken>> authorizeAccount(AccountTokenRequest request) {
        // Unlike the profile calls, this calls the account sign-on endpoint, but it reduces and
        // stores the result the same way.
        return authorizationApi
                .signOnWithAzurePgt(request, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError()
                .doOnSuccess(this::saveAccessTokens);
    }

    /**
     * The lambda has the same effect as the method reference used elsewhere: the token list is
     * saved on success, and a null list is skipped.
     */
    public Single<List<AccessToken>> authorizeAccountWithSso(SingleSignOnRequest request) {
        return authorizationApi
                .singleSignOn(request, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError()
                .doOnSuccess((accessTokenList) -> saveAccessTokens(accessTokenList));
    }

    /**
     * Takes no request body. The single response is stored through saveCleengToken, and a failure
     * to store it is only logged.
     */
    public Single<SubscriptionSsoResponse> authorizeAccountWithCleengSso() {
        return authorizationApi
                .subscriptionSso(ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError()
                .doOnSuccess((subscriptionSsoResponse) -> saveCleengToken(subscriptionSsoResponse));
    }

    /**
     * Stores the one refreshed token through addToken rather than a whole list.
     */
    public Single<AccessToken> refreshToken(TokenRefreshRequest request) {
        return authorizationApi.refreshToken(request, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError()
                .doOnSuccess(this::saveAccessToken);
    }

    /**
     * Nothing is saved here; the caller receives whatever the unwrapped response emits, typed only
     * as Object.
     */
    public Observable<Object> generateDeviceAuthorizationCode(DeviceRegistrationRequest deviceRegistrationRequest) {
        return authorizationApi.generateDeviceAuthorizationCode(deviceRegistrationRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream());
    }

    /**
     * The provider is compared case-insensitively with the enum's string form, and a null provider
     * throws NullPointerException when this method is called. Because the result stays an
     * Observable, doOnNext stores every emitted list.
     */
    public Observable<List<AccessToken>> getAccountTokenByCode(String provider, AccountTokenByCodeRequest accountRequest) {
        Observable<List<AccessToken>> observable;

        // Adobe has its own device login endpoint; every other provider goes through Azure
        if (provider.equalsIgnoreCase(SingleSignOnRequest.Provider.ADOBE.toString())) {
            observable = authorizationApi
                    .adobeDeviceLogin(accountRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                    .compose(SchedulerTransformers.applySchedulers())
                    .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream());
        } else {
            observable = authorizationApi
                    .azureDeviceLogin(accountRequest, ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                    .compose(SchedulerTransformers.applySchedulers())
                    .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream());
        }

        return observable.doOnNext(this::saveAccessTokens);
    }

    /**
     * The MvpdAuth fields are passed as separate arguments, so mvpdAuth must not be null. No
     * session state is changed.
     */
    public Observable<ServiceError> initMvpdAuth(MvpdAuth mvpdAuth) {
        return authorizationApi.initMvpdAuth(
                mvpdAuth.getMvpdId(),
                mvpdAuth.getDeviceCode(),
                mvpdAuth.getRedirectUrl(),
                mvpdAuth.getDomainName(),
                mvpdAuth.getDeviceType(),
                ApiConstants.featuredFlags,
                sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream());
    }

    /**
     * This is the only call that goes through appApi rather than the authorization service.
     */
    public Observable<List<Mvpd>> getMvpdList() {
        return appApi
                .getMvpdList(ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream());
    }

    /**
     * Clears the session at once, with no network call.
     */
    public void handleSignOut() {
        sessionManager.clearSession();
    }

    /**
     * The session is cleared when a response arrives and also on error, so the local sign-out
     * happens even if the server call fails. The error is still passed on after clearing, and
     * ignoreElements leaves the caller only completion or error.
     */
    public Completable signOut() {
        return authorizationApi.signOut(ApiConstants.featuredFlags, sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .doOnNext(x -> handleSignOut())
                .doOnError((t) -> handleSignOut())
                .ignoreElements();
    }
}
