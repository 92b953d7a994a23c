/*
 * Drives profile switching by posting State values for the view to observe. Picking a profile from
 * the list built by createProfileListModel does one of three things: it reports the choice as
 * identical, asks for a PIN when the profile is enabled, or requests the profile at once. A PIN
 * dialog answer restarts the request with the PIN. A successful request fetches an app config,
 * clears the page cache and posts SUCCESS. Failures become OFFLINE, UNKNOWN_ERROR or
 * REQUEST_PIN_ERROR. PIN changes and settings token requests run separately but share the same
 * analytics and error handling.
 */
package app.profile;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.ui.pageentry.PropertyKey;

import com.todtv.tod.R;

import analytics.events2.UserEvent;

import app.base.BaseDataViewModel;
import app.device.ItemEntry;
import app.device.PagedEntries;
import app.mapper.ContentMapper;
import app.model3.AppConfig;
import app.model3.AppConfigGeneral;
import app.model3.BeinAppConfigRegional;
import app.model3.ProfileDetail;
import app.model3.SingleSignOnRequest;
import app.network.NetworkStatusStore;
import app.timing.ErrorConsumerFactory;
import app.util.CustomFields;
import app.util.StringUtils;

import language.LanguageManager;

import com.annimon.stream.Optional;

import io.reactivex.Completable;
import io.reactivex.SingleSource;

import androidx.core.util.Pair;

public class ProfileSwitchViewModel extends BaseDataViewModel<ProfileSwitchViewModel.State> implements ResponseListener {
    public enum State {
        DEFAULT, SELECTION_IDENTICAL, SUCCESS, REQUEST_PIN, REQUEST_PIN_ERROR, RESET_PIN_SUCCESS, LOADING, SERVICE_ERROR, UNKNOWN_ERROR, OFFLINE
    }

    /**
     * Set only by onProfileSelected. It is read by isSelectionIdentical and onPinDialogButton, so
     * a profile must be selected before a PIN answer arrives.
     */
    private ItemEntry selectedProfile;
    private final AccountActions accountActions;
    private final AccountContentHelper accountContentHelper;
    private final AnalyticsActions analyticsActions;
    private final ConfigActions configActions;
    private final LanguageManager deviceInfo;
    private final PageActions pageActions;
    private final PinHelper pinHelper;

    public ProfileSwitchViewModel(AccountContentHelper accountContentHelper, ContentActions contentActions, LanguageManager languageManager, PinHelper pinHelper, NetworkStatusStore networkStatusStore) {
        super(networkStatusStore);
        this.accountContentHelper = accountContentHelper;
        this.pageActions = contentActions.getPageActions();
        this.configActions = contentActions.getConfigActions();
        this.analyticsActions = contentActions.getAnalyticsActions();
        this.deviceInfo = languageManager;
        this.pinHelper = pinHelper;
        this.accountActions = contentActions.getAccountActions();
        // init is called last so the state starts at DEFAULT once every dependency is assigned.
        init();
    }

    private boolean isSelectionIdentical() {
        // A selection counts as identical only when the chosen profile's title matches the current
        // profile id and the page cache still holds pages. With an empty cache, choosing the same
        // profile goes through the PIN or request path again.
        return StringUtils.contentEquals(this.selectedProfile.getTitle(), this.accountContentHelper.getProfileId()) && !this.pageActions.getPageModel().isPageCacheEmpty();
    }

    private void onPinChangeRequested(io.reactivex.disposables.Disposable ignored) throws Exception {
        postData(State.LOADING);
    }

    private void onPinResetSuccess() throws Exception {
        postData(State.RESET_PIN_SUCCESS);
    }

    private SingleSource<AppConfig> fetchProviderAppConfig(ProfileDetail ignored) throws Exception {
        // Runs only after the profile request succeeds. The returned config is ignored by
        // onProfileRequested, so this step only makes SUCCESS wait for the fetch.
        return this.configActions.getAppConfig("bein_connect", 10009);
    }

    private void onProfileRequestStarted(io.reactivex.disposables.Disposable ignored) throws Exception {
        postData(State.LOADING);
    }

    private void onProfileRequested(AppConfig ignored) throws Exception {
        clearPageCache();
    }

    private void onUserIdentified() throws Exception {
        sendUserEvent(UserEvent.UserEventBuilder.USER_IDENTIFIED);
    }

    private void onProfileSelected(ItemEntry profile) {
        this.selectedProfile = profile;
        // The order of checks matters. An identical choice posts SELECTION_IDENTICAL even for an
        // enabled profile. Only enabled profiles prompt for a PIN, and the others are requested
        // with a null pin.
        if (isSelectionIdentical()) {
            postData(State.SELECTION_IDENTICAL);
        } else if (profile.isEnabled()) {
            postData(State.REQUEST_PIN);
        } else {
            requestProfile(null, profile.getTitle());
        }
    }

    private void clearPageCache() {
        this.pageActions.clearCache();
        postData(State.SUCCESS);
    }

    private void trackError(Throwable throwable) {
        this.analyticsActions.createErrorEvent(new AnalyticsUiModel().throwable(throwable));
    }

