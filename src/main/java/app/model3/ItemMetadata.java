/*
 * Pairs a name string with a value string. Gson fills them from JSON, and the object passes
 * between components as a Parcelable. There are getters but no setters, so values come only from
 * deserialisation or from the Parcel constructor.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ItemMetadata implements Parcelable {

  @SerializedName("name")
  private String name = null;

  @SerializedName("value")
  private String value = null;

  public ItemMetadata() {
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ItemMetadata itemCustomMetadata = (ItemMetadata) o;
    // Both name and value must match, and null matches only null.
    return Objects.equals(this.name, itemCustomMetadata.name) && Objects.equals(this.value,
        itemCustomMetadata.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, value);
  }


  @Override
  public String toString() {
    // formatValue prints a null field as the word null, so in this output a missing value looks
    // the same as the string "null".
    return "class ItemCustomMetadata {\n" +
        "    name: " + formatValue(name) + "\n" +
        "    value: " + formatValue(value) + "\n" +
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
    // The name is written first and the value second, and the Parcel constructor reads them back
    // in that same order.
    dest.writeValue(name);
    dest.writeValue(value);
  }

  ItemMetadata(Parcel in) {
    name = (String) in.readValue(null);
    value = (String) in.readValue(null);
  }

  /**
   * Android finds this creator by its name. createFromParcel calls the package-private Parcel
   * constructor, and newArray builds typed arrays.
   */
  public static final Parcelable.Creator<ItemMetadata> CREATOR = new Parcelable.Creator<ItemMetadata>() {
    public ItemMetadata createFromParcel(Parcel in) {
      return new ItemMetadata(in);
    }

    public ItemMetadata[] newArray(int size) {
      return new ItemMetadata[size];
    }
  };

}
