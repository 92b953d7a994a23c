/*
 * Drives the parental-control settings: a rating guard, which is a minimum playback classification
 * picked from the configured classification map, and the account PIN. Classification keys and
 * labels are built in one pass so that a picker index maps back to a key, and the stored guard is
 * looked up in that key list. Account updates and PIN changes are returned as Rx Completables that
 * post SUCCESS on completion and pass failures to onError2 with a page-route analytics model. HTTP
 * and connectivity failures arriving through the ResponseListener callbacks are mapped to
 * ErrorType values and published with setValueWithMessage.
 */
package app.account;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.account.TokenRequestUtils;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageRoute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model3.Classification;
import app.model3.Page;
import app.model3.PageEntry;
import app.ui.entries.ObservableEntry;

public class ParentalControlPresenter extends ObservableEntry<ParentalControlPresenter.ErrorType> implements ResponseListener {

    /**
     * Outcome values published through setValue and setValueWithMessage; the callbacks below
     * choose which one applies.
     */
    public enum ErrorType
    {
        DEFAULT,
        BAD_CREDENTIALS,
        SUCCESS,
        INVALID_SETTINGS_TOKEN,
        SERVICE_ERROR,
        UNKNOWN_ERROR,
        OFFLINE
    }

    private final AccountActions accountActions;
    private final ContentActions contentActions;
    private final AccountContentHelper accountContentHelper;
    private final PinHelper pinHelper;
    private final AnalyticsActions analyticsActions;
    private final app.model3.PageEntry view;

    private boolean pinVisible;
    /**
     * ratingGuardSet records whether the account had a guard when initRatingGuard ran;
     * ratingGuardEnabled starts with the same value and then follows the UI through
     * setRatingGuardEnabled.
     */
    private boolean ratingGuardEnabled;
    private boolean ratingGuardSet;
    private boolean pinRequired;
    private boolean pinChangeEnabled;
    /**
     * Holds keys in the same order as the labels from buildClassificationLabels and stays empty
     * until that method runs.
     */
    private List<String> classificationKeys;

    public ParentalControlPresenter(Page page, app.model3.PageEntry view,
                                    ContentActions contentActions,
                                    AccountContentHelper accountContentHelper,
                                    PinHelper pinHelper) {
        super(page, view);
        this.view = view;
        this.contentActions = contentActions;
        this.accountContentHelper = accountContentHelper;
        this.pinHelper = pinHelper;
        this.accountActions = contentActions.getAccountActions();
        this.analyticsActions = contentActions.getAnalyticsActions();

        // Runs in the constructor so the key list exists and the guard flags reflect the account
        // before any getter is called.
        initRatingGuard();
    }

    public List<String> getClassificationKeys(){
        return classificationKeys;
    }

    public String getSelectedRatingGuard() {
        if (getMinRatingGuard() != null) {
            return getMinRatingGuard();
        }
        // With no stored guard, the first key is the default. This needs buildClassificationLabels
        // to have filled the keys first, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        return getClassificationKeys().get(0);
    }

    public String getMinRatingGuard() {
        return accountContentHelper.getMinRatingPlaybackGuard();
    }

    private Map<String, Classification> getClassifications(){
        return contentActions.getConfigActions().getConfigModel().getClassificationMap();
    }

    private PageRoute getPageRoute(){
        return contentActions.getPageActions().getPageModel().getPageRoute();
    }

    public boolean isRatingGuardSet() {
        return ratingGuardSet;
    }

    public boolean isPinRequired() {
        return pinRequired;
    }

    public boolean isRatingGuardEnabled() {
        return ratingGuardEnabled;
    }

    public boolean isPinEnabled() {
        return accountContentHelper.isPinEnabled();
    }

    public boolean isPinChangeEnabled() {
        return pinChangeEnabled;
    }

    public void initRatingGuard() {
        // An existing list is reused, so calling this again keeps keys that were already built.
        if (this.classificationKeys == null) {
            this.classificationKeys = new ArrayList<>();
        }
        this.ratingGuardSet = getMinRatingGuard() != null;
        this.ratingGuardEnabled = ratingGuardSet;
    }

    // create list of classification Labels
    public List<String> buildClassificationLabels() {
        // Keys and labels are added in the same map iteration order, so label i matches key i.
        // Keys are cleared before they are rebuilt, so each call replaces them.
        List<String> values = new ArrayList<>();
        Map<String, Classification> classificationMap = getClassifications();
        // With no map, the keys stay as they were and an empty label list is returned.
        if(classificationMap != null) {
            classificationKeys.clear();
            for (Map.Entry<String, Classification> entry : classificationMap.entrySet()) {
                classificationKeys.add(entry.getKey());
                values.add(entry.getValue().getName());
            }
        }
        return values;
    }

