/*
 * Parcelable list entry that wraps a ProfileSummary together with display texts, three flags and
 * an edit mode that defaults to EDIT. The full constructor fills the display fields, while the
 * EditMode constructor builds an entry that carries only a mode. Parcelling carries just the media
 * summary and the selected flag.
 */
package app.device;

import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ProfileSummary;

public class ItemEntry implements Parcelable {
    private ProfileSummary media;
    private String title;
    private boolean selected;
    private boolean enabled;
    private String subtitle;
    private String label;
    private boolean visible;
    private EditMode mode = EditMode.EDIT;

    /**
     * Returns the summary's getColor value. media is null for entries built from an EditMode
     * alone, so calling this on them throws NullPointerException.
     */
    public String getMediaId() {
        return media.getColor();
    }

    public String getLabel() { return this.label; }
    public String getSubtitle() {
        return subtitle;
    }

    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public EditMode getMode() {
        return mode;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setMode(EditMode mode) { this.mode = mode; }

    /**
     * Writes media first and then the selected flag as one byte. The private Parcel constructor
     * must read them back in this same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(media, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public ItemEntry(ProfileSummary media, String title, boolean selected, boolean enabled, String subtitle, String label, boolean visible) {
        this.media = media;
        this.title = title;
        this.selected = selected;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.label = label;
        this.visible = visible;
    }
    public ItemEntry(EditMode mode) {
        this.mode = mode;
    }

    /**
     * Fields that are not in the parcel come back null or false, and mode comes back as EDIT.
     */
    private ItemEntry(Parcel in) {
        media = in.readParcelable(ProfileSummary.class.getClassLoader());
        selected = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so the framework can rebuild entries and arrays of entries from a
     * parcel.
     */
    public static final Creator<ItemEntry> CREATOR = new Creator<ItemEntry>() {
        @Override
        public ItemEntry createFromParcel(Parcel in) {
            return new ItemEntry(in);
        }

        @Override
        public ItemEntry[] newArray(int size) {
            return new ItemEntry[size];
        }
    };

    public enum EditMode {
        CREATE,
        EDIT,
        SELECT
    }
}
