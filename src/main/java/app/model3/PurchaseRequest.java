/*
 * Holds four strings for a purchase: a rate plan id, a promo code, a reference id and a signature.
 * There are no setters, so the values come from Gson reading JSON or from the Parcel constructor.
 * Equality, hashing, text output and parcelling all cover the same four fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PurchaseRequest implements Parcelable {

  @SerializedName("ratePlanId")
  private String ratePlanId = null;

  @SerializedName("promoCode")
  private String promoCode = null;

  @SerializedName("referenceId")
  private String referenceId = null;

  @SerializedName("signature")
  private String signature = null;

  public PurchaseRequest() {
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PurchaseRequest purchaseRequest = (PurchaseRequest) o;
    // Every field must match, including promoCode, so a request with a null promo code differs
    // from one whose promo code is an empty string.
    return Objects.equals(this.ratePlanId, purchaseRequest.ratePlanId) && Objects.equals(this.promoCode,
        purchaseRequest.promoCode) && Objects.equals(this.referenceId, purchaseRequest.referenceId) && Objects
        .equals(this.signature, purchaseRequest.signature);
  }

  @Override
  public int hashCode() {
    // This hashes the same four fields as equals, which keeps equal requests on equal hashes.
    return Objects.hash(ratePlanId, promoCode, referenceId, signature);
  }


  @Override
  public String toString() {

    return "class AcmePurchaseRequest {\n" +
        "    ratePlanId: " + formatValue(ratePlanId) + "\n" +
        "    promoCode: " + formatValue(promoCode) + "\n" +
        "    referenceId: " + formatValue(referenceId) + "\n" +
        "    signature: " + formatValue(signature) + "\n" +
        "}";
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n" + "    ");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is ratePlanId, promoCode, referenceId, signature, and the Parcel constructor
    // depends on it. All four are Strings, so swapping two of them would not throw but would
    // silently mix up the values.
    dest.writeValue(ratePlanId);
    dest.writeValue(promoCode);
    dest.writeValue(referenceId);
    dest.writeValue(signature);
  }

  PurchaseRequest(Parcel in) {
    // Each read passes null for the class loader because every field is a String.
    ratePlanId = (String) in.readValue(null);
    promoCode = (String) in.readValue(null);
    referenceId = (String) in.readValue(null);
    signature = (String) in.readValue(null);
  }

  /**
   * Creator that Android finds by its name. It forwards to the Parcel constructor and builds typed
   * arrays.
   */
  public static final Parcelable.Creator<PurchaseRequest> CREATOR = new Parcelable.Creator<PurchaseRequest>() {
    public PurchaseRequest createFromParcel(Parcel in) {
      return new PurchaseRequest(in);
    }

    public PurchaseRequest[] newArray(int size) {
      return new PurchaseRequest[size];
    }
  };

}
