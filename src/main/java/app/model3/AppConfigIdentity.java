/*
 * Holds the identity section of the app configuration, which is a provider string plus an optional
 * nested AppConfigIdentityAzure block. Gson fills both fields from the JSON keys named in the
 * annotations, and the class travels between Android components as a Parcelable. The nested object
 * is written inside this object's parcel, so both classes must keep their write and read orders
 * matched.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppConfigIdentity implements Parcelable {

  @SerializedName("provider")
  private String provider = null;

  @SerializedName("azure")
  private AppConfigIdentityAzure azure = null;

  public AppConfigIdentity() {
  }

  public String getProvider() {
    return provider;
  }

  public AppConfigIdentityAzure getAzure() {
    return azure;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() instead of using instanceof means an instance never equals a subclass
    // instance, even when every field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AppConfigIdentity identity = (AppConfigIdentity) o;
    return Objects.equals(this.provider, identity.provider) && Objects.equals(this.azure, identity.azure);
  }

  @Override
  public int hashCode() {
    return Objects.hash(provider, azure);
  }


  @Override
  public String toString() {
    return "class AcmeAppConfigIdentity {\n" +
        "    provider: " + formatValue(provider) + "\n" +
        "    azure: " + formatValue(azure) + "\n" +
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
    // This indents a multi-line child so it lines up under its label. For example, an azure value
    // printing as "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n" + "    ");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A parcel stores no field names, so the Parcel constructor must read provider first and azure
    // second.
    dest.writeValue(provider);
    dest.writeValue(azure);
  }

  AppConfigIdentity(Parcel in) {
    provider = (String) in.readValue(null);
    // Only the nested Parcelable gets a class loader, because that app class must be found to
    // rebuild it.
    azure = (AppConfigIdentityAzure) in.readValue(AppConfigIdentityAzure.class.getClassLoader());
  }

  public static final Parcelable.Creator<AppConfigIdentity> CREATOR = new Parcelable.Creator<AppConfigIdentity>() {
    public AppConfigIdentity createFromParcel(Parcel in) {
      return new AppConfigIdentity(in);
    }

    public AppConfigIdentity[] newArray(int size) {
      return new AppConfigIdentity[size];
    }
  };

}
