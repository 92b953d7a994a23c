/*
 * Drives app startup as a view model holding a StartupState2 value. The constructor pulls the
 * config, account, page and analytics actions from ContentActions, and init() then sets the first
 * state. checkStartState either fetches the app config directly or, for an authorized session with
 * no language switch under way, signs in automatically first. Both paths sync stored downloads on
 * the io scheduler before any network call, then wait 500 ms on the main thread and post SUCCESS,
 * SWITCH_PROFILE or an error. Failures reaching the ResponseListener callbacks become
 * SERVICE_ERROR, OFFLINE or UNKNOWN_ERROR.
 */
package app.startup2;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;

import java.util.concurrent.TimeUnit;

import analytics.events2.AppEvent;
import analytics.events2.UserEvent;

import app.base.BaseDataViewModel;
import app.download3.DownloadActions;
import app.model3.AppConfig;
import app.model3.ProfileDetail;
import app.network.NetworkStatusStore;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StartupPresenter extends BaseDataViewModel<StartupPresenter.StartupState2> implements ResponseListener {
    protected final ConfigActions configActions;
    private final AccountActions accountActions;
    private final PageActions pageActions;
    private final AnalyticsActions analyticsActions;
    private final DownloadActions appRepository;

    public StartupPresenter(NetworkStatusStore networkMonitor,
                            ContentActions contentActions,
                            DownloadActions appRepository) {
        super(networkMonitor);
        configActions = contentActions.getConfigActions();
        accountActions = contentActions.getAccountActions();
        pageActions = contentActions.getPageActions();
        analyticsActions = contentActions.getAnalyticsActions();
        this.appRepository = appRepository;
        // Called last, after every action field is assigned, because init reads configActions,
        // accountActions and pageActions.
        init();
    }

    private void onFetchSuccess(AppConfig appConfig) throws Exception {
        postData(StartupState2.SUCCESS);
    }

    private void onFetchError(Throwable throwable) throws Exception {
        reportError(throwable, null);
    }

    /**
     * Used both while the language is switching and for sessions that are not authorized. The 500
     * ms delay applies only to success; an error is delivered on the main thread without waiting.
     */
    private void fetchAppConfig() {
        compositeDisposable.add(
                appRepository.syncDownloads().subscribeOn(Schedulers.io())
                .andThen(this.configActions.getAppConfig(
                        "bein_connect", 10009))
                .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(appConfig -> this.onFetchSuccess(appConfig), throwable -> this.onFetchError(throwable))
        );
    }

    /**
     * Order is sync downloads, then auto sign-in, then config. Any failure up to that point,
     * including the download sync, goes through recoverFromSignInError before the delay, so
     * onAutoSignInError sees only connectivity failures or failures during sign-out and the config
     * reload.
     */
    private void attemptAutoSignIn() {
        // the stored downloads are loaded first, as on the config's start, so they can be browsed offline
        compositeDisposable.add(appRepository.syncDownloads().subscribeOn(Schedulers.io())
                .andThen(accountActions.autoSignIn())
                .flatMap(profileDetail -> loadAppConfig(profileDetail))
                .onErrorResumeNext(throwable -> recoverFromSignInError(throwable))
                .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(appConfig -> this.onAutoSignInSuccess(appConfig), throwable -> this.onAutoSignInError(throwable))
        );
    }

    /**
     * A NoConnectivityException is passed to Single.error as is, with no sign-out. Any other failure
     * signs out, records the sign-out event, and loads the config so startup continues signed out.
     */
    private Single<AppConfig> recoverFromSignInError(Throwable throwable) {
        return throwable instanceof NoConnectivityException
                ? Single.error(throwable)
                : accountActions.signOut(true)
                .doOnComplete(() -> this.onSignedOut())
                .andThen(configActions.getAppConfig("bein_connect", 10009));
    }

    private void killProcessIfAuthorized() {
        if (accountActions.isSessionAuthorized()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private boolean isForceSignInRequired() {
        return false;
    }

    private boolean isDisconnected() {
        return networkMonitor.getConnectivity() == NetworkStatusStore.ConnectivityState.DISCONNECTED;
    }

    /**
     * Branch order matters: a language switch is checked before the session, so even an authorized
     * user only reloads the config then, without signing in again.
     */
    public void checkStartState() {
        if (configActions.getConfigModel().isLanguageBeingSwitched()) {
            fetchAppConfig();
        } else if (accountActions.isSessionAuthorized()) {
            attemptAutoSignIn();
        } else if (isForceSignInRequired()) {
            postData(StartupState2.FORCE_SIGN_IN);
        } else {
            fetchAppConfig();
        }
    }

    /**
     * profileDetail is not read; the flatMap only makes the config request wait until sign-in
     * succeeds.
     */
    private SingleSource<AppConfig> loadAppConfig(ProfileDetail profileDetail) throws Exception {
        return configActions.getAppConfig("bein_connect", 10009);
    }

    private void onAutoSignInSuccess(AppConfig appConfig) throws Exception {
        // appConfig is not read; the state depends only on whether the account reports profile
        // switching as available.
        postData(shouldSwitchProfile() ? StartupState2.SWITCH_PROFILE : StartupState2.SUCCESS);
    }

    private void onAutoSignInError(Throwable throwable) throws Exception {
        reportError(throwable, null);
    }

    private void onSignedOut() throws Exception {
        analyticsActions.createUserEvent(UserEvent.UserEventBuilder.USER_SIGNED_OUT, new AnalyticsUiModel().detail(Boolean.TRUE));
    }

    public void trackAppReady() {
        analyticsActions.createAppEvent(AppEvent.AppEventType.APP_READY);
    }

    @Override
    public ResponseWrapper getResponseWrapper() {
        return new ResponseWrapper(this, analyticsActions);
    }

    @Override
    public void init() {
        // Runs from the constructor. The account cache is cleared only when no language switch is
        // under way, so it is left as is during a switch.
        pageActions.clearCache();
        if (configActions.getConfigModel().isLanguageBeingSwitched()) {
            setData(StartupState2.LANGUAGE_IS_BEING_SWITCHED);
        } else {
            setData(StartupState2.DEFAULT);
            accountActions.clearCache();
        }
    }

    @Override
    public void onError(String errorMessage, Integer httpCode, HttpResponseCode httpResponseCode) {
        // Any response-level failure maps to SERVICE_ERROR with the given message; httpCode and
        // httpResponseCode play no part in the choice.
        postError(errorMessage, StartupState2.SERVICE_ERROR);
    }

    public StartupState2 getState() {
        return getData();
    }

    public boolean shouldSwitchProfile() {
        return accountActions.isSwitchProfileAvailable();
    }

    @Override
    public void onError(Throwable throwable) {
        // Either signal counts as offline. A timeout while the monitor reports DISCONNECTED still
        // posts OFFLINE, and a NoConnectivityException posts OFFLINE even when the monitor reports
        // a connection.
        if (isDisconnected() || throwable instanceof NoConnectivityException) {
            postError(throwable.getMessage(), StartupState2.OFFLINE);
        } else {
            postError(throwable.getMessage(), StartupState2.UNKNOWN_ERROR);
        }
    }

    public enum StartupState2 {
        DEFAULT,
        SUCCESS,
        SERVICE_ERROR,
        UNKNOWN_ERROR,
        SWITCH_PROFILE,
        LANGUAGE_IS_BEING_SWITCHED,
        OFFLINE,
        FORCE_SIGN_IN
    }
}
