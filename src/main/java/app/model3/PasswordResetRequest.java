/*
 * Holds an email string and a password string. There are no setters or getters, so the values come
 * from Gson reading JSON or from the Parcel constructor. Equality, hashing, text output and
 * parcelling all cover both fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PasswordResetRequest implements Parcelable {

  @SerializedName("email")
  private String email = null;

  @SerializedName("password")
  private String password = null;

  public PasswordResetRequest() {
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PasswordResetRequest loginRequest = (PasswordResetRequest) o;
    // Both fields must match for two requests to be equal, and hashCode uses the same two fields.
    return Objects.equals(this.email, loginRequest.email) && Objects.equals(this.password, loginRequest.password);
  }

  @Override
  public int hashCode() {
    return Objects.hash(email, password);
  }


  @Override
  public String toString() {

    // Each field is printed as it stands, and formatValue turns a null into the word null.
    return "class PasswordResetRequest {\n" +
        "    email: " + formatValue(email) + "\n" +
        "    password: " + formatValue(password) + "\n" +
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
    // The email is written first and the password second, and the constructor below reads them in
    // that order.
    dest.writeValue(email);
    dest.writeValue(password);
  }

  PasswordResetRequest(Parcel in) {
    email = (String) in.readValue(null);
    // Both values are Strings, so passing null to use the default loader is enough.
    password = (String) in.readValue(null);
  }

  /**
   * Android looks up this creator by the name CREATOR. newArray supplies typed arrays for bulk
   * reads.
   */
  public static final Parcelable.Creator<PasswordResetRequest> CREATOR = new Parcelable.Creator<PasswordResetRequest>() {
    public PasswordResetRequest createFromParcel(Parcel in) {
      return new PasswordResetRequest(in);
    }

    public PasswordResetRequest[] newArray(int size) {
      return new PasswordResetRequest[size];
    }
  };

}
