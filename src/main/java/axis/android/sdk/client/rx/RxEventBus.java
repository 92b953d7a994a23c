/*
 * Acts as a process-wide event bus: one lazily created instance holds a separate PublishRelay for
 * each event kind. Producers emit through the post methods and consumers subscribe through the
 * getters. A PublishRelay never terminates, delivers each value synchronously on the posting
 * thread to the subscribers present at that moment and keeps nothing, so events posted before
 * anyone subscribes are lost. Several dialog events carry a Consumer or UnaryAction so the
 * subscriber that shows the dialog can hand a result back to the poster. Some getters expose only
 * the Observable type, while others return the relay itself, letting callers emit as well as
 * subscribe.
 */
package axis.android.sdk.client.rx;

import androidx.core.util.Pair;

import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.functions.Consumer;

import app.model3.AccountDevices;
import app.model3.Device;

import app.callbacks.UnaryAction;

import app.download.DownloadQuality;

import tuple.ItemDetail;

import io.reactivex.Observable;

public class RxEventBus {

    /**
     * Set once by getInstance and, being static, shared by all callers for the life of the
     * process.
     */
    private static RxEventBus instance;
    private final PublishRelay<String> backToHomeRequest = PublishRelay.create();
    private final PublishRelay<String> chainplayPinRequest = PublishRelay.create();
    private final PublishRelay<String> hardRefreshRequest = PublishRelay.create();
    /**
     * Each value bundles title, message, action and placement, as built by postShowMessageBanner.
     */
    private final PublishRelay<ItemDetail<String, String, UnaryAction<String>, Integer>>
            showBannerRelay = PublishRelay.create();
    private final PublishRelay<Integer> triggerKeyEvent = PublishRelay.create();

    /**
     * Package-visible with no post method, so values reach it only through accept on the relay
     * from getConfirmPinResultRelay or directly from code in this package.
     */
    PublishRelay<String> confirmPinResultRelay = PublishRelay.create();
    private final PublishRelay<Throwable> showErrorDialogRelay = PublishRelay.create();
    private final PublishRelay<Pair<String, String>> showErrorMessageDialogRelay = PublishRelay.create();

    private final PublishRelay<Pair<Integer, Integer>> showErrorMessageResDialogRelay = PublishRelay.create();

    private final PublishRelay<String> showErrorRelay = PublishRelay.create();
    private final PublishRelay<MessageDialogUiModel> showMessageDialog = PublishRelay.create();
    private final PublishRelay<MessageDialogUiModel> showManageDeviceDialogRelay = PublishRelay.create();

    /**
     * The posted Consumer is the reply channel: the subscriber calls it with a ButtonAction and a
     * string.
     */
    private final PublishRelay<Consumer<Pair<ButtonAction, String>>> showConfirmPinDialogRelay = PublishRelay.create();
    private final PublishRelay<Consumer<Pair<ButtonAction, String>>> showResetPinDialogRelay = PublishRelay.create();
    /**
     * Pairs the AccountDevices to show with a UnaryAction<Device> for the subscriber to call with
     * a Device.
     */
    private final PublishRelay<Pair<AccountDevices, UnaryAction<Device>>> promptDeregisterSubject = PublishRelay.create();
    private final PublishRelay<Consumer<Pair<ButtonAction, String>>> showConfirmPasswordDialogRelay = PublishRelay.create();

    /**
     * Carries the result Consumer together with a DownloadQuality value; the subscriber replies
     * through the Consumer with a ButtonAction and a DownloadQuality.
     */
    private final PublishRelay<Pair<Consumer<Pair<ButtonAction, DownloadQuality>>, DownloadQuality>> showDownloadQualityDialogRelay = PublishRelay.create();


