/*
 * Holds a list of favourite strings and a key, which callers set through setters. Gson serialises
 * the object using the annotated keys, and it can pass between components as a Parcelable. The
 * list starts empty but can be replaced by any list, including null, and a parcel round trip keeps
 * null as null.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Favourites implements Parcelable {

  @SerializedName("userFavourites")
  private List<String> userFavourites = new ArrayList<>();

  @SerializedName("favouriteKey")
  private String favouriteKey = null;

  public Favourites() {
  }

  public void setUserFavourites(List<String> userFavourites) {
    this.userFavourites = userFavourites;
  }

  public void setFavouriteKey(String favouriteKey) {
    this.favouriteKey = favouriteKey;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Favourites favourites = (Favourites) o;
    // List equality compares elements in order, so the same favourites in a different order make
    // two objects unequal.
    return Objects.equals(this.userFavourites, favourites.userFavourites) && Objects.equals(this.favouriteKey,
        favourites.favouriteKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(userFavourites, favouriteKey);
  }


  @Override
  public String toString() {
    return "class Favourites {\n" +
        "    userFavourites: " + formatValue(userFavourites) + "\n" +
        "    favouriteKey: " + formatValue(favouriteKey) + "\n" +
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
    // writeValue stores the list as a generic value list, so each element must be a type that
    // Parcel can write. Strings qualify.
    dest.writeValue(userFavourites);
    dest.writeValue(favouriteKey);
  }

  Favourites(Parcel in) {
    // This unchecked cast relies on the parcel holding the string list written above. A null
    // written there comes back as null.
    userFavourites = (List<String>) in.readValue(null);
    favouriteKey = (String) in.readValue(null);
  }

  public static final Parcelable.Creator<Favourites> CREATOR = new Parcelable.Creator<Favourites>() {
    public Favourites createFromParcel(Parcel in) {
      return new Favourites(in);
    }

    public Favourites[] newArray(int size) {
      return new Favourites[size];
    }
  };

}
