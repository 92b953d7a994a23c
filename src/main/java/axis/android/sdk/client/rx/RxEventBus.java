package axis.android.sdk.client.rx;

import androidx.core.util.Pair;

import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;

import relay.EventRelay;

import app.rx.functions.ResultConsumer;

import app.model3.AccountDevices;
import app.model3.Device;

import app.callbacks.UnaryAction;

import app.download.DownloadQuality;

import types.ItemDetail;

import reactive.Observable2;

/**
 * A process-wide bus holding one relay per event kind. Publishers and subscribers meet only
 * through the single shared instance.
 */
public class RxEventBus {

    private static RxEventBus instance;
    private final EventRelay<String> backToHomeRequest = EventRelay.create();
    private final EventRelay<String> chainplayPinRequest = EventRelay.create();
    private final EventRelay<String> hardRefreshRequest = EventRelay.create();
    private final EventRelay<ItemDetail<String, String, UnaryAction<String>, Integer>>
            showBannerRelay = EventRelay.create();
    private final EventRelay<Integer> triggerKeyEvent = EventRelay.create();

    /**
     * Unlike the other relays, this one is package-private, not final and has no post method.
     * Publishers and subscribers both go through getConfirmPinResultRelay, which returns whichever
     * relay is assigned at call time.
     */
    EventRelay<String> confirmPinResultRelay = EventRelay.create();
    private final EventRelay<Throwable> showErrorDialogRelay = EventRelay.create();
    private final EventRelay<Pair<String, String>> showErrorMessageDialogRelay = EventRelay.create();

    private final EventRelay<Pair<Integer, Integer>> showErrorMessageResDialogRelay = EventRelay.create();

    private final EventRelay<String> showErrorRelay = EventRelay.create();
    private final EventRelay<MessageDialogUiModel> showMessageDialog = EventRelay.create();
    private final EventRelay<MessageDialogUiModel> showManageDeviceDialogRelay = EventRelay.create();

    /**
     * The dialog relays carry the callback that receives the Pair<ButtonAction, String> result, so
     * the subscriber showing the dialog reports back to the poster directly.
     */
    private final EventRelay<ResultConsumer<Pair<ButtonAction, String>>> showConfirmPinDialogRelay = EventRelay.create();
    private final EventRelay<ResultConsumer<Pair<ButtonAction, String>>> showResetPinDialogRelay = EventRelay.create();
    private final EventRelay<Pair<AccountDevices, UnaryAction<Device>>> promptDeregisterSubject = EventRelay.create();
    private final EventRelay<ResultConsumer<Pair<ButtonAction, String>>> showConfirmPasswordDialogRelay = EventRelay.create();

    private final EventRelay<Pair<ResultConsumer<Pair<ButtonAction, DownloadQuality>>, DownloadQuality>> showDownloadQualityDialogRelay = EventRelay.create();


    /**
     * Synchronized so concurrent first callers cannot create two buses with separate relays, which
     * would split publishers from subscribers.
     */
    public synchronized static RxEventBus getInstance() {
        if (instance == null) {
            instance = new RxEventBus();
        }
        return instance;
    }


    private RxEventBus() {
        //empty
    }

    public EventRelay<String> getBackToHomeRequest() {
        return backToHomeRequest;
    }

    public EventRelay<String> getChainplayPinRequest() {
        return chainplayPinRequest;
    }

    public EventRelay<String> getConfirmPinResultRelay() {
        return confirmPinResultRelay;
    }

    public EventRelay<String> getHardRefreshRequest() {
        return hardRefreshRequest;
    }

    public EventRelay<Pair<AccountDevices, UnaryAction<Device>>>
    getPromptDeregisterDeviceObservable() {
        return promptDeregisterSubject;
    }

    public EventRelay<ItemDetail<String, String,
            UnaryAction<String>, Integer>> getShowBannerRelay() {
        return showBannerRelay;
    }


    public EventRelay<ResultConsumer<Pair<ButtonAction, String>>>
    getShowConfirmPasswordDialog() {
        return showConfirmPasswordDialogRelay;
    }

    public EventRelay<ResultConsumer<Pair<ButtonAction, String>>> getShowConfirmPinDialog() {
        return showConfirmPinDialogRelay;
    }

    public EventRelay<Pair<ResultConsumer<Pair<ButtonAction, DownloadQuality>>,
            DownloadQuality>> getShowDownloadQualityDialog() {
        return showDownloadQualityDialogRelay;
    }

