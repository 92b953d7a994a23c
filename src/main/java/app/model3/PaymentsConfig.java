/*
 * Holds two strings from a payments configuration: a currency and a currency symbol. Gson fills
 * them from JSON keys, and the object travels between Android components as a Parcelable. The
 * class has no setters or getters, so values arrive only through Gson or the Parcel constructor.
 * writeToParcel and that constructor keep currency before currencySymbol.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PaymentsConfig implements Parcelable {
    /**
     * Rebuilds instances from a parcel through the package-private constructor. newArray only
     * allocates an empty array.
     */
    public static final Parcelable.Creator<PaymentsConfig> CREATOR = new Parcelable.Creator<PaymentsConfig>() {
        public PaymentsConfig createFromParcel(Parcel in) {
            return new PaymentsConfig(in);
        }

        public PaymentsConfig[] newArray(int size) {
            return new PaymentsConfig[size];
        }
    };
    @SerializedName("currency")
    private String currency = null;
    @SerializedName("currencySymbol")
    private String currencySymbol = null;

    public PaymentsConfig() {
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatField(Object o) {
        // A null field prints as the word null instead of throwing.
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
        // getClass rather than instanceof, so subclass instances never compare equal to this
        // class.
        if (o == null || getClass() != o.getClass())
            return false;
        PaymentsConfig paymentsConfig = (PaymentsConfig) o;
        return Objects.equals(this.currency, paymentsConfig.currency) &&
                Objects.equals(this.currencySymbol, paymentsConfig.currencySymbol);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares. With both fields null the hash is always the
        // same fixed value.
        return Objects.hash(currency, currencySymbol);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeinAppConfigPayments {\n");

        sb.append("    currency: ").append(formatField(currency)).append("\n");
        sb.append("    currencySymbol: ").append(formatField(currencySymbol)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Both fields are read back with the same String cast. Reordering only one side would not
        // fail; it would silently exchange currency and symbol.
        out.writeValue(currency);
        out.writeValue(currencySymbol);
    }

    PaymentsConfig(Parcel in) {
        currency = (String) in.readValue(null);
        currencySymbol = (String) in.readValue(null);
    }

}
