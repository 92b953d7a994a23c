/*
 * Decides whether an item may play and drives one playback lookup at a time through the
 * authorisation service. startPlayback checks entitlement first. If the item is entitled, it
 * stores the request details in fields, subscribes to the service's lookup-state relay, tells the
 * validator callback the lookup began and asks the service to load video data. If not, it routes
 * to account creation, the promo page or a not-entitled dialog. onLookupResult reads those stored
 * fields when a state arrives, clears the subscription, turns the state into watch-page
 * navigation, a dialog or an analytics error event, and then reports completion to the callback.
 */
package axis.android.sdk.commonbein.player;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import analytics.events2.PlaybackEvent;

import app.callbacks.BiAction;
import app.model3.ItemSummary;
import app.model3.MediaFile;
import app.playback.ActiveFlag;
import resources.ResourceIds;
import app.util.CustomFields;
import app.util.StringUtils;

import axis.android.sdk.client.account.BeinEntitlementsService;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.BaseLifecycleAwareHelper;
import axis.android.sdk.client.base.exception.AxisException;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.util.DeviceUtils;

import axis.log.LogManager;

import app.functional.PlaybackRequestFactory;

import java.util.Objects;

public class PlaybackHelper extends BaseLifecycleAwareHelper {

    /**
     * Static, so it is shared by every instance; startPlayback resets it, startPlaybackWithFlag
     * sets it afterwards, and consumeSessionFlag reads and clears it.
     */
    private static boolean sessionFlag;
    private ItemSummary playbackContent;
    /**
     * The first argument says whether the lookup has finished; the pair holds whether playback may
     * proceed and the contentKey of the request.
     */
    private BiAction<Boolean, Pair<Boolean, String>> validatorCallback;
    private PlaybackAuthorisationService authService;
    private PageActions pageActions;
    private ContentActions contentActions;
    private AnalyticsActions analyticsActions;
    private BeinEntitlementsService entitlementsService;
    private String path;
    private String contentKey;
    /**
     * Last state received from the relay; null until the first result, and kept after the lookup
     * finishes so the public getters can read it.
     */
    private PlaybackLookupState lookupState;
    private MediaFile.DeliveryType deliveryType;
    private boolean canCreateAccount;

    /**
     * contentActions must be non-null, since the page, analytics and entitlement services are all
     * taken from it here.
     */
    public PlaybackHelper(PlaybackAuthorisationService authService, ContentActions contentActions, boolean canCreateAccount) {
        this.authService = authService;
        this.pageActions = contentActions.getPageActions();
        this.contentActions = contentActions;
        this.analyticsActions = contentActions.getAnalyticsActions();
        this.entitlementsService = contentActions.getAccountActions().getBeinEntitlementsService();
        this.canCreateAccount = canCreateAccount;
    }

    /**
     * Clearing the composite disposable drops the relay subscription, so later relay emissions are
     * ignored until the next startPlayback subscribes again.
     */
    private void disposeLookup() {
        ActiveFlag.deactivate();
        compositeDisposable.clear();
    }

    /**
     * Sends analytics only when the stored path resolves to a page route. A null duration is sent
     * as 0, a fractional one is truncated by intValue, and a missing service throwable is replaced
     * by a generic exception.
     */
    private void postPlaybackError(PlaybackLookupState playbackLookupState) {
        if (getPlaybackPageRoute() != null) {
            analyticsActions.createPlaybackEvent(PlaybackEvent.PlaybackAction.VIDEO_ERROR, new AnalyticsUiModel()
                    .pageRoute(getPlaybackPageRoute())
                    .itemSummary(playbackContent)
                    .path(path)
                    .duration(playbackContent.getDuration() == null ? 0L : playbackContent.getDuration().intValue())
                    .throwable(authService.getErrorThrowable() == null ? new AxisException("Unknown playback error") : authService.getErrorThrowable())
                    .errorCode(playbackLookupState.getValue()));
        }
    }

    /**
     * Success and error of the relay go to onLookupResult and onLookupError, which both end by
     * notifying the validator.
     */
    private void subscribeLookupState() {
        compositeDisposable.add(authService.getPlaybackLookupStateRelay()
                .subscribe(this::onLookupResult, this::onLookupError));
    }

