/*
 * Describes a device-registration window through a period length in days, a limit, a remaining
 * count and a start and end timestamp, filled by Gson or rebuilt from a Parcel. Only limit,
 * remaining and endDate have getters. periodDays and startDate are still compared, hashed, printed
 * and parceled. Every field is a boxed type that stays null when the JSON omits it, so callers
 * must check for null before unboxing a getter's result.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

/**
 * DeviceRegistrationWindow
 */


public class DeviceRegistrationWindow implements Parcelable {
  /**
   * Has no getter, so it is visible only through equals, hashCode, toString and parceling.
   */
  @SerializedName("periodDays")
  private Integer periodDays = null;

  /**
   * Boxed Integer, so getLimit() returns null rather than 0 when the key is absent. Unboxing that
   * null into an int throws NullPointerException.
   */
  @SerializedName("limit")
  private Integer limit = null;

  @SerializedName("remaining")
  private Integer remaining = null;

  /**
   * Like periodDays, startDate has no getter, and its only reader outside this class is the Parcel
   * path.
   */
  @SerializedName("startDate")
  private DateTime startDate = null;

  @SerializedName("endDate")
  private DateTime endDate = null;

  public DeviceRegistrationWindow() {
  }

   /**
   * Get limit
   * @return limit
  **/
  public Integer getLimit() {
    return limit;
  }


   /**
   * Get remaining
   * @return remaining
  **/
  public Integer getRemaining() {
    return remaining;
  }


   /**
   * Get endDate
   * @return endDate
  **/
  public DateTime getEndDate() {
    return endDate;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Equality requires the exact same class, followed by a field-by-field comparison of all five
    // fields using null-safe Objects.equals.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DeviceRegistrationWindow deviceRegistrationWindow = (DeviceRegistrationWindow) o;
    return Objects.equals(this.periodDays, deviceRegistrationWindow.periodDays) &&
        Objects.equals(this.limit, deviceRegistrationWindow.limit) &&
        Objects.equals(this.remaining, deviceRegistrationWindow.remaining) &&
        Objects.equals(this.startDate, deviceRegistrationWindow.startDate) &&
        Objects.equals(this.endDate, deviceRegistrationWindow.endDate);
  }

  @Override
  public int hashCode() {
    // Covers the same five fields as equals, so equal windows hash alike.
    return Objects.hash(periodDays, limit, remaining, startDate, endDate);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class DeviceRegistrationWindow {\n");
    
    sb.append("    periodDays: ").append(formatField(periodDays)).append("\n");
    sb.append("    limit: ").append(formatField(limit)).append("\n");
    sb.append("    remaining: ").append(formatField(remaining)).append("\n");
    sb.append("    startDate: ").append(formatField(startDate)).append("\n");
    sb.append("    endDate: ").append(formatField(endDate)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatField(Object o) {
    if (o == null) {
      return "null";
    }
    // Re-indents every line after the first by four spaces so nested values stay aligned under
    // their label.
    return o.toString().replace("\n", "\n    ");
  }



@Override
public int describeContents() {
  return 0;
}

@Override
public void writeToParcel(Parcel out, int flags) {
// Wire order is periodDays, limit, remaining, startDate, endDate. The Parcel constructor relies on
// this order.
out.writeValue(periodDays);
out.writeValue(limit);
out.writeValue(remaining);
out.writeValue(startDate);
out.writeValue(endDate);
}

public static final Parcelable.Creator<DeviceRegistrationWindow> CREATOR = new Parcelable.Creator<DeviceRegistrationWindow>() {
  @Override
  public DeviceRegistrationWindow createFromParcel(Parcel source) {
    return new DeviceRegistrationWindow(source);
  }

  @Override
  public DeviceRegistrationWindow[] newArray(int size) {
    return new DeviceRegistrationWindow[size];
  }
};

DeviceRegistrationWindow(Parcel in) {
periodDays = (Integer)in.readValue(null);
limit = (Integer)in.readValue(null);
remaining = (Integer)in.readValue(null);
// Both timestamps are read with DateTime's class loader because they were written as Serializable
// objects.
startDate = (DateTime)in.readValue(DateTime.class.getClassLoader());
endDate = (DateTime)in.readValue(DateTime.class.getClassLoader());
}
}