    /**
     * This getter and those for the error message, error and manage-device streams return
     * Observable2, so callers can only subscribe. Events go in through the matching post methods.
     */
    public Observable2<Throwable> getShowErrorDialogObservable() {
        return showErrorDialogRelay;
    }

    public Observable2<Pair<String, String>> getShowErrorMessageDialogObservable() {
        return showErrorMessageDialogRelay;
    }

    public EventRelay<Pair<Integer, Integer>> getShowErrorMessageResDialogRelay() {
        return showErrorMessageResDialogRelay;
    }

    public Observable2<String> getShowErrorObservable() {
        return showErrorRelay;
    }

    public Observable2<MessageDialogUiModel>
    getShowManageDeviceDialogObservable() {
        return showManageDeviceDialogRelay;
    }

    /**
     * Posts deviceDialogUiModel to the relay read by getShowManageDeviceDialogObservable; it
     * returns nothing.
     */
    public void getShowManageDeviceDialogRelay(MessageDialogUiModel deviceDialogUiModel) {
        showManageDeviceDialogRelay.accept(deviceDialogUiModel);
    }

    public EventRelay<MessageDialogUiModel>
    getShowMessageDialog() {
        return showMessageDialog;
    }


    public EventRelay<ResultConsumer<Pair<ButtonAction, String>>> getShowResetPinDialog() {
        return showResetPinDialogRelay;
    }

    public EventRelay<Integer> getTriggerKeyEvent() {
        return triggerKeyEvent;
    }

    public void postBackToHomeRequest(String requestFlag) {
        backToHomeRequest.accept(requestFlag);
    }

    public void postChainplayPinRequest(String requestFlag) {
        chainplayPinRequest.accept(requestFlag);
    }

    public void postHardRefreshRequest(String requestFlag) {
        hardRefreshRequest.accept(requestFlag);
    }

    /**
     * Feeds the confirm-password relay, read through getShowConfirmPasswordDialog, not the PIN
     * relay.
     */
    public void postShowConfirmDialog(ResultConsumer<Pair<ButtonAction, String>> resultHandler) {
        showConfirmPasswordDialogRelay.accept(resultHandler);

    }

    public void postShowConfirmPinDialog(ResultConsumer<Pair<ButtonAction, String>>
                                                 confirmPinResult) {
        showConfirmPinDialogRelay.accept(confirmPinResult);
    }


    /**
     * The pair holds the account's devices first and the action to run with a Device second.
     */
    public void postShowDeregisterDeviceDialog(Pair<AccountDevices,
            UnaryAction<Device>> promptDeregisterEventOptional) {
        promptDeregisterSubject.accept(
                promptDeregisterEventOptional);
    }

    /**
     * The pair holds the result callback first and a DownloadQuality second.
     */
    public void postShowDownloadQualityDialog(Pair<ResultConsumer<Pair<ButtonAction,
            DownloadQuality>>, DownloadQuality> downloadQualityDialogResultData) {
        showDownloadQualityDialogRelay.accept(downloadQualityDialogResultData);
    }

    public void postShowErrorDialogEvent(Throwable error) {
        showErrorDialogRelay.accept(error);
    }

    public void postShowErrorEvent(String error) {
        showErrorRelay.accept(error);
    }

    public void postShowErrorMessageDialogEvent(Pair<String, String> errorMsg) {
        showErrorMessageDialogRelay.accept(errorMsg);
    }

    public void postShowErrorMessageResDialogEvent(Pair<Integer, Integer> errorMsg) {
        showErrorMessageResDialogRelay.accept(errorMsg);
    }


    /**
     * Packs the arguments into ItemDetail in the order title, message, action, placement, and
     * subscribers of getShowBannerRelay must read them in that order. bannerPlacement is boxed to
     * Integer.
     */
    public void postShowMessageBanner(String title, String message, UnaryAction<String> action,
                                      int bannerPlacement) {
        showBannerRelay.accept(ItemDetail.create(title, message, action, bannerPlacement));
    }

    public void postShowMessageDialog(MessageDialogUiModel dialogUiModel) {
        showMessageDialog.accept(dialogUiModel);
    }

    public void postShowResetPinDialog(ResultConsumer<Pair<ButtonAction, String>>
                                               resetPinDialogResult) {
        showResetPinDialogRelay.accept(resetPinDialogResult);
    }

    public void postTriggerKeyEvent(Integer keyAction) {
        triggerKeyEvent.accept(keyAction);
    }


}
