/*
 * Wraps a single untyped paymentParameters value so it can be read from JSON through Gson and
 * passed between Android components as a Parcelable, with equals, hashCode and toString all based
 * on that one value.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class BeinFinalizePurchaseRequest implements Parcelable {

    @SerializedName("paymentParameters")
    private Object paymentParameters = null;

    public BeinFinalizePurchaseRequest() {
    }

    private String format(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BeinFinalizePurchaseRequest beinFinalizePurchaseRequest = (BeinFinalizePurchaseRequest) o;
        return
                Objects.equals(this.paymentParameters, beinFinalizePurchaseRequest.paymentParameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(paymentParameters);
    }

    @Override
    public String toString() {
        return "class BeinFinalizePurchaseRequest {\n" +
                "    paymentParameters: " + format(paymentParameters) + "\n" +
                "}";
    }


    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(paymentParameters);
    }

    public static final Parcelable.Creator<BeinFinalizePurchaseRequest> CREATOR
            = new Parcelable.Creator<BeinFinalizePurchaseRequest>() {
        public BeinFinalizePurchaseRequest createFromParcel(Parcel in) {
            return new BeinFinalizePurchaseRequest(in);
        }

        public BeinFinalizePurchaseRequest[] newArray(int size) {
            return new BeinFinalizePurchaseRequest[size];
        }
    };

    BeinFinalizePurchaseRequest(Parcel in) {
        // Passing null selects the default class loader, so only classes that loader can see are
        // rebuilt here.
        paymentParameters = (Object) in.readValue(null);
    }
}
