/*
 * Carries the body of an in-app purchase request: a language ISO code plus marketplace receipt
 * parameters, with the JSON keys set by SerializedName. No accessors are declared, so the fields
 * are set by Gson or by the Parcel constructor. They are read back only through equals, hashCode,
 * toString and writeToParcel.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class BeinRokuIapRequest implements Parcelable
{

  @SerializedName("languageIsoCode")
  private String languageIsoCode = null;

  @SerializedName("marketplaceParameters")
  private MarketplaceReceiptRequest marketplaceParameters = null;

  /**
   * Returns "null" for a null value; otherwise inner newlines gain four spaces so nested text
   * indents under its field label.
   */
  private String formatValue(Object o)
  {
    if (o == null)
    {
      return "null";
    }

    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final BeinRokuIapRequest other = (BeinRokuIapRequest) o;

    // True only when the language code and the receipt parameters are both equal; two nulls count
    // as equal.
    return !(!Objects.equals(languageIsoCode, other.languageIsoCode)
            || !Objects.equals(marketplaceParameters, other.marketplaceParameters)
    );
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(languageIsoCode, marketplaceParameters);
  }

  @Override
  public String toString()
  {
    return "class BeinRokuIapRequest {\n"
            + "    languageIsoCode: " + formatValue(languageIsoCode) + "\n"
            + "    marketplaceParameters: " + formatValue(marketplaceParameters) + "\n"
            + "}";
  }


  public static final Parcelable.Creator<BeinRokuIapRequest> CREATOR = new Parcelable.Creator<BeinRokuIapRequest>()
  {
    @Override
    public BeinRokuIapRequest createFromParcel(Parcel source)
    {
      return new BeinRokuIapRequest(source);
    }

    @Override
    public BeinRokuIapRequest[] newArray(int size)
    {
      return new BeinRokuIapRequest[size];
    }
  };

  @Override
  public void writeToParcel(Parcel p, int flags)
  {
    // The language code goes first and the receipt parameters second, the same order the Parcel
    // constructor reads them.
    p.writeValue(languageIsoCode);
    p.writeValue(marketplaceParameters);


  }

  public BeinRokuIapRequest()
  {
  }

  BeinRokuIapRequest(Parcel p)
  {
    // A String needs no custom class loader, so null is passed. The receipt object is resolved
    // with its own class's loader.
    languageIsoCode = (String) p.readValue(null);
    marketplaceParameters = (MarketplaceReceiptRequest) p.readValue(MarketplaceReceiptRequest.class.getClassLoader());


  }
}
