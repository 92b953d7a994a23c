/*
 * Holds the three values of an in-app purchase request, a receipt, a product id and an auto-renew
 * flag, which Gson maps to and from JSON by their @SerializedName keys. Android can also pass it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order (receipt, isAutoRenewable, productId), because readValue takes values
 * back by position.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppleIapRequest implements Parcelable
{
  @SerializedName("receipt")
  private String receipt = null;

  /**
   * Starts as true, so a request made with the no-arg constructor, or read by Gson from JSON that
   * leaves this key out, reports auto-renewal; an explicit JSON null still sets it to null.
   */
  @SerializedName("isAutoRenewable")
  private Boolean isAutoRenewable = true;

  @SerializedName("productId")
  private String productId = null;

  public AppleIapRequest()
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
    // Compares with getClass rather than instanceof, so a subclass instance is never equal to an
    // AppleIapRequest.
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }
    AppleIapRequest appleIapRequest = (AppleIapRequest) o;
    return Objects.equals(this.receipt, appleIapRequest.receipt)
        && Objects.equals(this.isAutoRenewable, appleIapRequest.isAutoRenewable)
        && Objects.equals(this.productId, appleIapRequest.productId);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(receipt, isAutoRenewable, productId);
  }

  @Override
  public String toString()
  {
    return "class BeinAppleIapRequest {\n"
        + "    receipt: " + formatValue(receipt) + "\n"
        + "    isAutoRenewable: " + formatValue(isAutoRenewable) + "\n"
        + "    productId: " + formatValue(productId) + "\n"
        + "}";
  }

  public static final Creator<AppleIapRequest> CREATOR = new Creator<AppleIapRequest>()
  {
    @Override
    public AppleIapRequest createFromParcel(Parcel source)
    {
      return new AppleIapRequest(source);
    }

    @Override
    public AppleIapRequest[] newArray(int size)
    {
      return new AppleIapRequest[size];
    }
  };

  AppleIapRequest(Parcel source)
  {
    // A null class loader is enough here because every field is a String or a Boolean.
    receipt = (String) source.readValue(null);
    isAutoRenewable = (Boolean) source.readValue(null);
    productId = (String) source.readValue(null);
  }

  @Override
  public void writeToParcel(Parcel out, int i)
  {
    out.writeValue(receipt);
    out.writeValue(isAutoRenewable);
    out.writeValue(productId);
  }
}
