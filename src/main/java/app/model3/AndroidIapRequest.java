/*
 * Holds the body of an in-app purchase request: a receipt string, a SKU string and an auto-renew
 * flag, each mapped to a JSON key through Gson annotations. The fluent setters return the same
 * instance, so calls chain, as in new AndroidIapRequest().receipt(r).sku(s). The object can also
 * pass between Android components as a Parcelable, and writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AndroidIapRequest implements Parcelable {
    @SerializedName("receipt")
    private String receipt = null;
    @SerializedName("sku")
    private String sku = null;
    /**
     * Starts as true, so a request built without calling autoRenewable(...) goes out as renewable.
     * Gson runs the no-argument constructor, so this default also survives JSON that lacks the
     * key.
     */
    @SerializedName("isAutoRenewable")
    private Boolean autoRenewable = true;

    public AndroidIapRequest() {}

    public AndroidIapRequest autoRenewable(Boolean autoRenewable) {
        this.autoRenewable = autoRenewable;
        return this;
    }

    public AndroidIapRequest receipt(String receipt) {
        this.receipt = receipt;
        return this;
    }

    public AndroidIapRequest sku(String sku) {
        this.sku = sku;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Stays true unless one of the three fields differs; Objects.equals treats two nulls as
        // equal.
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AndroidIapRequest androidIapRequest = (AndroidIapRequest) o;
        if (!(Objects.equals(this.receipt, androidIapRequest.receipt)
                && Objects.equals(this.sku, androidIapRequest.sku)
                && Objects.equals(this.autoRenewable, androidIapRequest.autoRenewable))) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal requests share a hash code.
        return Objects.hash(new Object[]{this.receipt, this.sku, this.autoRenewable});
    }

    @Override
    public String toString() {
        return "class BeinAndroidIapRequest {\n    receipt: " + toIndentedString(this.receipt) + "\n    sku: " + toIndentedString(this.sku) + "\n    isAutoRenewable: " + toIndentedString(this.autoRenewable) + "\n}";
    }

    private String toIndentedString(Object o) {
        // Indents every line after the first by four spaces, so a nested value's multi-line
        // toString lines up under its field; null prints as the text null.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue tags each value with its type, so null fields survive the round trip; the
        // order receipt, sku, autoRenewable must match the reads in the Parcel constructor.
        parcel.writeValue(this.receipt);
        parcel.writeValue(this.sku);
        parcel.writeValue(this.autoRenewable);
    }

    AndroidIapRequest(Parcel parcel) {
        // Reads in write order; a null class loader is enough here because String and Boolean are
        // platform types.
        this.receipt = (String) parcel.readValue(null);
        this.sku = (String) parcel.readValue(null);
        this.autoRenewable = (Boolean) parcel.readValue(null);
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel and to allocate typed arrays;
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<AndroidIapRequest> CREATOR = new Creator<AndroidIapRequest>() {
        @Override
        public AndroidIapRequest createFromParcel(Parcel parcel) {
            return new AndroidIapRequest(parcel);
        }

        @Override
        public AndroidIapRequest[] newArray(int i) {
            return new AndroidIapRequest[i];
        }
    };
}