    @Override
    public void onError(String message, Integer errorCode, HttpResponseCode responseCode) {
        ErrorType errorType;
        // INVALID_ACCESS_TOKEN with no errorCode becomes INVALID_SETTINGS_TOKEN, and with any
        // errorCode it becomes BAD_CREDENTIALS. FORBIDDEN with errorCode 1 becomes
        // INVALID_SETTINGS_TOKEN, and otherwise BAD_CREDENTIALS. Every other response code is
        // SERVICE_ERROR. Example: FORBIDDEN with errorCode 2 gives BAD_CREDENTIALS.
        switch (responseCode) {
            case INVALID_ACCESS_TOKEN: {
                errorType = (responseCode == HttpResponseCode.INVALID_ACCESS_TOKEN &&
                        errorCode == null) ? ErrorType.INVALID_SETTINGS_TOKEN : ErrorType.BAD_CREDENTIALS;
                break;
            }
            case FORBIDDEN: {
                errorType = (responseCode == HttpResponseCode.FORBIDDEN &&
                        errorCode != null && errorCode == 1) ? ErrorType.INVALID_SETTINGS_TOKEN : ErrorType.BAD_CREDENTIALS;
                break;
            }
            default: {
                errorType = ErrorType.SERVICE_ERROR;
                break;
            }
        }
        setValueWithMessage(message, errorType);
    }

    @Override
    protected AnalyticsUiModel createAnalyticsModel() {
        return new AnalyticsUiModel().pageRoute(getPageRoute());
    }

    @Override
    public String getTitle() {
        return view != null ? this.view.getTitle() : null;
    }

    @Override
    public ResponseWrapper getResponseWrapper() {
        // Each call builds a new wrapper that holds this presenter as its ResponseListener,
        // together with the analytics actions.
        return new ResponseWrapper(this, this.analyticsActions);
    }

    /**
     * Both success handlers post SUCCESS, and both error handlers attach the current page route
     * through createAnalyticsModel.
     */
    private void onAccountUpdated() throws Exception {
        setValue(ErrorType.SUCCESS);
    }

    private void onAccountUpdateError(Throwable e) throws Exception {
        onError2(e, createAnalyticsModel());
    }

    private void onPinChanged() throws Exception {
        setValue(ErrorType.SUCCESS);
    }

    private void onPinChangeError(Throwable e) throws Exception {
        onError2(e, createAnalyticsModel());
    }

    public void setPinVisible(boolean pinVisible) {
        this.pinVisible = pinVisible;
    }

    public void setPinRequired(boolean pinRequired) {
        this.pinRequired = pinRequired;
    }

    public void setRatingGuardEnabled(boolean enabled) {
        this.ratingGuardEnabled = enabled;
    }

    public void setPinChangeEnabled(boolean pinChangeEnabled) {
        this.pinChangeEnabled = pinChangeEnabled;
    }

    public int getSelectedRatingIndex() {
        // Looks for the stored guard among the keys; a null guard, or one not in the list, keeps
        // index 0. Example: keys [A, B, C] with guard B give 1.
        String currentRating = getMinRatingGuard();

        // Defaults to the first entry
        int index = 0;

        for(String key : getClassificationKeys()) {
            if(key.equals(currentRating)) {
                index = getClassificationKeys().indexOf(getMinRatingGuard());
                break;
            }
        }
        return index;
    }

    public String getRatingGuardIfEnabled(boolean enabled) {
        return enabled ? getSelectedRatingGuard() : "";
    }

    public boolean isValidPinLength(String pin) {
        return pinHelper.isValidPinLength(pin);
    }

    public io.reactivex.Completable updateAccountSettings(String ratingGuard){
        // Nothing is sent until the Completable is subscribed. SUCCESS is posted only after the
        // update completes, and an error still reaches the subscriber after onAccountUpdateError
        // has run.
        return accountActions.updateAccount(TokenRequestUtils.getAccountUpdateRequest(ratingGuard))
                .doOnComplete(this::onAccountUpdated)
                .doOnError(this::onAccountUpdateError);
    }

    public io.reactivex.Completable changePinAndUpdateAccount(String ratingGuard, String pin){
        // The account update is subscribed only after the PIN change completes, so a failed PIN
        // change never sends the rating guard. SUCCESS is posted once, after both steps.
        return pinHelper.changePin(pin)
                .andThen(accountActions.updateAccount(TokenRequestUtils.getAccountUpdateRequest(ratingGuard)))
                .doOnComplete(this::onPinChanged)
                .doOnError(this::onPinChangeError);
    }

    /**
     * The account's password buys the settings token that the PIN change needs; a refused password
     * is reported as the change's error.
     */
    public io.reactivex.Completable submitPin(String ratingGuard, String pin, String password) {
        // ignoreElement drops the authorization result so that only its completion gates the PIN
        // change. If authorization fails, onPinChangeError runs here and the change chain is never
        // subscribed, so the failure is handled once. The inner chain is assembled when submitPin
        // is called but starts only after authorization completes.
        return accountActions.getAuthActions()
                .authorizeAccount(TokenRequestUtils.getSettingsToken(accountActions.getAccountModel().getAccountEmail(), password))
                .ignoreElement()
                .doOnError(this::onPinChangeError)
                .andThen(changePinAndUpdateAccount(ratingGuard, pin));
    }

    @Override
    public void onError(Throwable throwable) {
        // A lost connection becomes OFFLINE and any other throwable becomes UNKNOWN_ERROR; in both
        // cases its message is passed along.
        if (throwable instanceof NoConnectivityException) {
            setValueWithMessage(throwable.getMessage(), ErrorType.OFFLINE);
        } else {
            setValueWithMessage(throwable.getMessage(), ErrorType.UNKNOWN_ERROR);
        }
    }

}