    /**
     * Synchronized so two threads calling at first use cannot create two buses and split
     * subscribers from posters; every call pays for the lock.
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

    public PublishRelay<String> getBackToHomeRequest() {
        return backToHomeRequest;
    }

    public PublishRelay<String> getChainplayPinRequest() {
        return chainplayPinRequest;
    }

    public PublishRelay<String> getConfirmPinResultRelay() {
        return confirmPinResultRelay;
    }

    public PublishRelay<String> getHardRefreshRequest() {
        return hardRefreshRequest;
    }

    public PublishRelay<Pair<AccountDevices, UnaryAction<Device>>>
    getPromptDeregisterDeviceObservable() {
        return promptDeregisterSubject;
    }

    public PublishRelay<ItemDetail<String, String,
            UnaryAction<String>, Integer>> getShowBannerRelay() {
        return showBannerRelay;
    }


    public PublishRelay<Consumer<Pair<ButtonAction, String>>>
    getShowConfirmPasswordDialog() {
        return showConfirmPasswordDialogRelay;
    }

    public PublishRelay<Consumer<Pair<ButtonAction, String>>> getShowConfirmPinDialog() {
        return showConfirmPinDialogRelay;
    }

    public PublishRelay<Pair<Consumer<Pair<ButtonAction, DownloadQuality>>,
            DownloadQuality>> getShowDownloadQualityDialog() {
        return showDownloadQualityDialogRelay;
    }

    /**
     * Typed as Observable so ordinary callers only subscribe; errors come in through
     * postShowErrorDialogEvent.
     */
    public Observable<Throwable> getShowErrorDialogObservable() {
        return showErrorDialogRelay;
    }

    public Observable<Pair<String, String>> getShowErrorMessageDialogObservable() {
        return showErrorMessageDialogRelay;
    }

    public PublishRelay<Pair<Integer, Integer>> getShowErrorMessageResDialogRelay() {
        return showErrorMessageResDialogRelay;
    }

    public Observable<String> getShowErrorObservable() {
        return showErrorRelay;
    }

    public Observable<MessageDialogUiModel>
    getShowManageDeviceDialogObservable() {
        return showManageDeviceDialogRelay;
    }

    /**
     * Emits the model instead of returning anything; subscribers of
     * getShowManageDeviceDialogObservable receive it.
     */
    public void getShowManageDeviceDialogRelay(MessageDialogUiModel deviceDialogUiModel) {
        showManageDeviceDialogRelay.accept(deviceDialogUiModel);
    }

    public PublishRelay<MessageDialogUiModel>
    getShowMessageDialog() {
        return showMessageDialog;
    }


    public PublishRelay<Consumer<Pair<ButtonAction, String>>> getShowResetPinDialog() {
        return showResetPinDialogRelay;
    }

    public PublishRelay<Integer> getTriggerKeyEvent() {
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
     * Posts to the confirm-password relay, so only subscribers of getShowConfirmPasswordDialog
     * receive the handler, not those of getShowConfirmPinDialog.
     */
    public void postShowConfirmDialog(Consumer<Pair<ButtonAction, String>> resultHandler) {
        showConfirmPasswordDialogRelay.accept(resultHandler);

    }

    public void postShowConfirmPinDialog(Consumer<Pair<ButtonAction, String>>
                                                 confirmPinResult) {
        showConfirmPinDialogRelay.accept(confirmPinResult);
    }


    public void postShowDeregisterDeviceDialog(Pair<AccountDevices,
            UnaryAction<Device>> promptDeregisterEventOptional) {
        promptDeregisterSubject.accept(
                promptDeregisterEventOptional);
    }

    public void postShowDownloadQualityDialog(Pair<Consumer<Pair<ButtonAction,
            DownloadQuality>>, DownloadQuality> downloadQualityDialogResultData) {
        showDownloadQualityDialogRelay.accept(downloadQualityDialogResultData);
    }

    /**
     * PublishRelay rejects null, so a null error throws NullPointerException here instead of
     * reaching subscribers; the same holds for every post method.
     */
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


    public void postShowMessageBanner(String title, String message, UnaryAction<String> action,
                                      int bannerPlacement) {
        // bannerPlacement is boxed into the Integer slot of the ItemDetail.
        showBannerRelay.accept(ItemDetail.create(title, message, action, bannerPlacement));
    }

    public void postShowMessageDialog(MessageDialogUiModel dialogUiModel) {
        showMessageDialog.accept(dialogUiModel);
    }

    public void postShowResetPinDialog(Consumer<Pair<ButtonAction, String>>
                                               resetPinDialogResult) {
        showResetPinDialogRelay.accept(resetPinDialogResult);
    }

    public void postTriggerKeyEvent(Integer keyAction) {
        // Subscribers run inside this call, so a slow subscriber delays the code that posts the
        // key action.
        triggerKeyEvent.accept(keyAction);
    }


}
