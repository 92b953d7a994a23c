/*
 * Holds a read-only record of a device: an id, a name, a Joda-Time registration timestamp and a
 * type string. Values arrive only through Gson filling the @SerializedName fields or through the
 * Parcel constructor, because the class has no setters. Getters return the stored references
 * directly. writeToParcel and the Parcel constructor share one fixed field order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Device
 */


public class Device implements Parcelable {
  @SerializedName("id")
  private String id = null;

  @SerializedName("name")
  private String name = null;

  /**
   * Uses a Joda-Time DateTime, which is Serializable, so Parcel.writeValue can carry it without a
   * custom adapter.
   */
  @SerializedName("registrationDate")
  private DateTime registrationDate = null;

  @SerializedName("type")
  private String type = null;

  public Device() {
  }

   /**
   * Get id
   * @return id
  **/
  public String getId() {
    return id;
  }


   /**
   * Get name
   * @return name
  **/
  public String getName() {
    return name;
  }


   /**
   * Get registrationDate
   * @return registrationDate
  **/
  public DateTime getRegistrationDate() {
    return registrationDate;
  }


   /**
   * Get type
   * @return type
  **/
  public String getType() {
    return type;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses an exact class match, so a subclass instance is never equal to a Device.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Device device = (Device) o;
    return Objects.equals(this.id, device.id) &&
        Objects.equals(this.name, device.name) &&
        Objects.equals(this.registrationDate, device.registrationDate) &&
        Objects.equals(this.type, device.type);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, which keeps equal devices in the same hash
    // bucket.
    return Objects.hash(id, name, registrationDate, type);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Device {\n");
    
    sb.append("    id: ").append(formatField(id)).append("\n");
    sb.append("    name: ").append(formatField(name)).append("\n");
    sb.append("    registrationDate: ").append(formatField(registrationDate)).append("\n");
    sb.append("    type: ").append(formatField(type)).append("\n");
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
    // A multi-line value has each line after the first pushed four spaces right, so it nests
    // inside the "class Device {" block.
    return o.toString().replace("\n", "\n    ");
  }



@Override
public int describeContents() {
  return 0;
}

@Override
public void writeToParcel(Parcel out, int flags) {
// Writes in the order id, name, registrationDate, type. The constructor below must read in this
// same order or fields receive each other's values.
out.writeValue(id);
out.writeValue(name);
out.writeValue(registrationDate);
out.writeValue(type);
}

public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
  @Override
  public Device createFromParcel(Parcel source) {
    return new Device(source);
  }

  @Override
  public Device[] newArray(int size) {
    return new Device[size];
  }
};

Device(Parcel in) {
id = (String)in.readValue(null);
name = (String)in.readValue(null);
// Passes DateTime's class loader so the serialized timestamp can be resolved when it is read back.
registrationDate = (DateTime)in.readValue(DateTime.class.getClassLoader());
type = (String)in.readValue(null);
}
}
