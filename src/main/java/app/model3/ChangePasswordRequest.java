/*
 * Carries the current and the new password for a password change. The two-argument constructor is
 * the only way to set them, and Gson sends them under "password" and "newPassword". It is also a
 * Parcelable whose constructor reads back the two values in the order writeToParcel writes them,
 * current password first, and equals and hashCode cover both.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Body of the change-password request: the current password and the new one.
 */
public class ChangePasswordRequest implements Parcelable {
    public static final Creator<ChangePasswordRequest> CREATOR = new Creator<ChangePasswordRequest>() {
        @Override
        public ChangePasswordRequest createFromParcel(Parcel in) {
            return new ChangePasswordRequest(in);
        }

        @Override
        public ChangePasswordRequest[] newArray(int size) {
            return new ChangePasswordRequest[size];
        }
    };
    @SerializedName("password")
    private String password = null;
    @SerializedName("newPassword")
    private String newPassword = null;

    public ChangePasswordRequest() {}



    /**
     * Arguments go in the order current, then new. Both are strings, so passing them swapped still
     * compiles.
     */
    public ChangePasswordRequest(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChangePasswordRequest other = (ChangePasswordRequest) o;
        return Objects.equals(this.password, other.password) && Objects.equals(this.newPassword, other.newPassword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.password, this.newPassword);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.password);
        out.writeValue(this.newPassword);
    }

    /**
     * Reads password, then newPassword. Reversing the reads would silently swap the two strings.
     */
    ChangePasswordRequest(Parcel in) {
        this.password = (String) in.readValue(null);
        this.newPassword = (String) in.readValue(null);
    }
}