    /**
     * After a call with isCompleted true the callback is dropped, so the start call plus one
     * completion is all a request receives; later notifications only log.
     */
    private void notifyValidator(boolean isCompleted, boolean isValid) {
        if (validatorCallback != null) {
            validatorCallback.call(isCompleted, new Pair<>(isValid, contentKey));
            if (isCompleted) {
                validatorCallback = null;
            }
        } else {
            LogManager.getDefaultLogger().debug("ContentValidator not implemented");
        }
    }


    /**
     * Non-channel items use their own itemId when it is non-empty. Otherwise the catalog id is
     * derived and written back onto the item. Channels always use the catalog id and leave the
     * item unchanged.
     */
    private String resolveVideoId(ItemSummary playbackContent) {
        if (ItemSummary.ItemType.CHANNEL != playbackContent.getType()) {
            String videoId = playbackContent.getItemId();
            if (!TextUtils.isEmpty(videoId)) {
                return videoId;
            }
            String catalogIdFormatted = formatCatalogId(playbackContent.getCustomFields());
            playbackContent.setItemId(catalogIdFormatted);
            return catalogIdFormatted;
        }
        return formatCatalogId(playbackContent.getCustomFields());
    }

    private String formatCatalogId(Object customFields) {
        // The custom field is read as a double and truncated, so a stored 1234.0 becomes the id
        // "1234".
        return String.valueOf(CustomFields.getCustomDouble(customFields, PropertyKey.CATALOG_VIDEO_ID.getPropertyKey()).intValue());
    }

    private Bundle buildStreamBundle(PlaybackAuthorisationService service) {
        // Packs the current stream details under four string keys, which are sent with the
        // playback request when navigating to the watch page.
        Bundle bundle = new Bundle();
        bundle.putString("settingFile", service.getCurrentStreamPlaybackConfig());
        bundle.putString("streamProtocol", service.getCurrentStreamFormat());
        bundle.putString("drmType", service.getCurrentStreamDRMType());
        bundle.putString("streamUrl", service.getCurrentStreamPlaybackUrl());
        return bundle;
    }

    private String getPlaybackConfig() {
        // When the account model disables casting on mobile, the no-cast variant of the stream
        // config is used in the playback request.
        if (contentActions.getAccountActions().getAccountModel().isCastingDisableForMobile()) {
            return authService.getCurrentStreamPlaybackConfigNoCast();
        } else {
            return authService.getCurrentStreamPlaybackConfig();
        }
    }

    /**
     * Priority runs from Android TV first, then an account with a non-empty partner long id, then
     * the generic message, which also covers the case of no account.
     */
    private int getAuthPromptMessage() {
        int error;
        if (DeviceUtils.isAndroidTv()) {
            error = ResourceIds.notEntitledTvMessage;
        } else if (contentActions.getAccountActions().getAccountModel().getAccount() != null) {
            String partnerLongId = contentActions.getAccountActions().getAccountModel().getAccount().getPartnerLongId();
            if (partnerLongId != null && !partnerLongId.isEmpty()) {
                error = ResourceIds.notEntitledPartnerMessage;
            } else {
                error = ResourceIds.notEntitledMessage;
            }
        } else {
            error = ResourceIds.notEntitledMessage;
        }
        return error;
    }

    private PageRoute getPlaybackPageRoute() {
        return pageActions
                .getPageRoute(path, false, null);
    }

    /**
     * Reports a finished, invalid lookup to the callback before showing the error, so callers stop
     * waiting even on stream failure.
     */
    private void onLookupError(Throwable throwable) {
        notifyValidator(true, false);
        RxEventBus.getInstance().postShowErrorDialogEvent(throwable);
        LogManager.getDefaultLogger().error("Error occurred ", throwable);
    }

