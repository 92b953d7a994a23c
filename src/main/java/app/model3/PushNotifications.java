/*
 * Holds a device id and a device type for push notifications, used as the pushNotifications field
 * of AccountTokenByCodeRequest. Callers build it with chained setters, and Gson writes it into the
 * enclosing request's JSON as a nested object. When the enclosing request is parceled, this object
 * is written through its own writeToParcel and rebuilt through CREATOR.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * PushNotifications
 */


public class PushNotifications implements Parcelable {
  /**
   * Gets or Sets deviceType
   */
  public enum DeviceType {
    @SerializedName("Unknown")
    UNKNOWN("Unknown"),
    
    @SerializedName("Web")
    WEB("Web"),
    
    @SerializedName("Ios")
    IOS("Ios"),
    
    @SerializedName("Android")
    ANDROID("Android"),
    
    @SerializedName("Windows")
    WINDOWS("Windows"),
    
    @SerializedName("Playstation")
    PLAYSTATION("Playstation"),
    
    @SerializedName("Xbox")
    XBOX("Xbox"),
    
    @SerializedName("Roku")
    ROKU("Roku"),
    
    @SerializedName("AppleTv")
    APPLETV("AppleTv"),
    
    @SerializedName("SmartTv")
    SMARTTV("SmartTv");

    /**
     * Lets toString return the wire text, for example "AppleTv" for APPLETV rather than the
     * constant name.
     */
    private String value;

    DeviceType(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

  }

  @SerializedName("deviceId")
  private String deviceId = null;

  @SerializedName("deviceType")
  private DeviceType deviceType = null;

  public PushNotifications() {
  }

  /**
   * Returns this so the call chains with setDeviceType, as in new
   * PushNotifications().setDeviceId(id).setDeviceType(DeviceType.ANDROID).
   */
  public PushNotifications setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public PushNotifications setDeviceType(DeviceType deviceType) {
    this.deviceType = deviceType;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Only an object of exactly this class can be equal. The two fields are then compared with
    // null-safe Objects.equals.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PushNotifications pushNotifications = (PushNotifications) o;
    return Objects.equals(this.deviceId, pushNotifications.deviceId) &&
        Objects.equals(this.deviceType, pushNotifications.deviceType);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields as equals. This hash also feeds into the enclosing request's
    // hash.
    return Objects.hash(deviceId, deviceType);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // When this text is nested in the enclosing request's toString, that class's formatField
    // indents every line after this header.
    sb.append("class BeinAccountTokenByCodeRequestPushNotifications {\n");
    
    sb.append("    deviceId: ").append(formatField(deviceId)).append("\n");
    sb.append("    deviceType: ").append(formatField(deviceType)).append("\n");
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
    // Prefixes four spaces to each line after the first, so a multi-line value stays inside this
    // block.
    return o.toString().replace("\n", "\n    ");
  }



@Override
public int describeContents() {
  // Zero declares that the contents hold no file descriptors.
  return 0;
}

@Override
public void writeToParcel(Parcel out, int flags) {
// Writes deviceId and then deviceType. The Parcel constructor reads them back in this same order.
out.writeValue(deviceId);
out.writeValue(deviceType);
}

public static final Parcelable.Creator<PushNotifications> CREATOR = new Parcelable.Creator<PushNotifications>() {
  @Override
  public PushNotifications createFromParcel(Parcel source) {
    return new PushNotifications(source);
  }

  @Override
  public PushNotifications[] newArray(int size) {
    return new PushNotifications[size];
  }
};

PushNotifications(Parcel in) {
deviceId = (String)in.readValue(null);
// The enum was written as a Serializable, so reading with a null class loader returns the matching
// DeviceType constant.
deviceType = (DeviceType)in.readValue(null);
}
}
