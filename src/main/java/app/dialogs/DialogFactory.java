/*
 * Static helpers that each pair a dialog fragment with a model built from strings, resources and
 * callbacks. Password and PIN prompts share one ButtonDialogModel shape: a title from resources,
 * an empty second text, and a confirm label from resources. Message dialogs wrap a
 * MessageDialogUiModel, while the device, episode and quality dialogs take their own models or
 * arguments. None of the methods shows a dialog; each only returns the new fragment.
 */
package app.dialogs;

import android.content.Context;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import app.dialog.model.ButtonDialogModel;
import app.dialog.model.VideoQualityDialogUiModel;
import app.download.DownloadQuality;
import app.injection.ConfirmPinDialog;
import app.injection.MessageDialog;
import app.model2.StringPair;
import app.model3.AccountDevices;
import app.model3.Device;
import io.reactivex.functions.Consumer;
import app.ui.device.DeregisterDeviceDialog;
import app.ui.device.DeviceListModel;
import app.callbacks.UnaryAction;

import axis.android.sdk.app.common.auth.ui.ConfirmPasswordDialogFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.EpisodeInfoDialogFragment;
import axis.android.sdk.app.ui.dialogs.DownloadVideoQualityDialogFragment;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;

import com.todtv.tod.R;

import dialog.MessageDialogFragment;

public class DialogFactory {
    /**
     * The title and confirm label come from resources and the second model text is empty; the
     * consumer receives a ButtonAction paired with a String.
     */
    public static DialogFragment createConfirmPasswordDialog(
            Context context, Consumer<Pair<ButtonAction, String>> dialogActions) {
        return ConfirmPasswordDialogFragment.newInstance(
                new ButtonDialogModel(
                        context.getString(R.string.dlg_title_confirm_password),
                        "",
                        context.getString(R.string.dlg_btn_confirm),
                        dialogActions));
    }

    public static DialogFragment createSwitchAccountsDialog(
            Context context, Consumer<Pair<ButtonAction, String>> dialogActions) {
        // Uses ConfirmPinDialog with the switch-accounts prompt as its title; createResetPinDialog
        // differs only in that title resource.
        return ConfirmPinDialog.newInstance(
                new ButtonDialogModel(
                        context.getString(R.string.enter_pin_to_switch_accounts),
                        "",
                        context.getString(R.string.dlg_btn_confirm),
                        dialogActions));
    }

    public static DeregisterDeviceDialog createParentalControlDialog(
            AccountDevices accountDevices, UnaryAction<Device> deregisterDevice) {
        // Returns a DeregisterDeviceDialog whose DeviceListModel pairs the account's devices with
        // the given UnaryAction<Device> callback.
        return DeregisterDeviceDialog.newInstance(
                new DeviceListModel(accountDevices, deregisterDevice));
    }

    public static EpisodeInfoDialogFragment createEpisodeInfoDialog(
            String itemId, boolean episodeInfoFullScreen) {
        // Passes the item id and full-screen flag straight to the fragment's newInstance.
        return EpisodeInfoDialogFragment.newInstance(itemId, episodeInfoFullScreen);
    }

    /**
     * Same model and dialog as createMessageSheet: a MessageDialog, whose buttons report to the
     * listener.
     */
    public static DialogFragment createMessageDialog(
            String title,
            String message,
            String okText,
            String cancelText,
            UnaryAction<ButtonAction> buttonListener) {
        return MessageDialog.newInstance(
                new MessageDialogUiModel(title, message, okText, cancelText, buttonListener));
    }

    public static MessageDialog createMessageSheet(
            String title,
            String message,
            String okText,
            String cancelText,
            UnaryAction<ButtonAction> buttonListener) {
        // Returns the concrete MessageDialog type rather than DialogFragment, so callers can use
        // its own members without a cast.
        return MessageDialog.newInstance(
                new MessageDialogUiModel(title, message, okText, cancelText, buttonListener));
    }

    /**
     * Builds a MessageDialogFragment. createMessageDialogFromModel builds a MessageDialog from the
     * same kind of model.
     */
    public static DialogFragment createDialogFromModel(MessageDialogUiModel model) {
        return MessageDialogFragment.newInstance(model);
    }

    public static DialogFragment createMessageDialogFromModel(MessageDialogUiModel model) {
        // Takes a finished model, so title, texts and listener are whatever the caller already set
        // on it.
        return MessageDialog.newInstance(model);
    }

    public static DialogFragment createResetPinDialog(
            Context context, Consumer<Pair<ButtonAction, String>> dialogActions) {
        return ConfirmPinDialog.newInstance(
                new ButtonDialogModel(
                        context.getString(R.string.btn_reset_pin),
                        "",
                        context.getString(R.string.dlg_btn_confirm),
                        dialogActions));
    }

    public static DialogFragment createDownloadQualityDialog(
            Pair<Consumer<Pair<ButtonAction, DownloadQuality>>, DownloadQuality>
                    qualityAndActions,
            StringPair subtitle) {
        // The pair is split: its second element gives the DownloadQuality and its first the
        // consumer, passed to VideoQualityDialogUiModel in that order.
        return DownloadVideoQualityDialogFragment.newInstance(
                new VideoQualityDialogUiModel(
                        qualityAndActions.second,
                        qualityAndActions.first,
                        (subtitle != null ? subtitle.getSecond() : null)));
    }
}
