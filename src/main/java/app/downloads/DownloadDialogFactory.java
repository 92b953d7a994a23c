/*
 * Builds MessageDialogUiModel instances for the download screens and PageRoutes for static pages.
 * Every dialog goes through the private dialog helper, which resolves the title and button
 * resource ids and takes a message the caller has already formatted. Most public factories differ
 * only in which strings they pass and whether a title, name or code is formatted in. The route
 * factories all build on createPageRoute(template, path), optionally attaching a triple of extras.
 */
package app.downloads;

import android.content.res.Resources;

import com.todtv.tod.R;

import app.callbacks.NoArgAction;
import app.callbacks.UnaryAction;
import app.functional.PlaybackRequestFactory;
import app.model3.PageSummary;
import app.page.PageTemplate;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;

/**
 * The dialogs of the download screens, and the routes of the static download pages.
 */
public final class DownloadDialogFactory {

    private DownloadDialogFactory() {
    }

    /**
     * A cancel id of 0 means a single-button dialog: the negative label is passed as null instead
     * of being looked up. Title and button ids are resolved here, but the message must arrive
     * already formatted.
     */
    private static MessageDialogUiModel dialog(Resources res, int title, String message, int ok, int cancel,
                                               UnaryAction<ButtonAction> listener) {
        return new MessageDialogUiModel(res.getString(title), message, res.getString(ok),
                cancel == 0 ? null : res.getString(cancel), listener);
    }

    /**
     * A listener that does nothing, for a dialog whose only button needs no handling, such as
     * alreadyDownloadedDialog.
     */
    private static void ignore(ButtonAction buttonAction) {
    }

    /**
     * isDelete chooses the delete wording with Delete and Cancel buttons; otherwise it uses the
     * cancel wording with cancel-download and keep buttons. In both cases title is formatted into
     * the message.
     */
    public static MessageDialogUiModel cancelDownloadDialog(UnaryAction<ButtonAction> listener, Resources res,
                                                            boolean isDelete, String title) {
        return isDelete
                ? dialog(res, R.string.dn_title_delete_download, res.getString(R.string.dn_msg_delete_download, title),
                R.string.dlg_btn_delete, R.string.dlg_btn_cancel, listener)
                : dialog(res, R.string.dn_title_cancel_download, res.getString(R.string.dn_msg_cancel_download, title),
                R.string.dn_btn_cancel_download, R.string.dn_btn_keep, listener);
    }

    /**
     * Cancelling (or deleting) every download, or every episode of a show: what names them.
     */
    public static MessageDialogUiModel create(UnaryAction<ButtonAction> listener, Resources res, boolean isDelete,
                                              String what) {
        // Same split as cancelDownloadDialog, using the delete-all and cancel-all strings with
        // what formatted in.
        return isDelete
                ? dialog(res, R.string.dn_title_delete_all, res.getString(R.string.dn_msg_delete_all, what),
                R.string.dlg_btn_delete, R.string.dlg_btn_cancel, listener)
                : dialog(res, R.string.dn_title_cancel_all, res.getString(R.string.dn_msg_cancel_all, what),
                R.string.dn_btn_cancel_download, R.string.dn_btn_keep, listener);
    }

    public static MessageDialogUiModel serviceErrorDialog(int code, UnaryAction<ButtonAction> listener, Resources res) {
        // The code is inserted into the message's format argument, e.g. code 7 appears as 7. A
        // cancel id of 0 leaves only the OK button.
        return dialog(res, R.string.dn_title_download_error, res.getString(R.string.dn_msg_download_error, code),
                R.string.dlg_btn_ok, 0, listener);
    }

    /**
     * My Downloads asks this before a download's first play, as the item page does: Play plays it.
     */
    public static MessageDialogUiModel createErrorDialog(Resources res, UnaryAction<ButtonAction> listener) {
        // Returns exactly offlinePlaybackDialog's model, so both entry points show the same texts
        // and buttons.
        return offlinePlaybackDialog(res, listener);
    }

    /**
     * The dismiss action runs when the dialog is left without retrying.
     */
    public static MessageDialogUiModel retryLimitDialog(Resources res, UnaryAction<ButtonAction> listener,
                                                        NoArgAction dismissAction) {
        // The listener is wrapped: every button action is passed to it first. Only then, for any
        // action other than POSITIVE (the cancel-download button), does dismissAction run.
        return dialog(res, R.string.dn_title_retry_limit, res.getString(R.string.dn_msg_retry_limit),
                R.string.dn_btn_cancel_download, R.string.dn_btn_keep, buttonAction -> {
                    listener.call(buttonAction);
                    if (buttonAction != ButtonAction.POSITIVE) {
                        dismissAction.call();
                    }
                });
    }

    public static MessageDialogUiModel openSettingsDialog(UnaryAction<ButtonAction> listener, Resources res) {
        // openSettingsDialog, networkErrorDialog, removeDialog, concurrentLimitDialog and
        // insufficientSpaceDialog all use the settings label for the positive button and Cancel
        // for the negative one; the listener decides what each does.
        return dialog(res, R.string.dn_title_download_blocked, res.getString(R.string.dn_msg_download_blocked),
                R.string.dn_btn_settings, R.string.dlg_btn_cancel, listener);
    }

