/*
 * Dialog model carrying three text values and an optional consumer of button actions. As a
 * Parcelable it writes and reads only the four string fields, in a fixed order.
 */
package app.dialog.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pair;

import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import io.reactivex.functions.Consumer;

public class ButtonDialogModel implements Parcelable {

    private String buttons;
    private String title;
    private String footer;
    private String caption;
    /**
     * Not written to the Parcel. It is null after createFromParcel and after the three-argument
     * constructor, and is set only by the four-argument constructor.
     */
    private Consumer<Pair<ButtonAction, String>> buttons2;

    public ButtonDialogModel(String buttons, String title, String footer) {
        this.buttons = buttons;
        this.title = title;
        this.footer = footer;
    }

    public Consumer<Pair<ButtonAction, String>> getButtons() {
        return buttons2;
    }

    public String getFooter() {
        return footer;
    }

    public String getTitle() {
        return buttons;
    }

    public static final Creator<ButtonDialogModel> CREATOR = new Creator<ButtonDialogModel>() {
        @Override
        public ButtonDialogModel createFromParcel(Parcel in) {
            return new ButtonDialogModel(in);
        }

        @Override
        public ButtonDialogModel[] newArray(int size) {
            return new ButtonDialogModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor: buttons, title, footer, then
        // caption.
        dest.writeString(buttons);
        dest.writeString(title);
        dest.writeString(footer);
        // No constructor shown assigns caption, so this writes null unless a value is set
        // elsewhere.
        dest.writeString(caption);
    }

    public ButtonDialogModel(String buttons, String title, String footer, Consumer<Pair<ButtonAction, String>> buttons2) {
        this(buttons, title, footer);
        this.buttons2 = buttons2;
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them. The consumer stays null.
     */
    protected ButtonDialogModel(Parcel in) {
        buttons = in.readString();
        title = in.readString();
        footer = in.readString();
        caption = in.readString();
    }
}
