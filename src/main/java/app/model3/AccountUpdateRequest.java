/*
 * Carries the one value sent to update the account, the rating setting. It is built with the
 * no-argument constructor and setMinRatingPlaybackGuard, and Gson serializes it under
 * "minRatingPlaybackGuard". It is also a Parcelable whose constructor reads back the single value
 * writeToParcel writes, and equality and hashing depend on that value alone.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Body of the account update request: the rating above which playback asks for the PIN.
 */
public class AccountUpdateRequest implements Parcelable {
    public static final Creator<AccountUpdateRequest> CREATOR = new Creator<AccountUpdateRequest>() {
        @Override
        public AccountUpdateRequest createFromParcel(Parcel in) {
            return new AccountUpdateRequest(in);
        }

        @Override
        public AccountUpdateRequest[] newArray(int size) {
            return new AccountUpdateRequest[size];
        }
    };
    /**
     * Stays null until set. Gson's default settings leave null fields out of the JSON body.
     */
    @SerializedName("minRatingPlaybackGuard")
    private String minRatingPlaybackGuard = null;

    public AccountUpdateRequest() {}


    /**
     * Returns nothing, unlike the setters of AccountTokenRequest, so calls cannot be chained.
     */
    public void setMinRatingPlaybackGuard(String minRatingPlaybackGuard) {
        this.minRatingPlaybackGuard = minRatingPlaybackGuard;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountUpdateRequest other = (AccountUpdateRequest) o;
        return Objects.equals(this.minRatingPlaybackGuard, other.minRatingPlaybackGuard);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.minRatingPlaybackGuard);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.minRatingPlaybackGuard);
    }

    AccountUpdateRequest(Parcel in) {
        this.minRatingPlaybackGuard = (String) in.readValue(null);
    }
}
