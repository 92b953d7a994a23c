/*
 * Holds the code and message of an error answer from the service. Gson reads it from the "code"
 * and "message" keys, and Android components pass it around as a Parcelable.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The error body of an API answer: a service error code and its message.
 */
public class ServiceError implements Parcelable {
    public static final Creator<ServiceError> CREATOR = new Creator<ServiceError>() {
        @Override
        public ServiceError createFromParcel(Parcel in) {
            return new ServiceError(in);
        }

        @Override
        public ServiceError[] newArray(int size) {
            return new ServiceError[size];
        }
    };
    @SerializedName("code")
    private Integer code = null;
    @SerializedName("message")
    private String message = null;

    public ServiceError() {}

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ServiceError other = (ServiceError) o;
        // Two errors are equal only when both code and message match, and a null matches only
        // another null.
        return Objects.equals(this.code, other.code) && Objects.equals(this.message, other.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.code, this.message);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.code);
        out.writeValue(this.message);
    }

    ServiceError(Parcel in) {
        this.code = (Integer) in.readValue(null);
        // Reads code, then message, the order writeToParcel used.
        this.message = (String) in.readValue(null);
    }
}
