/*
 * Shows the one download call-to-action that fits an item's download state and turns taps into
 * popup menus, dialogs posted on RxEventBus, or download and server calls. bindContent stores the
 * ContentDownloadModel, ContentActions, title and ids, then draws the button with
 * updateButtonState. Between attach and detach the widget listens to the DownloadStatusHolder
 * status stream: onDownloadUpdate keeps only statuses for this item, passes them to the model and
 * redraws. Redraws post DownloadUiStatus objects back to the same holder. Every Rx subscription
 * lives in disposables, which exists only while attached. Failures go through handleError, which
 * picks a dialog and records an analytics event.
 */
package axis.android.sdk.app.downloads.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.AxisServiceError;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.util.DeviceUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.downloads.ContentDownloadModel;
import app.downloads.DownloadDialogFactory;

import app.page.StaticPageTemplate;

import com.todtv.tod.R;

import app.util.TimeUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import analytics.events2.DownloadEvent;


import app.model3.ItemDownloadInfo;
import app.model3.ItemSummary;

import axis.download.DownloadUiStatus;
import axis.download.DownloadInfo;
import axis.download.DownloadStatus;
import axis.download.DownloadStatus.DownloadError;
import axis.download.DownloadStatus.DownloadState;



import app.download3.PanelType;
import app.download3.AccountIdMapper;

import app.dialog.DateFormatUtils;

import app.download.model.DownloadItem;

import app.model4.CachedContent;

import app.payload.DeviceInfo;

import app.download4.DownloadStatusHolder;

import axis.log.LogManager;

import app.timing.ErrorConsumerFactory;

import app.callbacks.BiAction;

import app.functional.PlaybackRequestFactory;

import androidx.core.util.Pair;

public class DownloadCtaWidget extends FrameLayout {

    /**
     * Every call-to-action variant, including the progress container. setButtonVisible shows at
     * most one of them and hides all the others.
     */
    @BindViews({R.id.btn_item_detail_download, R.id.btn_download_ready_small, R.id.btn_download_pause,
            R.id.btn_download_error, R.id.btn_download_completed, R.id.btn_download_completed_small,
            R.id.btn_download_completed_more_options, R.id.btn_download_pending, R.id.pb_download_in_progress,
            R.id.btn_download_expire})
    List<View> downloadButtons;

    /**
     * The value is set only in the IN_PROGRESS branch of updateButtonState.
     */
    @BindView(R.id.downloading_progress)
    ProgressBar pbDownloadInProgress;
    /**
     * Read from the widget's styleable attribute at index 0. It picks the layout and the ids used
     * for the ready and completed buttons, and MY_DOWNLOADS also picks a different completed menu.
     */
    private final PanelType componentType;
    /**
     * A new container is made on each attach and disposed on detach. Methods that add
     * subscriptions need the widget to be attached, because before the first attach this field is
     * null.
     */
    private CompositeDisposable disposables;
    private ContentDownloadModel contentModel;
    private String itemTitle;
    /**
     * The last percentage seen in an IN_PROGRESS, PAUSED or ERROR status for this item. It stays
     * -1 until one arrives, and it is reused when in-progress, paused or error statuses are
     * posted.
     */
    private int progress = -1;
    /**
     * Raised once per retryDownload. It returns to 0 on IN_PROGRESS, PAUSED or COMPLETED redraws
     * and when the retry-limit dialog is confirmed; markError shows that dialog once the count
     * reaches 5.
     */
    private int retryCount = 0;
    /**
     * Set true in bindContent and false on each handled tap. This means the insufficient-space
     * dialog can appear at most once per tap and never just from binding.
     */
    private boolean errorPromptShown;
    /**
     * Keeps markError from posting the retry-limit dialog again while one is pending. Any answer
     * to that dialog clears it.
     */
    private boolean retryLimitReached = false;
    /**
     * Set by enqueueDownload during a restart. While it is set, a CANCELLED status for this item
     * does not mark the item cancelled. It is cleared after the next status for this item is
     * processed, except EXO_ERROR, which returns before that point.
     */
    private boolean awaitingQueue = false;
    private String itemId;
    private String accountId;
    private ContentActions contentActions;
    /**
     * Optional. It is attached to analytics events only when it is non-null.
     */
    ItemSummary itemSummary;

    public DownloadCtaWidget(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle, which also reaches obtainStyledAttributes.
        this(context, attrs, -1);
    }

    public DownloadCtaWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // If the attribute is absent, -1 is read. Any value that fromInteger maps to null stops
        // construction before the layout is inflated.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DownloadCtaWidget, defStyle, 0);
        componentType = PanelType.fromInteger(ta.getInt(0, -1));
        if (componentType == null) {
            throw new IllegalArgumentException("Attrs are not setup properly in DownloadCtaWidget");
        }
        // The TypedArray is recycled once componentType is read, because nothing else is read from
        // it.
        ta.recycle();

        // Inflation must come before ButterKnife.bind, because the bound ids are looked up among
        // the inflated children and would not resolve earlier.
        inflate(getContext(), getLayout(), this);

