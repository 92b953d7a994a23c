/*
 * Each shorter constructor passes null for the button titles and action it lacks to the
 * six-argument constructor, which stores every value unchecked. writeToParcel writes the five
 * strings in field order, and CREATOR reads them back in that same order with a null action. A
 * dialog rebuilt from a parcel therefore does nothing on a button press until setButtonAction is
 * called again.
 */
package axis.android.sdk.client.ui.dialogs.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.callbacks.UnaryAction;

/**
 * What a message dialog shows: its title, message and button titles (a button without a title is
 * not shown), and the action that gets the button pressed. The action stays with this object and
 * is not parcelled.
 */
public class MessageDialogUiModel implements Parcelable {

    /**
     * The five readString calls run left to right as Java evaluates arguments, giving title,
     * message, positive, negative and neutral, the order writeToParcel writes them.
     */
    public static final Creator<MessageDialogUiModel> CREATOR = new Creator<MessageDialogUiModel>() {
        @Override
        public MessageDialogUiModel createFromParcel(Parcel in) {
            return new MessageDialogUiModel(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), null);
        }

        @Override
        public MessageDialogUiModel[] newArray(int size) {
            return new MessageDialogUiModel[size];
        }
    };

    private final String title;
    private final String message;
    private final String positiveButtonTitle;
    private final String negativeButtonTitle;
    private final String neutralButtonTitle;
    /**
     * The only field that is not final, so the callback can be attached after the model is built
     * or restored from a parcel.
     */
    private UnaryAction<ButtonAction> buttonAction;

    /**
     * Positive button only: ("Error", "Failed", "OK") leaves the negative and neutral titles null,
     * so only OK shows and no action runs.
     */
    public MessageDialogUiModel(String title, String message, String positiveButtonTitle) {
        this(title, message, positiveButtonTitle, null, null, null);
    }

    public MessageDialogUiModel(String title, String message, String positiveButtonTitle,
                                UnaryAction<ButtonAction> buttonAction) {
        this(title, message, positiveButtonTitle, null, null, buttonAction);
    }

    /**
     * Two buttons; the neutral title stays null.
     */
    public MessageDialogUiModel(String title, String message, String positiveButtonTitle,
                                String negativeButtonTitle, UnaryAction<ButtonAction> buttonAction) {
        this(title, message, positiveButtonTitle, negativeButtonTitle, null, buttonAction);
    }

    /**
     * Every other constructor delegates here. Nulls are stored as they are, and a null title hides
     * its button.
     */
    public MessageDialogUiModel(String title, String message, String positiveButtonTitle,
                                String negativeButtonTitle, String neutralButtonTitle,
                                UnaryAction<ButtonAction> buttonAction) {
        this.title = title;
        this.message = message;
        this.positiveButtonTitle = positiveButtonTitle;
        this.negativeButtonTitle = negativeButtonTitle;
        this.neutralButtonTitle = neutralButtonTitle;
        this.buttonAction = buttonAction;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveButtonTitle() {
        return positiveButtonTitle;
    }

    public String getNegativeButtonTitle() {
        return negativeButtonTitle;
    }

    public String getNeutralButtonTitle() {
        return neutralButtonTitle;
    }

    public UnaryAction<ButtonAction> getButtonAction() {
        return buttonAction;
    }

    public void setButtonAction(UnaryAction<ButtonAction> buttonAction) {
        this.buttonAction = buttonAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the five strings, in the order CREATOR reads them; the action is left out.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(message);
        out.writeString(positiveButtonTitle);
        out.writeString(negativeButtonTitle);
        out.writeString(neutralButtonTitle);
    }
}