    public static MessageDialogUiModel networkErrorDialog(UnaryAction<ButtonAction> listener, Resources res) {
        return dialog(res, R.string.dn_title_download_network, res.getString(R.string.dn_msg_download_network),
                R.string.dn_btn_settings, R.string.dlg_btn_cancel, listener);
    }

    public static MessageDialogUiModel removeDialog(UnaryAction<ButtonAction> listener, Resources res, String title) {
        // Uses the unavailable title with the removed message, and the item's title is formatted
        // into that message.
        return dialog(res, R.string.dn_title_download_unavailable, res.getString(R.string.dn_msg_download_removed, title),
                R.string.dn_btn_settings, R.string.dlg_btn_cancel, listener);
    }

    public static MessageDialogUiModel limitDialog(UnaryAction<ButtonAction> listener, Resources res) {
        // OK-only. It shares its title with concurrentLimitDialog, but not its message or buttons.
        return dialog(res, R.string.dn_title_download_limit, res.getString(R.string.dn_msg_download_limit),
                R.string.dlg_btn_ok, 0, listener);
    }

    public static MessageDialogUiModel deviceLimitDialog(UnaryAction<ButtonAction> listener, Resources res) {
        return dialog(res, R.string.dn_title_device_limit, res.getString(R.string.dn_msg_device_limit),
                R.string.dlg_btn_ok, 0, listener);
    }

    public static MessageDialogUiModel concurrentLimitDialog(UnaryAction<ButtonAction> listener, Resources res) {
        return dialog(res, R.string.dn_title_download_limit, res.getString(R.string.dn_msg_concurrent_limit),
                R.string.dn_btn_settings, R.string.dlg_btn_cancel, listener);
    }

    public static MessageDialogUiModel unavailableDialog(UnaryAction<ButtonAction> listener, Resources res) {
        // The positive button here is labelled by dlg_btn_retry, unlike the dialogs that offer the
        // settings button.
        return dialog(res, R.string.dn_title_download_unavailable, res.getString(R.string.dn_msg_download_unavailable),
                R.string.dlg_btn_retry, R.string.dlg_btn_cancel, listener);
    }

    public static MessageDialogUiModel expiredDialog(UnaryAction<ButtonAction> listener, Resources res) {
        return dialog(res, R.string.dn_title_download_expired, res.getString(R.string.dn_msg_download_expired),
                R.string.dlg_btn_delete, R.string.dlg_btn_cancel, listener);
    }

    public static MessageDialogUiModel subscriptionRequiredDialog(UnaryAction<ButtonAction> listener, Resources res) {
        return dialog(res, R.string.dn_title_download_renew, res.getString(R.string.dn_msg_download_renew),
                R.string.dn_btn_renew, R.string.dlg_btn_cancel, listener);
    }

    public static MessageDialogUiModel insufficientSpaceDialog(UnaryAction<ButtonAction> listener, Resources res) {
        return dialog(res, R.string.dn_title_download_space, res.getString(R.string.dn_msg_download_space),
                R.string.dn_btn_settings, R.string.dlg_btn_cancel, listener);
    }

    public static MessageDialogUiModel alreadyDownloadedDialog(Resources res, String title) {
        // Takes no listener: the single OK button is wired to ignore, so pressing it calls nothing
        // here.
        return dialog(res, R.string.dn_title_already_downloaded, res.getString(R.string.dn_msg_already_downloaded, title),
                R.string.dlg_btn_ok, 0, DownloadDialogFactory::ignore);
    }

    public static MessageDialogUiModel offlinePlaybackDialog(Resources res, UnaryAction<ButtonAction> listener) {
        return dialog(res, R.string.dn_title_offline_playback, res.getString(R.string.dn_msg_offline_playback),
                R.string.dn_btn_play, R.string.dlg_btn_cancel, listener);
    }

    /**
     * The route of a static page (such as My Downloads) at path, with the template key it shows.
     */
    public static PageRoute createPageRoute(String template, String path) {
        // The summary marks the page as static and as a system page. The key holds the caller's
        // template, while the template field is always STATIC_TEMPLATE and the title is the path.
        // E.g. ("downloads", "/my-downloads") gives key downloads and title /my-downloads.
        PageSummary summary = new PageSummary()
                .setStatic(true)
                .setIsSystemPage(true)
                .setKey(template)
                .setTemplate(PageTemplate.STATIC_TEMPLATE.toString())
                .setTitle(path);
        // The route's own template is STATIC_TEMPLATE as well, and null is passed for its two
        // middle arguments.
        return new PageRoute(summary, path, null, null, PageTemplate.STATIC_TEMPLATE.toString());
    }

    /**
     * Alias of the two-argument createPageRoute.
     */
    public static PageRoute createStaticPage(String template, String path) {
        return createPageRoute(template, path);
    }

    public static PageRoute createPageRoute(String template, String path, PlaybackRequestFactory<?, ?, ?> extras) {
        // Builds the plain route first, then attaches the extras triple with setExtras.
        PageRoute route = createPageRoute(template, path);
        route.setExtras(extras);
        return route;
    }

    public static PageRoute offlinePlaybackPage(String template, String path, PlaybackRequestFactory<?, ?, ?> extras) {
        // Alias of the three-argument createPageRoute.
        return createPageRoute(template, path, extras);
    }
}