        ButterKnife.bind(this);
    }

    /**
     * ITEM_DETAIL_HERO has its own layout; every other panel type shares download_cta.
     */
    private int getLayout() {
        switch (componentType) {
            case ITEM_DETAIL_HERO:
                return R.layout.download_cta_dh_hero;
            default:
                return R.layout.download_cta;
        }
    }

    /**
     * Builds a DeviceInfo with the current date and time (from two separate clock reads), the
     * device name and the given error text, wraps it in an AnalyticsUiModel and sends it through
     * the analytics actions. It needs contentActions, so bindContent must already have run.
     */
    private void trackDownloadEvent(DownloadEvent.DownloadEventType downloadEventType, String error) {

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDate(DateFormatUtils.formatDateDdMmYyyy(System.currentTimeMillis()));
        deviceInfo.setTime(DateFormatUtils.formatTime(System.currentTimeMillis()));
        deviceInfo.setDeviceName(DeviceUtils.getDeviceName(getContext()));
        deviceInfo.setError(error);

        AnalyticsUiModel uiModel = new AnalyticsUiModel().detail(deviceInfo);
        if (itemSummary != null) {
            uiModel.setItemSummary(itemSummary);
        }

        contentActions.getAnalyticsActions().createDownloadEvent(downloadEventType, uiModel);
    }

    /**
     * Branches on the model's status. Active, paused, finished and failed downloads open the popup
     * menu. Not-yet-downloaded items either request download info for subscribers or navigate to
     * "/promo". Queued items ask to cancel, not delete. Any other status does nothing.
     */
    private void handleCtaAction() {
        switch (contentModel.getDownloadStatus()) {
            case IN_PROGRESS:
            case PAUSED:
            case COMPLETED:
            case ERROR:
                showPopupMenu(this);
                break;
            case CANCELLED:
            case UNKNOWN:
            case READY:
                if (contentActions.getAccountActions().hasSubscription()) {
                    requestDownloadInfo();
                } else {
                    contentActions.getPageActions().changePage("/promo", false);
                }
                break;
            case QUEUED:
                confirmCancel(false);
                break;
            default:
                break;
        }
    }

    /**
     * Both the cancel and delete wording lead to onCancelConfirmed, which deletes the download
     * only on POSITIVE. The title comes from the download item, or is empty when there is none.
     */
    private void confirmCancel(boolean isDelete) {
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.cancelDownloadDialog(this::onCancelConfirmed,
                getResources(), isDelete, getTitle()));
    }

    /**
     * The common failure sink for the Rx chains. An AxisApiException picks a dialog from its
     * service error code and then pushes an ERROR status carrying the last progress. A download2
     * DownloadException changes the item's kind and redraws. Any other throwable is logged, pushes
     * ERROR, and then goes to handleDownloadException or markError. Every branch ends with
     * logError. For example, an API code of 1 shows the expired dialog and records ERROR at, say,
     * 40%.
     */
    private void handleError(Throwable throwable) {
        if (throwable instanceof AxisApiException) {
            int errorCode = ((AxisApiException) throwable).getAxisServiceError().getServiceError().getCode();
            switch (errorCode) {
                case 0:
                    showNetworkErrorDialog();
                    break;
                case 1:
                    showExpiredDialog();
                    break;
                default:
                    showServiceErrorDialog(errorCode);
                    break;
            }
            // The status id is built from the item and account ids with AccountIdMapper, the same
            // way as every other status this widget posts.
            DownloadStatus downloadStatus = new DownloadStatus(AccountIdMapper.formatId(itemId, accountId));
            downloadStatus.setState(DownloadState.ERROR);
            downloadStatus.setPercentageProgress(progress);
            DownloadStatusHolder.Companion.getInstance().updateStatus(downloadStatus);
        } else if (throwable instanceof app.download2.DownloadException) {
            app.download2.DownloadException.DownloadErrorType errorType = ((app.download2.DownloadException) throwable).getErrorType();
            switch (errorType) {
                case NOT_EXISTS:
                    contentModel.getDownloadItem().setKind(DownloadState.CANCELLED);
                    updateButtonState();
                    break;
                case ACTION_FAILED:
                    contentModel.getDownloadItem().setKind(DownloadState.ERROR);
                    updateButtonState();
                    break;
                default:
                    break;
            }
        } else {
            LogManager.getDefaultLogger().error("DownloadCtaWidget", "Download failed:" + throwable.getMessage());
            DownloadStatus downloadStatus = new DownloadStatus(AccountIdMapper.formatId(itemId, accountId));
            downloadStatus.setState(DownloadState.ERROR);
            downloadStatus.setPercentageProgress(progress);
            DownloadStatusHolder.Companion.getInstance().updateStatus(downloadStatus);
            // This check comes after the ERROR status is pushed, so the specific dialog is added
            // on top of the recorded failure.
            if (throwable instanceof app.download.di.DownloadException) {
                handleDownloadException(throwable);
            } else {
                markError();
            }
        }
        logError(throwable);
    }

    /**
     * Maps the exception's error code to a dialog: no video tracks selected shows the remove
     * dialog, already downloaded shows the title from the exception's DownloadInfo, and
     * insufficient space shows the space dialog. Any other code goes to markError.
     */
    private void handleDownloadException(Throwable throwable) {
        app.download.di.DownloadException downloadException = (app.download.di.DownloadException) throwable;
        if (downloadException.getErrorCode() == app.download.di.DownloadException.ErrorCode.NO_VIDEO_TRACKS_SELECTED) {
            showRemoveDialog();
        } else if (downloadException.getErrorCode() == app.download.di.DownloadException.ErrorCode.MEDIA_ALREADY_DOWNLOADED) {
            showAlreadyDownloadedDialog(downloadException.getDownloadInfo());
        } else if (downloadException.getErrorCode() == app.download.di.DownloadException.ErrorCode.INSUFFICIENT_FREE_SPACE) {
            showInsufficientSpaceDialog();
        } else {
            markError();
        }
    }

    /**
     * A no-op button callback for dialogs that need no follow-up.
     */
    private static void ignoreAction(ButtonAction buttonAction) {

    }

    private void showServiceErrorDialog(int code) {
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.serviceErrorDialog(code,
                DownloadCtaWidget::ignoreAction, getResources()));
    }

    /**
     * Posts an ERROR UI status, with no percentage set, together with aggregate counts from
     * buildDownloadItemEvent. For example, after five retryDownload calls with no IN_PROGRESS,
     * PAUSED or COMPLETED redraw between them, retryCount is 5, so the retry-limit dialog is
     * posted once. Confirming it deletes the download and zeroes the count.
     */
    private void markError() {
        DownloadStatus downloadStatus = new DownloadStatus(AccountIdMapper.formatId(itemId, accountId));
        downloadStatus.setState(DownloadState.ERROR);
        DownloadUiStatus downloadUiStatus = buildDownloadItemEvent(downloadStatus);
        DownloadStatusHolder.Companion.getInstance().postUiStatus(downloadUiStatus);
        if ((retryCount >= 5) && !retryLimitReached) {
            retryLimitReached = true;
            RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.retryLimitDialog(getResources(),
                    DownloadCtaWidget.this::onRetryConfirmed, this::clearRetryFlag));
        }
    }

    /**
     * Used when the model reports mobile data with Wi-Fi-only downloads. It records ERROR with the
     * last progress and offers to open the system settings.
     */
    private void showDownloadBlockedDialog() {
        DownloadStatus downloadStatus = new DownloadStatus(AccountIdMapper.formatId(itemId, accountId));
        downloadStatus.setState(DownloadState.ERROR);
        downloadStatus.setPercentageProgress(progress);
        DownloadStatusHolder.Companion.getInstance().updateStatus(downloadStatus);
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.openSettingsDialog(this::onSettingsConfirmed,
                getResources()));
    }

    private void showNetworkErrorDialog() {
        // POSITIVE opens the app preferences through the model.
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.networkErrorDialog(this::onStopConfirmed, getResources()));
    }

    private void showRemoveDialog() {
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.removeDialog(this::onRemoveDialogConfirmed, getResources(),
                getItemTitle()));
    }

    private void showLimitDialog() {
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.limitDialog(DownloadCtaWidget::ignoreDismiss, getResources()));
    }

    /**
     * A no-op dismiss callback for the download limit dialog.
     */
    private static void ignoreDismiss(ButtonAction buttonAction) {

    }

    private void showDeviceLimitDialog() {
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.deviceLimitDialog(DownloadCtaWidget::ignoreConfirmation,
                getResources()));
    }

    /**
     * A no-op callback for the device limit dialog.
     */
    private static void ignoreConfirmation(ButtonAction buttonAction) {

    }

    private void showUnavailableDialog() {
        // Whichever button is pressed, restartAfterDelay schedules a new beginDownload.
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.unavailableDialog(this::restartAfterDelay, getResources()));
    }

    private void showExpiredDialog() {
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.expiredDialog(this::onPurchaseConfirmed, getResources()));
    }

    private void showRenewError(Throwable throwable) {
        // The throwable is not used; the title and message are fixed resource ids.
        RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<>(R.string.dlg_title_renew_error, R.string.dlg_message_renew_error));
    }

    private void showSubscriptionRequiredDialog() {
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.subscriptionRequiredDialog(this::onRenewConfirmed, getResources()));
    }

    private void showInsufficientSpaceDialog() {
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.insufficientSpaceDialog(this::onCancelDownloadConfirmed,
                getResources()));
    }

    private void showOfflineInterruptDialog() {
        // Each offline dialog is posted as a pair of string resource ids, with the title first and
        // then the message.
        RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<>(R.string.dlg_title_offline_interupt,
                R.string.dlg_msg_offline_limited_browsing));
    }

    private void showOfflineExpiredDialog() {
        RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<>(R.string.dlg_msg_offline_limited_browsing,
                R.string.dlg_msg_offline_and_expired));
    }

    private void showOfflineNoConnectionDialog() {
        RxEventBus.getInstance().postShowErrorMessageResDialogEvent(new Pair<>(R.string.dlg_title_offline_no_connection,
                R.string.dlg_msg_offline_limited_browsing));
    }

    private void showAlreadyDownloadedDialog(DownloadInfo mediaDownload) {
        // The title comes from the DownloadInfo carried by the exception, not from the bound
        // title.
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.alreadyDownloadedDialog(getResources(),
                mediaDownload.getTitle()));
    }

    /**
     * A static entry point so that DownloadRetryTask can reach the private beginDownload.
     */
    static void startDownload(DownloadCtaWidget widget) {
        widget.beginDownload();
    }

    /**
     * When the model does not allow downloads, no download starts and the user is offered to
     * stop one instead.
     */
    private void beginDownload() {
        if (!contentModel.isDownloadAllowed()) {
            RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.concurrentLimitDialog(this::onDeleteConfirmed,
                    getResources()));
        } else {
            // Building the callback clears the model's download state first, so clearing always
            // happens right before startPlayback.
            contentModel.startPlayback(createDownloadCallback());
        }
    }

    /**
     * onDownloadCleared runs as a side effect of building the callback, not when the callback is
     * invoked.
     */
    private BiAction<Boolean, Pair<Boolean, String>> createDownloadCallback() {
        contentModel.onDownloadCleared();
        return this::onDownloadLookupResult;
    }

    /**
     * Success with offline-playable content starts the actual download. Success without it shows
     * the remove dialog if playback files are ready but the SD file is missing, marks an error if
     * the files are ready otherwise, and then redraws. Failure shows the pending button. The
     * result pair is not read.
     */
    private void onDownloadLookupResult(Boolean success, Pair<Boolean, String> result) {
        if (success && contentModel.isOfflineDownloadPlayable()) {
            loadDownloadStatus();
        } else if (success){
            if (contentModel.getPlaybackLookupState() == PlaybackLookupState.PLAYBACK_FILES_READY) {
                if (contentModel.isSdFileUnavailable()) {
                    showRemoveDialog();
                } else {
                    markError();
                }
            }
            updateButtonState();
        } else {
            setButtonVisible(R.id.btn_download_pending, true);
        }
    }

    private void onDownloadSuccess(CachedContent cachedContent) throws Exception {
        // The cached content is not used; the redraw reads the model directly.
        updateButtonState();
    }

    /**
     * A failure while handling a status that is already ERROR only sets the item to ERROR and
     * redraws, with no dialog. Failures on other statuses go through handleError.
     */
    private void onDownloadFailure(DownloadStatus downloadStatus, Throwable error) throws Exception {
        if (downloadStatus.getState() == DownloadState.ERROR) {
            DownloadItem downloadInfo = contentModel.getDownloadItem();
            if (downloadInfo != null) {
                downloadInfo.setKind(DownloadState.ERROR);
            }
            updateButtonState();
        } else {
            handleError(error);
        }
    }

    private void onCancelConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            // Only POSITIVE deletes; other buttons leave the download as it is.
            disposables.add(contentModel.deleteDownload().subscribeWith(ErrorConsumerFactory.create(this::handleError)));
        }
    }

    /**
     * This handler and the remove, delete and cancel-download handlers below all open the app
     * preferences on POSITIVE and do nothing otherwise.
     */
    private void onStopConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            contentModel.openPreferences();
        }
    }

    private void onRemoveDialogConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            contentModel.openPreferences();
        }
    }

    private void onDeleteConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            contentModel.openPreferences();
        }
    }

    /**
     * For the expired dialog, POSITIVE deletes the expired download.
     */
    private void onPurchaseConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            disposables.add(contentModel.deleteDownload().subscribeWith(ErrorConsumerFactory.create(this::handleError)));
        }
    }

    private void onRenewConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            // Runs the same reset-then-renew chain as the renew menu item: renewDownload runs only
            // after the reset completes.
            disposables.add(contentModel.resetDownload(itemId)
                    .subscribe(this::renewDownload, this::handleError));
        }
    }

    private void onCancelDownloadConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            contentModel.openPreferences();
        }
    }

    /**
     * POSITIVE deletes the download and restarts the retry count. The limit flag is cleared for
     * any button, so a later markError can prompt again.
     */
    private void onRetryConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            disposables.add(contentModel.deleteDownload().subscribeWith(ErrorConsumerFactory.create(this::handleError)));
            retryCount = 0;
        }
        retryLimitReached = false;
    }

    private void clearRetryFlag() {
        retryLimitReached = false;
    }

    private void onOfflinePlayConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            openOfflinePlayback();
        }
    }

    /**
     * Opens the general system settings screen from the widget's context.
     */
    private void onSettingsConfirmed(ButtonAction pressed) {
        if (pressed == ButtonAction.POSITIVE) {
            getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private void renewDownload() {
        // Marks the download complete, stamped with the current time. Any failure shows the fixed
        // renew-error dialog.
        disposables.add(contentModel.completeDownload(itemId, TimeUtils.now())
                .subscribeWith(ErrorConsumerFactory.create(this::showRenewError)));
    }

    private void refreshDownloadState() {
        // Reached through onTaskFinished, the callback handed to each DownloadUiStatus.
        contentModel.openDownloads();
    }

    private void clearPendingState() {
    }

    /**
     * Builds the analytics error text as "code - message". An AxisApiException with a service
     * error supplies its response code and message. The di DownloadException supplies its message,
     * and the download2 one does so only when it has an error type. Anything else gives "0 - ".
     * For example, response 500 with message "Server Error" gives "500 - Server Error". A null
     * throwable records nothing.
     */
    private void logError(Throwable throwable) {
        if (throwable == null) {
            return;
        }

        int code = 0;
        String message = "";

        if (throwable instanceof AxisApiException) {
            AxisServiceError serviceError = ((AxisApiException) throwable).getAxisServiceError();
            if (serviceError != null) {
                code = serviceError.getResponseCode();
                message = serviceError.getResponseMessage();
            }
        } else if (throwable instanceof app.download.di.DownloadException) {
            message = throwable.getMessage();
        } else if (throwable instanceof app.download2.DownloadException) {
            if (((app.download2.DownloadException) throwable).getErrorType() != null) {
                message = throwable.getMessage();
            }
        }
        trackDownloadEvent(DownloadEvent.DownloadEventType.DOWNLOAD_ERROR, code + " - " + message);
    }

    private void onTaskFinished(String taskId) {
        // The task id is ignored.
        refreshDownloadState();
    }

    /**
     * Pause and resume share toggleDownload, which decides by the current state. Cancel and delete
     * differ only in the isDelete flag. The method returns false for every item.
     */
    private boolean onMenuItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_play:
                playDownload();
                break;
            case R.id.action_retry:
                retryDownload();
                break;
            case R.id.action_pause:
            case R.id.action_resume:
                toggleDownload();
                break;
            case R.id.action_cancel:
                confirmCancel(false);
                break;
            case R.id.action_delete:
                confirmCancel(true);
                break;
            case R.id.action_renew:
                disposables.add(contentModel.resetDownload(itemId)
                        .subscribe(this::renewDownload, this::handleError));
                break;
            default:
                LogManager.getDefaultLogger().warn("Item id not identified");
                break;
        }
        return false;
    }

    /**
     * ERROR and COMPLETED can skip the menu and call requestDownloadInfo when isDownloadAvailable
     * is true. A status with no menu only logs a warning. The click listener is attached after
     * show, which still comes before any selection.
     */
    private void showPopupMenu(View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (contentModel.getDownloadStatus() == DownloadState.IN_PROGRESS) {
            menu.inflate(R.menu.menu_download_option_in_progress_actions);
            menu.show();
        } else if (contentModel.getDownloadStatus() == DownloadState.PAUSED) {
            menu.inflate(R.menu.menu_download_option_pause_actions);
            menu.show();
        } else if (contentModel.getDownloadStatus() == DownloadState.ERROR) {
            if (isDownloadAvailable()) {
                requestDownloadInfo();
            } else {
                menu.inflate(R.menu.menu_download_option_failed_acctions);
                menu.show();
            }
        } else if (contentModel.getDownloadStatus() == DownloadState.COMPLETED) {
            inflateCompletedMenu(menu);
        } else {
            LogManager.getDefaultLogger().warn("Download action menu not recognised");
        }
        menu.setOnMenuItemClickListener(this::onMenuItemClicked);
    }

    /**
     * MY_DOWNLOADS gets the page-item menu; other panels get the completed menu, with Play hidden
     * when isDownloadAvailable is true. When it is true, download info is requested instead of
     * showing the menu.
     */
    private void inflateCompletedMenu(PopupMenu menu) {
        if (componentType == PanelType.MY_DOWNLOADS) {
            menu.inflate(R.menu.menu_download_page_item_more_actions);
        } else {
            menu.inflate(R.menu.menu_download_option_completed_actions);
        }
        if (componentType != PanelType.MY_DOWNLOADS) {
            menu.getMenu().findItem(R.id.action_play).setVisible(!isDownloadAvailable());
        }
        if (isDownloadAvailable()) {
            requestDownloadInfo();
        } else {
            menu.show();
        }
    }

    /**
     * With Wi-Fi-only on mobile data, the blocked dialog is shown. Otherwise the profile service
     * checks the item for this device id, and the result goes to onDownloadInfoLoaded or
     * onDownloadInfoError.
     */
    private void requestDownloadInfo() {
        if (!contentModel.isMobileWithWifiOnly()) {
            disposables.add(contentActions.getProfileActions()
                    .checkItemDownloadInfo(itemId, DeviceUtils.getDeviceID(getContext()))
                    .subscribe(this::onDownloadInfoLoaded, this::onDownloadInfoError));
        } else {
            showDownloadBlockedDialog();
        }
    }

    /**
     * Posts QUEUED for this item and sets awaitingQueue, so the next CANCELLED status for it does
     * not mark the item cancelled.
     */
    private void enqueueDownload() {
        DownloadStatus downloadStatus = new DownloadStatus(AccountIdMapper.formatId(itemId, accountId));
        downloadStatus.setState(DownloadState.QUEUED);
        DownloadUiStatus downloadUiStatus = buildDownloadItemEvent(downloadStatus);
        DownloadStatusHolder.Companion.getInstance().postUiStatus(downloadUiStatus);
        awaitingQueue = true;
    }

    private boolean isStorageFull() {
        // True only in ERROR when the item's state is the insufficient-free-space error.
        return (contentModel.getDownloadStatus() == DownloadState.ERROR
                        && contentModel.getDownloadItem().getState()
                        == DownloadError.FILE_CANNOT_BE_CREATED_LOCALLY_INSUFFICIENT_FREE_SPACE);
    }

    private boolean isExpired() {
        // Reads the item's isCancelled flag; a null Boolean counts as false.
        return contentModel.getDownloadItem() != null
                && contentModel.getDownloadItem().isCancelled() != null
                && contentModel.getDownloadItem().isCancelled();
    }

    private boolean isDownloadAvailable() {
        // True only when a download item exists and the model's isDownloadExpired reports true.
        return contentModel.getDownloadItem() != null && contentModel.isDownloadExpired();
    }

    private void openOfflinePlayback() {
        // Pushes the offline playback page at "/downloads/playback". The page is built from the
        // MY_DOWNLOADS template with a playback request that carries only the item id.
        contentActions.getPageActions().getPageModel()
                .pushOfflinePlayback(contentModel.getDownloadItem().getId(),
                        "/downloads/playback", DownloadDialogFactory.offlinePlaybackPage(
                                StaticPageTemplate.MY_DOWNLOADS.toString(), "/downloads/playback",
                                PlaybackRequestFactory.create(contentModel.getDownloadItem().getId(),
                                        null, null)));
    }

    /**
     * Code 0 starts the download. Code 1 shows the subscription-required dialog when
     * isDownloadAvailable is true and isExpired is false, the expired dialog when both are true,
     * and the unavailable dialog otherwise. Other codes are ignored.
     */
    private void onDownloadInfoLoaded(ItemDownloadInfo downloadInfo) {
        switch (downloadInfo.getCode()) {
            case 0:
                beginDownload();
                break;
            case 1:
                if (isDownloadAvailable() && !isExpired()) {
                    showSubscriptionRequiredDialog();
                } else if (isDownloadAvailable() && isExpired()) {
                    showExpiredDialog();
                } else {
                    showUnavailableDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * API errors are logged here before a dialog is chosen by service code. Other errors go to
     * handleError, which does its own logging.
     */
    private void onDownloadInfoError(Throwable error) {
        if (error instanceof AxisApiException) {
            logError(error);
            int errorCode = ((AxisApiException) error).getAxisServiceError().getServiceError().getCode();
            switch (errorCode) {
                case 0:
                    if (isDownloadAvailable() && !isExpired()) {
                        showSubscriptionRequiredDialog();
                    } else if (isDownloadAvailable() && isExpired()) {
                        showExpiredDialog();
                    } else {
                        showNetworkErrorDialog();
                    }
                    break;
                case 1:
                    if (isDownloadAvailable()) {
                        showExpiredDialog();
                    } else {
                        showLimitDialog();
                    }
                    break;
                case 3:
                    showDeviceLimitDialog();
                    break;
                default:
                    showServiceErrorDialog(errorCode);
                    break;
            }
        } else {
            handleError(error);
        }
    }

    private void playDownload() {
        // A zero duration asks for confirmation before opening offline playback; any other
        // duration opens it directly.
        if (contentModel.getDownloadItem().getDuration() == 0) {
            RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.offlinePlaybackDialog(getResources(),
                    this::onOfflinePlayConfirmed));
        } else {
            openOfflinePlayback();
        }
    }

    /**
     * true posts CANCELLED and false posts READY, and both reset the percentage to 0.
     * retryDownload always passes true, while updateButtonState passes whether the status is
     * CANCELLED.
     */
    private void markReadyOrCancelled(boolean isAvailable) {
        DownloadStatus downloadStatus = new DownloadStatus(AccountIdMapper.formatId(itemId, accountId));
        if (isAvailable) {
            downloadStatus.setState(DownloadState.CANCELLED);
        } else {
            downloadStatus.setState(DownloadState.READY);
        }
        downloadStatus.setPercentageProgress(0);
        DownloadUiStatus downloadUiStatus = buildDownloadItemEvent(downloadStatus);
        DownloadStatusHolder.Companion.getInstance().postUiStatus(downloadUiStatus);
    }

    /**
     * A paused or failed download that the model reports available for itemId goes through a full
     * restartDownload. Any other state is paused, and pause errors are discarded. On Wi-Fi-only
     * mobile data both are blocked.
     */
    private void toggleDownload() {
        if (!contentModel.isMobileWithWifiOnly()) {
            if ((contentModel.getDownloadStatus() == DownloadState.PAUSED
                || contentModel.getDownloadStatus() == DownloadState.ERROR) && contentModel.isDownloadAvailable(itemId)) {
                restartDownload();
            } else {
                disposables.add(contentModel.pauseDownload().subscribeWith(ErrorConsumerFactory.create(error -> { })));
            }
        } else {
            showDownloadBlockedDialog();
        }
    }

    /**
     * Records a retry event with an empty error, then chains in order: remove the server record,
     * re-check download info, cancel the local download, post QUEUED, then beginDownload. Each
     * step waits for the one before it, and the first error stops the chain and goes to
     * handleError.
     */
    private void restartDownload() {
        setButtonVisible(R.id.btn_download_pending, true);
        trackDownloadEvent(DownloadEvent.DownloadEventType.DOWNLOAD_RETRY, "");
        disposables.add(contentActions.getProfileActions().removeDownload(itemId, DeviceUtils.getDeviceID(getContext()))
                .andThen(contentActions.getProfileActions().checkItemDownloadInfo(itemId, DeviceUtils.getDeviceID(getContext())))
                .flatMapCompletable(this::fetchDownloadSource).andThen(io.reactivex.Completable.fromAction(this::enqueueDownload)).andThen(io.reactivex.Completable.fromAction(this::beginDownload))
                .subscribeWith(ErrorConsumerFactory.create(this::handleError)));
    }

    /**
     * Shows pending and posts CANCELLED at 0%. It pauses or resumes through toggleDownload when
     * the model has recorded attempts, and otherwise restarts. The count goes up after either path
     * has started.
     */
    private void retryDownload() {
        setButtonVisible(R.id.btn_download_pending, true);
        markReadyOrCancelled(true);
        if (contentModel.getAttempts() > 0) {
            toggleDownload();
        } else {
            restartDownload();
        }
        retryCount++;
    }

    /**
     * Triggered by EXO_ERROR. It runs the same chain as restartDownload but records no analytics
     * event and posts no QUEUED status, so awaitingQueue is not set.
     */
    private void removeAndRedownload() {
        setButtonVisible(R.id.btn_download_pending, true);
        disposables.add(contentActions.getProfileActions().removeDownload(itemId, DeviceUtils.getDeviceID(getContext()))
                .andThen(contentActions.getProfileActions().checkItemDownloadInfo(itemId, DeviceUtils.getDeviceID(getContext())))
                .flatMapCompletable(this::fetchDownloadSourceAgain).andThen(io.reactivex.Completable.fromAction(this::beginDownload))
                .subscribeWith(ErrorConsumerFactory.create(this::handleError)));
    }

    /**
     * The download info is not used; the local download for itemId is cancelled.
     */
    private io.reactivex.CompletableSource fetchDownloadSource(ItemDownloadInfo downloadInfo) throws Exception {
        return contentModel.cancelDownload(itemId);
    }

    /**
     * The same as fetchDownloadSource: it cancels the local download for itemId and ignores the
     * info.
     */
    private io.reactivex.CompletableSource fetchDownloadSourceAgain(ItemDownloadInfo downloadInfo) throws Exception {
        return contentModel.cancelDownload(itemId);
    }

    /**
     * Wraps the given status with aggregate counts from the model's download list. For example,
     * items IN_PROGRESS at 20 and 50 plus one PAUSED give an in-progress count of 2, an overall
     * progress of 70 (a sum, not an average) and a queued count of 1. The bound title and
     * onTaskFinished are passed along; the other arguments are fixed values.
     */
    private DownloadUiStatus buildDownloadItemEvent(DownloadStatus downloadStatus) {

        int downloadInProgressCount = 0;
        int downloadQueued = 0;
        int overallDownloadingProgress = 0;
        List<CachedContent> cachedContents = contentModel.getDownloadList();
        for (CachedContent cached : cachedContents) {
            if (cached.getStatus().getState() == DownloadState.IN_PROGRESS) {
                downloadInProgressCount += 1;
                overallDownloadingProgress += cached.getStatus().getPercentageProgress();
                //add inprogress items
            }
        }

        for (CachedContent cached: cachedContents) {
            if (cached.getStatus().getState() == DownloadState.QUEUED
                    || cached.getStatus().getState() == DownloadState.PAUSED) {
                downloadQueued += 1;
            }
        }
        return new DownloadUiStatus(
                getItemTitle(),
                "",
                downloadStatus,
                false,
                DownloadCtaWidget.this::onTaskFinished,
                0,
                downloadInProgressCount,
                downloadQueued,
                overallDownloadingProgress,
                0
        );
    }

    /**
     * markInProgress, markPaused and markCompleted post the named state for this item with
     * aggregate counts; completed always carries 100%.
     */
    private void markInProgress(int overallProgress) {
        DownloadStatus downloadStatus = new DownloadStatus(AccountIdMapper.formatId(itemId, accountId));
        downloadStatus.setPercentageProgress(overallProgress);
        downloadStatus.setState(DownloadState.IN_PROGRESS);

        DownloadUiStatus downloadUiStatus = buildDownloadItemEvent(downloadStatus);
        DownloadStatusHolder.Companion.getInstance().postUiStatus(downloadUiStatus);
    }

    private void markPaused(int overallProgress) {
        DownloadStatus downloadStatus = new DownloadStatus(AccountIdMapper.formatId(itemId, accountId));
        downloadStatus.setPercentageProgress(overallProgress);
        downloadStatus.setState(DownloadState.PAUSED);
        DownloadUiStatus downloadUiStatus = buildDownloadItemEvent(downloadStatus);
        DownloadStatusHolder.Companion.getInstance().postUiStatus(downloadUiStatus);
    }

    private void markCompleted() {
        DownloadStatus downloadStatus = new DownloadStatus(AccountIdMapper.formatId(itemId, accountId));
        downloadStatus.setPercentageProgress(100);
        downloadStatus.setState(DownloadState.COMPLETED);

        DownloadUiStatus downloadUiStatus = buildDownloadItemEvent(downloadStatus);
        DownloadStatusHolder.Companion.getInstance().postUiStatus(downloadUiStatus);
    }

    private void restartAfterDelay(ButtonAction pressed) {
        // The Handler uses the calling thread's Looper. The button pressed is ignored, and the
        // download restarts after 100 ms.
        new Handler().postDelayed(new DownloadRetryTask(DownloadCtaWidget.this), 100);
    }

    /**
     * accountId is read before updateButtonState, so statuses posted from that call use the
     * current account id.
     */
    public void bindContent(ContentActions contentActions, ContentDownloadModel downloadModel,
                            String title, String id, ItemSummary itemSummary) {
        this.contentModel = downloadModel;
        this.contentActions = contentActions;
        itemTitle = title;
        itemId = id;
        this.itemSummary = itemSummary;
        // Set true so that the redraw below never shows the insufficient-space dialog; only a tap
        // clears it.
        errorPromptShown = true;
        accountId = contentActions.getAccountActions().getAccountModel().getAccountId();

        updateButtonState();
    }

    /**
     * Starts the model's download; failures go to handleError.
     */
    private void loadDownloadStatus() {
        disposables.add(contentModel.startDownload().subscribeWith(ErrorConsumerFactory.create(this::handleError)));
    }

    /**
     * Receives statuses for every download from the holder stream. Ids that do not start with
     * itemId are dropped. EXO_ERROR triggers removeAndRedownload and skips the rest. Other
     * statuses update progress or redraw as needed, and are then all handed to the model, with
     * success redrawing and failure going to onDownloadFailure.
     */
    private void onDownloadUpdate(DownloadStatus downloadStatus) {

        if (!downloadStatus.getDownloadId().startsWith(itemId)){
            return;
        }

        if (downloadStatus.getState() == DownloadState.EXO_ERROR) {
            // each time non recover error occur, remove and re-download the item again
            removeAndRedownload();
            return ;
        }

        if (downloadStatus.getState() == DownloadState.IN_PROGRESS
                || downloadStatus.getState() == DownloadState.PAUSED
                || downloadStatus.getState() == DownloadState.ERROR) {
            progress = downloadStatus.getPercentageProgress();
        } else if (downloadStatus.getState() == DownloadState.EXO_CANCELLED) {
            updateButtonState();
        } else if (!awaitingQueue && (downloadStatus.getState() == DownloadState.CANCELLED)) {
            DownloadItem downloadItem = contentModel.getDownloadItem();
            if (downloadItem != null) {
                downloadItem.setKind(DownloadState.CANCELLED);
            }
            updateButtonState();
        }
        disposables.add(contentModel.handleDownloadStatus(downloadStatus)
                .subscribe(this::onDownloadSuccess, (e)-> { this.onDownloadFailure(downloadStatus, e);  }));
        awaitingQueue = false;
    }

    /**
     * The central redraw. Each branch shows one button, and most also post the matching state to
     * the holder. COMPLETED shows the completed button only if the download has not expired and at
     * least 1440 minutes remain; with 600 minutes left, the expire button shows and no COMPLETED
     * status is posted. The ready states show their button only to authorized users with download
     * mode enabled, and otherwise hide the whole widget.
     */
    public void updateButtonState() {
        switch (contentModel.getDownloadStatus()) {
            case IN_PROGRESS:
                pbDownloadInProgress.setProgress(getDownloadProgressPercentage());
                setButtonVisible(R.id.pb_download_in_progress, true);
                markInProgress(progress);
                retryCount = 0;
                break;
            case QUEUED:
                setButtonVisible(R.id.btn_download_pending, true);
                clearPendingState();
                break;
            case PAUSED:
                setButtonVisible(R.id.btn_download_pause, true);
                markPaused(progress);
                retryCount = 0;
                break;
            case COMPLETED:
                if (!contentModel.isDownloadExpired() && contentModel.getMinutesUntilExpiry() >= 1440) {
                    setButtonVisible(getDownloadCompletedCtaResource(), true);
                    markCompleted();
                } else {
                    setButtonVisible(R.id.btn_download_expire, true);
                }
                retryCount = 0;
                break;
            case ERROR:
                if (isStorageFull() && !errorPromptShown) {
                    showInsufficientSpaceDialog();
                    errorPromptShown = true;
                }
                setButtonVisible(R.id.btn_download_error, true);
                markError();
                break;
            case CANCELLED:
            case UNKNOWN:
            case READY:
                setButtonVisible(getDownloadCtaResource(),
                        contentActions.getAccountActions().isAuthorized() && contentModel.isDownloadModeEnabled());
                markReadyOrCancelled(contentModel.getDownloadStatus() == DownloadState.CANCELLED);
                break;
            case EXO_ERROR:
            case EXO_CANCELLED:
                setButtonVisible(R.id.btn_download_pending, true);
                break;
            default:
                break;
        }
    }

    /**
     * Every other button is hidden. When visible is false, all buttons and the widget itself are
     * hidden; for example, passing (btn_download_pause, true) leaves only the pause button and the
     * widget shown.
     */
    public void setButtonVisible(int resId, boolean visible) {
        for (View view : downloadButtons) {
            view.setVisibility(view.getId() == resId && visible ? VISIBLE : GONE);
        }
        setVisibility(visible ? VISIBLE : GONE);
    }

    private String getItemTitle() {
        // A null title becomes an empty string so that posted statuses always carry a title.
        return itemTitle == null ? "" : itemTitle;
    }

    private int getDownloadProgressPercentage() {
        // The value comes from the item's getAttempts, or 0 when there is no item.
        return contentModel.getDownloadItem() != null
                ? contentModel.getDownloadItem().getAttempts() : 0;
    }

    /**
     * ITEM_DETAIL_HERO uses the large button and the four other listed types use the small one.
     * Any other type throws, so a redraw in a ready state would fail.
     */
    private int getDownloadCtaResource() {
        switch (componentType) {
            case ITEM_DETAIL_HERO:
                return R.id.btn_item_detail_download;
            case ITEM_DETAIL_EPISODE:
            case ITEM_DETAIL_MATCH:
            case MY_DOWNLOADS:
            case DOWNLOAD_PANEL:
                return R.id.btn_download_ready_small;
            default:
                throw new IllegalStateException("Not yet implemented. Please check component type");
        }
    }

    /**
     * Uses the same mapping as getDownloadCtaResource, applied to the completed buttons.
     */
    private int getDownloadCompletedCtaResource() {
        switch (componentType) {
            case ITEM_DETAIL_HERO:
                return R.id.btn_download_completed;
            case ITEM_DETAIL_EPISODE:
            case ITEM_DETAIL_MATCH:
            case MY_DOWNLOADS:
            case DOWNLOAD_PANEL:
                return R.id.btn_download_completed_small;
            default:
                throw new IllegalStateException("Not yet implemented. Please check component type");
        }
    }

    private String getTitle() {
        // The download item's title, used by the cancel dialog. Statuses use the bound title
        // instead.
        return contentModel.getDownloadItem() != null ? contentModel.getDownloadItem().getTitle() : "";
    }

    @Override
    protected void onAttachedToWindow() {

        // Attaching inside MainActivity releases its resources; onDetachedFromWindow registers its
        // callbacks again.
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).releaseResources();
        }

        // A new container is needed on each attach, because once an RxJava CompositeDisposable is
        // disposed it disposes anything added to it at once.
        disposables = new CompositeDisposable();
        super.onAttachedToWindow();

        // Each status passes through onDownloadUpdate before reaching the error-forwarding
        // subscriber.
        disposables.add(DownloadStatusHolder.Companion.getInstance().getStatusStream().doOnNext(this::onDownloadUpdate)
                .subscribeWith(ErrorConsumerFactory.create(this::handleError)));
    }

    @OnClick
    public void onClick() {
        // Ignored until a model with item details is bound.
        if (contentModel == null || !contentModel.hasItemDetail()) {
            return;
        }

        // The offline checks come first, in this order: expired, completed (menu), ready or
        // cancelled, any other status, no status. After them, a signed-out user is asked to create
        // an account. Only an online, authorized tap clears errorPromptShown and runs
        // handleCtaAction.
        if (contentModel.isOffline() && contentModel.getDownloadStatus() != null && contentModel.isDownloadExpired()) {
            showOfflineExpiredDialog();

        } else if (contentModel.isOffline() && contentModel.getDownloadStatus() == DownloadState.COMPLETED) {
            showPopupMenu(DownloadCtaWidget.this);

        } else if (contentModel.isOffline() && (contentModel.getDownloadStatus() == DownloadState.READY
            || contentModel.getDownloadStatus() == DownloadState.CANCELLED )) {
                showOfflineNoConnectionDialog();

            } else if (contentModel.isOffline() && contentModel.getDownloadStatus() != null) {
                showOfflineInterruptDialog();
            } else if (contentModel.isOffline() && contentModel.getDownloadStatus() == null) {
                showOfflineNoConnectionDialog();
            } else if (!contentActions.getAccountActions().isAuthorized()) {
                contentActions.getAccountActions().requestCreateAccount();
            } else {
                errorPromptShown = false;
                handleCtaAction();
            }
        }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing also ends the status stream subscription, so no statuses reach a detached
        // widget.
        if (disposables != null) {
            disposables.dispose();
        }

        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).registerCallbacks();
        }
        super.onDetachedFromWindow();
    }
}
