/*
 * Carries a single value, the id of a new rate plan, as a JSON body through Gson and between
 * Android components as a Parcelable. Equality, hashing, the text form and parceling all rest on
 * that one string. The class has no setter, so the value comes only from Gson or the Parcel
 * constructor.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RatePlanAmendmentRequest implements Parcelable {
    /**
     * Rebuilds requests from a parcel through the package-private constructor. newArray only
     * allocates an empty array.
     */
    public static final Parcelable.Creator<RatePlanAmendmentRequest> CREATOR = new Parcelable.Creator<RatePlanAmendmentRequest>() {
        public RatePlanAmendmentRequest createFromParcel(Parcel in) {
            return new RatePlanAmendmentRequest(in);
        }

        public RatePlanAmendmentRequest[] newArray(int size) {
            return new RatePlanAmendmentRequest[size];
        }
    };
    @SerializedName("newRatePlanId")
    private String newRatePlanId = null;

    public RatePlanAmendmentRequest() {
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatField(Object o) {
        // A null id prints as the word null instead of throwing.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        // getClass rather than instanceof, so only instances of exactly this class can be equal.
        if (o == null || getClass() != o.getClass())
            return false;
        RatePlanAmendmentRequest ratePlanAmendmentRequest = (RatePlanAmendmentRequest) o;
        // Two requests with null ids compare equal, since Objects.equals treats null as equal to
        // null.
        return Objects.equals(this.newRatePlanId, ratePlanAmendmentRequest.newRatePlanId);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the single value in an array, so the result is 31 plus the id's hash
        // code rather than that hash code itself; a null id gives 31.
        return Objects.hash(newRatePlanId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeinRatePlanAmendmentRequest {\n");

        sb.append("    newRatePlanId: ").append(formatField(newRatePlanId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue records a type tag even for null, so a missing id comes back as null through
        // the String cast in the constructor below.
        out.writeValue(newRatePlanId);
    }

    RatePlanAmendmentRequest(Parcel in) {
        newRatePlanId = (String) in.readValue(null);
    }

}
