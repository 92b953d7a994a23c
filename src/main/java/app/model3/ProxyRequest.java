/*
 * Wraps one optional string, sent under the JSON key fakeproperty, with Gson mapping, value
 * equality on that string, and Parcelable support that writes and reads it as a single tagged
 * value.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProxyRequest implements Parcelable
{
  /**
   * Starts null; with Gson's default settings a null field is left out of the JSON entirely, since
   * Gson skips nulls unless serializeNulls is set.
   */
  @SerializedName("fakeproperty")
  private String fakeProperty = null;

  public ProxyRequest()
  {
  }

  /**
  * Convert the given object to string with each line indented by 4 spaces
  * (except the first line).
  */
  private String formatValue(Object value)
  {
    if (value == null)
    {
      return "null";
    }

    return value.toString().replace("\n", "\n    ");
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public boolean equals(java.lang.Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }
    ProxyRequest proxyRequest = (ProxyRequest) o;
    // Two instances are equal when both strings are equal or both are null.
    return Objects.equals(this.fakeProperty, proxyRequest.fakeProperty);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(fakeProperty);
  }

  @Override
  public String toString()
  {
    return "class ProxyRequest {\n" +
        "    fakeproperty: " + formatValue(fakeProperty) + "\n" +
        "}";
  }

  public static final Creator<ProxyRequest> CREATOR = new Creator<ProxyRequest>()
  {
    @Override
    public ProxyRequest createFromParcel(Parcel source)
    {
      return new ProxyRequest(source);
    }

    @Override
    public ProxyRequest[] newArray(int size)
    {
      return new ProxyRequest[size];
    }
  };

  ProxyRequest(Parcel source)
  {
    // The parcel holds only this one value, so there is no ordering to keep; a null string comes
    // back as null.
    fakeProperty = (String) source.readValue(null);
  }

  @Override
  public void writeToParcel(Parcel out, int i)
  {
    out.writeValue(fakeProperty);
  }
}
