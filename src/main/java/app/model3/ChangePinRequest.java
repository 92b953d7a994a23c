/*
 * Carries the new PIN for a PIN change, set through setPin and sent by Gson under the key "pin".
 * It is also a Parcelable holding just that one value, which alone decides equality and hashing.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Body of the change-PIN request.
 */
public class ChangePinRequest implements Parcelable {
    public static final Creator<ChangePinRequest> CREATOR = new Creator<ChangePinRequest>() {
        @Override
        public ChangePinRequest createFromParcel(Parcel in) {
            return new ChangePinRequest(in);
        }

        @Override
        public ChangePinRequest[] newArray(int size) {
            return new ChangePinRequest[size];
        }
    };
    /**
     * Stays null until setPin runs. Gson's default settings leave a null field out of the JSON.
     */
    @SerializedName("pin")
    private String pin = null;

    public ChangePinRequest() {}


    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChangePinRequest other = (ChangePinRequest) o;
        return Objects.equals(this.pin, other.pin);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.pin);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.pin);
    }

    ChangePinRequest(Parcel in) {
        this.pin = (String) in.readValue(null);
    }
}