    /**
     * The string in the result pair is not read; only the state decides what happens.
     */
    private void onLookupResult(Pair<PlaybackLookupState, String> result) {

        // Disposing first means each startPlayback handles only the first state the relay
        // delivers.
        disposeLookup();

        // Stays false for every state except ERROR_NO_VALID_ENTITLEMENT when a contentKey was
        // supplied.
        boolean isContentEnabled = false;
        lookupState = result.first;

        if (lookupState != null) {
            switch (lookupState) {
                // The three success states share one branch. Only STREAM delivery navigates; for
                // DOWNLOAD the state is kept so isOfflineDownloadPlayable can report it.
                case NEW_DEVICE_REGISTERED:
                case DEVICE_IS_AUTHORISED:
                case PLAYBACK_FILES_READY:
                    if (deliveryType == MediaFile.DeliveryType.STREAM) {
                        // The request pairs the stream URL with the chosen config, and the source
                        // channel id with the stream token.
                        pageActions.changeToWatchPage(path, PlaybackRequestFactory.create(playbackContent,
                                Pair.create(authService.getCurrentStreamPlaybackUrl(),
                                        getPlaybackConfig()),
                                Pair.create(authService.getCurrentStreamPlaybackCSourceChannelId(),
                                        authService.getCurrentStreamToken())), buildStreamBundle(authService));
                    }
                    break;
                case OFFLINE:
                    RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<Integer, Integer>(ResourceIds.offlineTitle, ResourceIds.offlineMessage));
                    break;
                // All three device-limit states open the same dialog, which includes a
                // manage-devices action next to close.
                case PROMPT_DEREGISTER_DEVICE:
                case DEVICE_DEREGISTRATION_LIMIT_REACHED:
                case DEVICE_REGISTRATION_LIMIT_REACHED:
                    // Resource ids are passed as their decimal strings inside the dialog model.
                    RxEventBus.getInstance().getShowManageDeviceDialogRelay(new MessageDialogUiModel(Integer.toString(ResourceIds.deviceLimitTitle),
                            Integer.toString(ResourceIds.deviceLimitMessage),
                            Integer.toString(ResourceIds.manageDevicesLabel),
                            Integer.toString(ResourceIds.closeLabel),
                            null));
                    break;
                case DEVICE_REGISTRATION_ERROR:
                    RxEventBus.getInstance().getShowManageDeviceDialogRelay(new MessageDialogUiModel(Integer.toString(ResourceIds.deviceRegistrationErrorTitle),
                            Integer.toString(ResourceIds.deviceRegistrationErrorMessage),
                            null,
                            null,
                            Integer.toString(ResourceIds.closeLabel),
                            null));
                    break;

                case DEVICE_IS_NOT_THE_ALLOWED_DEVICES:
                    RxEventBus.getInstance().getShowManageDeviceDialogRelay(new MessageDialogUiModel(Integer.toString(ResourceIds.deviceNotAllowedTitle),
                            Integer.toString(ResourceIds.deviceNotAllowedMessage),
                            null,
                            null,
                            Integer.toString(ResourceIds.closeLabel),
                            null));
                    break;
                // Shows a fixed PIN error and also records the failure in analytics.
                case ERROR_PIN_INCORRECT:
                    RxEventBus.getInstance().postShowErrorDialogEvent(new Throwable("Incorrect PIN"));
                    postPlaybackError(result.first);
                    break;
                // With a non-empty contentKey no dialog is shown and the callback receives
                // valid=true. The analytics error is still sent in both cases.
                case ERROR_NO_VALID_ENTITLEMENT:
                    if (!StringUtils.isNullOrEmpty(contentKey)) {
                        isContentEnabled = true;
                    } else {
                        RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<>(ResourceIds.notEntitledTitle, ResourceIds.noValidEntitlementMessage));
                    }
                    postPlaybackError(result.first);
                    break;
                default:
                    // Any other state shows a download error without analytics when delivery was
                    // DOWNLOAD; otherwise it shows the generic playback dialog and logs the error.
                    if (deliveryType == MediaFile.DeliveryType.DOWNLOAD) {
                        RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<>(ResourceIds.downloadErrorTitle, ResourceIds.downloadErrorMessage));
                    } else {
                        RxEventBus.getInstance().getShowManageDeviceDialogRelay(new MessageDialogUiModel(Integer.toString(ResourceIds.playbackErrorTitle),
                                Integer.toString(ResourceIds.playbackErrorMessage),
                                null,
                                null,
                                Integer.toString(ResourceIds.closeLabel),
                                null));
                        postPlaybackError(result.first);
                    }
            }
        }
        // Runs for every result, including a null state, which reports completed and invalid.
        notifyValidator(true, isContentEnabled);
    }

    /**
     * Checks the entitlement and starts the playback lookup for the given item.
     * @param playbackContent the item to be played
     * @param validatorCallback notified when the lookup starts and with its result
     * @param path original navigation path information
     * @param contentKey key passed back with the lookup result
     * @param deliveryType desired delivery type of the media file
     */
    public void startPlayback(ItemSummary playbackContent,
                              BiAction<Boolean, Pair<Boolean, String>> validatorCallback,
                              String path,
                              String contentKey,
                              MediaFile.DeliveryType deliveryType) {
        // Entitlement is checked before anything is stored, so a refused item leaves the previous
        // request's fields and callback untouched.
        if (entitlementsService.hasEntitlement(playbackContent)) {
            this.playbackContent = Objects.requireNonNull(playbackContent);
            this.validatorCallback = validatorCallback;
            this.path = path;
            this.contentKey = contentKey;
            this.deliveryType = deliveryType;
            // The subscription is in place before loadVideoData is called, so a state pushed
            // during the load reaches onLookupResult.
            ActiveFlag.activate();
            subscribeLookupState();

            if (validatorCallback != null) {
                // The pair is null here; only the completion call carries the validity and
                // contentKey.
                validatorCallback.call(false, null);
            }

            authService.loadVideoData(resolveVideoId(playbackContent), deliveryType);
            // Cleared on each entitled start; startPlaybackWithFlag sets its value only after this
            // method returns.
            sessionFlag = false;
        } else {
            // Unauthorised users are asked to create an account, authorised non-partner users go
            // to the promo page, and partner users get the not-entitled dialog.
            if (canCreateAccount) {
                if (!contentActions.getAccountActions().isAuthorized()) {
                    contentActions.getAccountActions().requestCreateAccount();
                } else if (!contentActions.getAccountActions().isPartnerAuthorization()) {
                    pageActions.changePage("/promo",false);
                } else {
                    RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<>(ResourceIds.notEntitledTitle, getAuthPromptMessage()));
                }
            } else {
                RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<>(ResourceIds.notEntitledTitle, getAuthPromptMessage()));
            }
        }
    }

    /**
     * Same as {@link #startPlayback}, then stores the session flag.
     * @param playbackContent the item to be played
     * @param validatorCallback notified when the lookup starts and with its result
     * @param path original navigation path information
     * @param contentKey key passed back with the lookup result
     * @param deliveryType desired delivery type of the media file
     * @param sessionFlag flag returned once by {@link #consumeSessionFlag()}
     */
    public void startPlaybackWithFlag(ItemSummary playbackContent,
                              BiAction<Boolean, Pair<Boolean, String>> validatorCallback,
                              String path,
                              String contentKey,
                              MediaFile.DeliveryType deliveryType,
                              boolean sessionFlag) {
         startPlayback(playbackContent, validatorCallback, path, contentKey, deliveryType);
         // Assigned after startPlayback because that call resets the flag; it is set even when
         // entitlement is refused.
         PlaybackHelper.sessionFlag = sessionFlag;
    }

    public boolean isPlaybackFilesReady() {
        // True only for PLAYBACK_FILES_READY, not for the other success states that also navigate.
        return lookupState != null && lookupState == PlaybackLookupState.PLAYBACK_FILES_READY;
    }

    public MediaFile.DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public MediaFile getDownloadFile() {
        return authService.getMediaFileByDeliveryType(MediaFile.DeliveryType.DOWNLOAD);
    }

    public PlaybackLookupState getLookupState() {
        return lookupState;
    }

    @Override
    protected void unbindStreams() {
        super.unbindStreams();
        // Dropping the callback stops notifications after unbinding; any late result then only
        // logs.
        validatorCallback = null;
    }

    public boolean isOfflineDownloadPlayable() {
        // Requires all three: files ready, a download media file available from the service, and
        // DOWNLOAD as the requested delivery type.
        return isPlaybackFilesReady() && getDownloadFile() != null && getDeliveryType() != null && getDeliveryType() == MediaFile.DeliveryType.DOWNLOAD;
    }

    public boolean isSdFileUnavailable() {
        return authService.isSdFileUnAvailable();
    }

    /*
    * Function returns the sessionFlag, Resets the value for the next run.
    */
    public boolean consumeSessionFlag() {
        // Because the flag is static, whichever instance calls this first receives the value and
        // every later call sees false.
        boolean flag = sessionFlag;
        sessionFlag = false;
        return flag;
    }

    /**
     * Leaves all service fields null; any method that uses them needs an instance built with the
     * other constructor.
     */
    public PlaybackHelper() {}
}
