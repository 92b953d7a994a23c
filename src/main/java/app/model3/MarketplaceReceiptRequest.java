/*
 * A request body with no fields that still meets the Parcelable contract, so it writes and reads
 * nothing and all its instances behave as one value.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Marketplace receipt parameters sent with an in-app purchase binding request.
 */
public class MarketplaceReceiptRequest implements Parcelable {
    public static final Creator<MarketplaceReceiptRequest> CREATOR = new Creator<MarketplaceReceiptRequest>() {
        @Override
        public MarketplaceReceiptRequest createFromParcel(Parcel in) {
            return new MarketplaceReceiptRequest(in);
        }

        @Override
        public MarketplaceReceiptRequest[] newArray(int size) {
            return new MarketplaceReceiptRequest[size];
        }
    };

    public MarketplaceReceiptRequest() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MarketplaceReceiptRequest other = (MarketplaceReceiptRequest) o;
        // With no fields to compare, any two instances of exactly this class are equal.
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash with no arguments hashes an empty array, giving the constant 1 for every
        // instance, which agrees with equals.
        return Objects.hash();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }

    MarketplaceReceiptRequest(Parcel in) {
    }
}
