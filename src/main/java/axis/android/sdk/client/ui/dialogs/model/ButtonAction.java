package axis.android.sdk.client.ui.dialogs.model;

/**
 * The button of a dialog that the user pressed.
 */
public enum ButtonAction {
    POSITIVE,
    NEGATIVE
}
