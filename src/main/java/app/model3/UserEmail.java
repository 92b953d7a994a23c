/*
 * Carries a single e-mail string that Gson fills from the "email" key and that can be passed in a
 * Parcel. Equality and hash depend on that string alone, so two instances whose email is null are
 * equal. Parceling writes and reads only that one value, and CREATOR calls the Parcel constructor.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The e-mail address that the customer record of the subscription service holds.
 */
public class UserEmail implements Parcelable {
    public static final Creator<UserEmail> CREATOR = new Creator<UserEmail>() {
        @Override
        public UserEmail createFromParcel(Parcel in) {
            return new UserEmail(in);
        }

        @Override
        public UserEmail[] newArray(int size) {
            return new UserEmail[size];
        }
    };
    @SerializedName("email")
    private String email = null;

    public UserEmail() {}

    public String getEmail() {
        return email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserEmail other = (UserEmail) o;
        return Objects.equals(this.email, other.email);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.email);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.email);
    }

    UserEmail(Parcel in) {
        // A null email comes back as null, because writeValue records null as a kind of its own.
        this.email = (String) in.readValue(null);
    }
}
