/*
 * A request body with a single email string, which callers set with setEmail. Gson serialises it
 * under the key email, and it is parcelable for passing between Android components.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PasswordResetEmailRequest implements Parcelable {

  @SerializedName("email")
  private String email = null;

  public PasswordResetEmailRequest() {
  }

  public void setEmail(String email) {
    this.email = email;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PasswordResetEmailRequest passwordResetEmailRequest = (PasswordResetEmailRequest) o;
    // With only one field, equality and hashCode both rest on email alone, so two instances with
    // null emails are equal.
    return Objects.equals(this.email, passwordResetEmailRequest.email);
  }

  @Override
  public int hashCode() {
    return Objects.hash(email);
  }


  @Override
  public String toString() {

    return "class PasswordResetEmailRequest {\n" +
        "    email: " + formatValue(email) + "\n" +
        "}";
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatValue(java.lang.Object o) {
    // A plain email with no line breaks comes back unchanged, and null becomes the text null.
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
    // The parcel holds only this one value, so the Parcel constructor reads exactly one value
    // back.
    dest.writeValue(email);
  }

  PasswordResetEmailRequest(Parcel in) {
    email = (String) in.readValue(null);
  }

  /**
   * Creator looked up by name when unparcelling. It forwards to the Parcel constructor and builds
   * typed arrays on request.
   */
  public static final Parcelable.Creator<PasswordResetEmailRequest> CREATOR = new Parcelable.Creator<PasswordResetEmailRequest>() {
    public PasswordResetEmailRequest createFromParcel(Parcel in) {
      return new PasswordResetEmailRequest(in);
    }

    public PasswordResetEmailRequest[] newArray(int size) {
      return new PasswordResetEmailRequest[size];
    }
  };

}
