/*
 * Pairs one rate plan id with a list of ids stored under the key canBeChangedTo. There are no
 * setters or getters, so the values come from Gson reading JSON or from the Parcel constructor.
 * Equality, hashing, text output and parcelling all cover both fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RatePlanAmendmentConfig implements Parcelable {

  @SerializedName("ratePlanId")
  private String ratePlanId = null;

  /**
   * Gson starts from the no-arg constructor, so if the JSON lacks this key the list stays empty
   * rather than null.
   */
  @SerializedName("canBeChangedTo")
  private List<String> canBeChangedTo = new ArrayList<>();

  public RatePlanAmendmentConfig() {
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RatePlanAmendmentConfig ratePlanAmendmentConfig = (RatePlanAmendmentConfig) o;
    // List comparison is ordered, so the lists ["a","b"] and ["b","a"] make two otherwise
    // identical configs unequal.
    return Objects.equals(this.ratePlanId, ratePlanAmendmentConfig.ratePlanId) && Objects.equals(this.canBeChangedTo,
        ratePlanAmendmentConfig.canBeChangedTo);
  }

  @Override
  public int hashCode() {
    return Objects.hash(ratePlanId, canBeChangedTo);
  }


  @Override
  public String toString() {

    return "class AcmeRatePlanAmendmentConfig {\n" +
        "    ratePlanId: " + formatValue(ratePlanId) + "\n" +
        "    canBeChangedTo: " + formatValue(canBeChangedTo) + "\n" +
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
    dest.writeValue(ratePlanId);
    // The list goes in as a generic value list after the id, and the constructor reads both back
    // in that order.
    dest.writeValue(canBeChangedTo);
  }

  RatePlanAmendmentConfig(Parcel in) {
    ratePlanId = (String) in.readValue(null);
    // This unchecked cast to a list of strings holds only when the parcel was written by
    // writeToParcel above.
    canBeChangedTo = (List<String>) in.readValue(null);
  }

  /**
   * Android looks up this creator by the name CREATOR. newArray builds typed arrays for bulk
   * reads.
   */
  public static final Parcelable.Creator<RatePlanAmendmentConfig> CREATOR = new Parcelable.Creator<RatePlanAmendmentConfig>() {
    public RatePlanAmendmentConfig createFromParcel(Parcel in) {
      return new RatePlanAmendmentConfig(in);
    }

    public RatePlanAmendmentConfig[] newArray(int size) {
      return new RatePlanAmendmentConfig[size];
    }
  };

}