    public void onPinDialogButton(Pair<ButtonAction, String> result) {
        // Only a POSITIVE button with a non-empty PIN starts a request. Cancelling or submitting
        // an empty PIN leaves the state at REQUEST_PIN.
        if (result.first == ButtonAction.POSITIVE && !StringUtils.isNullOrEmpty(result.second)) {
            requestProfile(result.second, this.selectedProfile.getTitle());
        }
    }

    public void requestProfile(String pin, String profileId) {
        // doOnError sits before flatMap, so trackError sees only failures of the profile request,
        // while config fetch failures skip it and go straight to onError. Subscribing posts
        // LOADING, and the disposable is kept in compositeDisposable.
        this.compositeDisposable.add(this.accountContentHelper.getProfileActions().requestProfile(pin, profileId)
                .doOnError(throwable -> trackError(throwable))
                .flatMap(profileDetail -> fetchProviderAppConfig(profileDetail))
                .doOnSubscribe(disposable -> onProfileRequestStarted(disposable))
                .subscribe(appConfig -> onProfileRequested(appConfig), this::onError));
    }

    public Completable requestSettingsToken(String email, SingleSignOnRequest.Device device, SingleSignOnRequest.Provider provider, SingleSignOnRequest.WorkflowType workflowType) {
        // The caller subscribes and owns the subscription. Completion sends a USER_IDENTIFIED
        // event, and failures are tracked and then passed on to the caller.
        return this.accountActions.requestSettingsToken(TokenRequestUtils.getSettingsToken(email, device, provider, workflowType))
                .doOnComplete(() -> onUserIdentified())
                .doOnError(throwable -> trackError(throwable));
    }

    @Override
    public ResponseWrapper getResponseWrapper() {
        return new ResponseWrapper(this, this.analyticsActions);
    }

    @Override
    public void init() {
        setData(State.DEFAULT);
    }

    @Override
    public void onError(Throwable throwable) {
        // Connectivity is checked first, so any error while disconnected becomes OFFLINE.
        // Otherwise only an AxisApiException whose response code equals INVALID_ACCESS_TOKEN
        // becomes REQUEST_PIN_ERROR. Every other throwable, including other API codes, becomes
        // UNKNOWN_ERROR.
        if (!isConnected() || (throwable instanceof NoConnectivityException)) {
            postError(throwable.getMessage(), State.OFFLINE);
        } else if (!(throwable instanceof AxisApiException) || ((AxisApiException) throwable).getAxisServiceError().getResponseCode() != HttpResponseCode.INVALID_ACCESS_TOKEN.getValue()) {
            postError(throwable.getMessage(), State.UNKNOWN_ERROR);
        } else {
            postError(throwable.getMessage(), State.REQUEST_PIN_ERROR);
        }
    }

    @Override
    public void onError(String message, Integer responseValue, HttpResponseCode errorCode) {
        // This is the ResponseListener callback, and it maps every service error to SERVICE_ERROR
        // whatever the response value or code.
        postError(message, State.SERVICE_ERROR);
    }

    public void changePin(String newPin) {
        // Posts LOADING on subscribe and RESET_PIN_SUCCESS on completion. Errors pass through
        // onError to set a state before they reach the subscriber built by ErrorConsumerFactory.
        this.compositeDisposable.add(this.pinHelper.changePin(newPin)
                .doOnSubscribe(disposable -> onPinChangeRequested(disposable))
                .doOnComplete(() -> onPinResetSuccess())
                .doOnError(this::onError)
                .subscribeWith(ErrorConsumerFactory.create()));
    }

    public void sendUserEvent(UserEvent.UserEventBuilder actionType) {
        this.analyticsActions.createUserEvent(actionType, null);
    }

    public AccountActions getAccountActions() {
        return this.accountActions;
    }

    public Optional<BeinAppConfigRegional> getAppConfigObservable() {
        // Empty when no config model is loaded or when either mapping step returns null, because
        // Optional.map turns a null result into an empty Optional.
        return Optional.ofNullable(this.configActions.getConfigModel()).map(ConfigModel::getAppConfig).map(AppConfig::getRegional);
    }

    public String getDeviceId() {
        return this.accountActions.getSessionManager().getClientId();
    }

    public int getProfileCount() {
        return this.accountContentHelper.getProfiles().size();
    }

    public PagedEntries createProfileListModel() {
        // Each profile row's selection calls onProfileSelected, which starts the switch flow. The
        // primary profile id is handed to the mapper along with the profiles.
        return new PagedEntries(ContentMapper.toContentItems(this.accountContentHelper.getProfiles(), this.accountContentHelper.getPrimaryProfileId(), ItemEntry.EditMode.SELECT), R.layout.create_new_profile_item, R.layout.switch_profile_list_item, profile -> onProfileSelected(profile));
    }

    public boolean isPageCacheEmpty() {
        return this.pageActions.getPageModel().isPageCacheEmpty();
    }

    public boolean isRecaptchaEnabled() {
        AppConfigGeneral appConfigGeneral = this.configActions.getConfigModel().getGeneral();
        // Unlike getAppConfigObservable, this dereferences getConfigModel() directly. A missing
        // general section returns false.
        return appConfigGeneral != null ? CustomFields.getCustomBoolean(appConfigGeneral.getCustomFields(), PropertyKey.ENABLE_RECAPTCHA.toString()) : false;
    }
}
