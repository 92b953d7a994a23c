package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.UnaryAction;

/**
 * A choice among named entries: their names, the index of the one chosen now (count), and the
 * action that gets the index the user picks. The action stays with this object and is not
 * parcelled.
 */
public class ContentIdList implements Parcelable {

    public static final Creator<ContentIdList> CREATOR = new Creator<ContentIdList>() {
        @Override
        public ContentIdList createFromParcel(Parcel in) {
            List<String> names = new ArrayList<>();
            in.readStringList(names);
            return new ContentIdList(names, in.readInt(), null);
        }

        @Override
        public ContentIdList[] newArray(int size) {
            return new ContentIdList[size];
        }
    };

    private final List<String> names;
    private final int count;
    private final UnaryAction<Integer> index;

    public ContentIdList(List<String> names, int count, UnaryAction<Integer> index) {
        this.names = names;
        this.count = count;
        this.index = index;
    }

    public List<String> getNames() {
        return names;
    }

    public int getCount() {
        return count;
    }

    public UnaryAction<Integer> getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(names);
        out.writeInt(count);
    }
}
