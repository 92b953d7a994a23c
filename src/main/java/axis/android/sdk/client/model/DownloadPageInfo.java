/*
 * Carries the downloads page title and three chain-play integers (countdown, squeezeback, timeout)
 * so they can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. Android uses CREATOR to rebuild instances
 * from a parcel.
 */
package axis.android.sdk.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadPageInfo implements Parcelable {


    public static final Creator<DownloadPageInfo> CREATOR = new Creator<DownloadPageInfo>() {
        @Override
        public DownloadPageInfo createFromParcel(Parcel parcel) {
            return new DownloadPageInfo(parcel);
        }

        @Override
        public DownloadPageInfo[] newArray(int size) {
            return new DownloadPageInfo[size];
        }
    };
    private String myDownloadsTitle;
    private int chainPlayCountDown;
    private int chainPlaySqueezeback;
    private int chainPlayTimeout;

    /**
     * The parameters come as title, squeezeback, countdown, timeout, which is not the field order,
     * so callers must pass squeezeback second.
     */
    public DownloadPageInfo(String pageTitle, int chainPlaySqueezeback, int chainPlayCountDown, int chainPlayTimeout) {
        this.myDownloadsTitle = pageTitle;
        this.chainPlayCountDown = chainPlayCountDown;
        this.chainPlaySqueezeback = chainPlaySqueezeback;
        this.chainPlayTimeout = chainPlayTimeout;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    public int getChainPlayCountDown() {
        return chainPlayCountDown;
    }

    public int getChainPlaySqueezeback() {
        return chainPlaySqueezeback;
    }

    public int getChainPlayTimeout() {
        return chainPlayTimeout;
    }

    public String getMyDownloadsTitle() {
        return myDownloadsTitle;
    }

    public void setChainPlayCountDown(int chainPlayCountDown) {
        this.chainPlayCountDown = chainPlayCountDown;
    }

    public void setChainPlaySqueezeback(int chainPlaySqueezeback) {
        this.chainPlaySqueezeback = chainPlaySqueezeback;
    }

    public void setChainPlayTimeout(int chainPlayTimeout) {
        this.chainPlayTimeout = chainPlayTimeout;
    }

    public void setMyDownloadsTitle(String myDownloadsTitle) {
        this.myDownloadsTitle = myDownloadsTitle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The write order of countdown, squeezeback, timeout, title must match the reads in the
        // Parcel constructor exactly; swapping two ints would silently exchange their values.
        parcel.writeInt(this.chainPlayCountDown);
        parcel.writeInt(this.chainPlaySqueezeback);
        parcel.writeInt(this.chainPlayTimeout);
        parcel.writeString(this.myDownloadsTitle);
    }

    /**
     * Reads the fields back in the write order; a null title written by writeString comes back as
     * null.
     */
    protected DownloadPageInfo(Parcel parcel) {
        this.chainPlayCountDown = parcel.readInt();
        this.chainPlaySqueezeback = parcel.readInt();
        this.chainPlayTimeout = parcel.readInt();
        this.myDownloadsTitle = parcel.readString();
    }
}
