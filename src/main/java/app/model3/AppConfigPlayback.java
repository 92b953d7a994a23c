/*
 * Carries playback settings: a heartbeat interval, a list of decimal view-event points and three
 * chain-play values, read from JSON by Gson and passed between Android components as a Parcelable.
 * Only the three chain-play values have getters, while the heartbeat and view-event fields appear
 * in equals, hashCode, toString and parceling. writeToParcel writes five values in a fixed order
 * and the Parcel constructor reads them back in that same order, so adding or moving a field means
 * changing both together.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Playback configuration
 */

public class AppConfigPlayback implements Parcelable {

    @SerializedName("heartbeatFrequency")
    private Integer heartbeatFrequency = null;

    @SerializedName("viewEventPoints")
    private List<BigDecimal> viewEventPoints = new ArrayList<BigDecimal>();

    @SerializedName("chainPlaySqueezeback")
    private Integer chainPlaySqueezeback = null;

    @SerializedName("chainPlayTimeout")
    private Integer chainPlayTimeout = null;

    @SerializedName("chainPlayCountdown")
    private Integer chainPlayCountdown = null;

    public AppConfigPlayback() {
    }

    /**
     * Returns "null" for a missing value, otherwise indents each following line by four spaces so
     * a multi-line value stays nested under its label.
     */
    private String format(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Gets chainPlayCountdown
     *
     * @return chainPlayCountdown
     **/


    public Integer getChainPlayCountdown() {
        return chainPlayCountdown;
    }


    /**
     * Gets chainPlaySqueezeback
     *
     * @return chainPlaySqueezeback
     **/


    public Integer getChainPlaySqueezeback() {
        return chainPlaySqueezeback;
    }


    /**
     * Gets chainPlayTimeout
     *
     * @return chainPlayTimeout
     **/


    public Integer getChainPlayTimeout() {
        return chainPlayTimeout;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppConfigPlayback appConfigPlayback = (AppConfigPlayback) o;
        // Lists compare element by element with BigDecimal.equals, which counts scale, so a list
        // holding 1.0 does not equal one holding 1.00.
        return
                Objects.equals(this.heartbeatFrequency, appConfigPlayback.heartbeatFrequency) &&
                        Objects.equals(this.viewEventPoints, appConfigPlayback.viewEventPoints) &&
                        Objects.equals(this.chainPlaySqueezeback, appConfigPlayback.chainPlaySqueezeback) &&
                        Objects.equals(this.chainPlayTimeout, appConfigPlayback.chainPlayTimeout) &&
                        Objects.equals(this.chainPlayCountdown, appConfigPlayback.chainPlayCountdown);
    }

    @Override
    public int hashCode() {
        return Objects.hash(heartbeatFrequency, viewEventPoints, chainPlaySqueezeback, chainPlayTimeout, chainPlayCountdown);
    }

    @Override
    public String toString() {
        return "class AppConfigPlayback {\n" +
                "    heartbeatFrequency: " + format(heartbeatFrequency) + "\n" +
                "    viewEventPoints: " + format(viewEventPoints) + "\n" +
                "    chainPlaySqueezeback: " + format(chainPlaySqueezeback) + "\n" +
                "    chainPlayTimeout: " + format(chainPlayTimeout) + "\n" +
                "    chainPlayCountdown: " + format(chainPlayCountdown) + "\n" +
                "}";
    }


    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(heartbeatFrequency);
        // The list goes through writeValue's generic list handling, which writes its size and then
        // each element as its own tagged value.
        out.writeValue(viewEventPoints);
        out.writeValue(chainPlaySqueezeback);
        out.writeValue(chainPlayTimeout);
        out.writeValue(chainPlayCountdown);
    }

    public static final Parcelable.Creator<AppConfigPlayback> CREATOR
            = new Parcelable.Creator<AppConfigPlayback>() {
        public AppConfigPlayback createFromParcel(Parcel in) {
            return new AppConfigPlayback(in);
        }

        public AppConfigPlayback[] newArray(int size) {
            return new AppConfigPlayback[size];
        }
    };

    AppConfigPlayback(Parcel in) {
        heartbeatFrequency = (Integer) in.readValue(null);
        // Passing BigDecimal's class loader lets the reader resolve the element class while
        // rebuilding the list; the unchecked cast relies on the parcel having been written by
        // writeToParcel.
        viewEventPoints = (List<BigDecimal>) in.readValue(BigDecimal.class.getClassLoader());
        chainPlaySqueezeback = (Integer) in.readValue(null);
        chainPlayTimeout = (Integer) in.readValue(null);
        chainPlayCountdown = (Integer) in.readValue(null);
    }
}
