/*
 * Holds a page's description and keyword list, filled by Gson and able to travel through a Parcel.
 * Only the keywords have a getter. The description is reached only by equals, hashCode, toString
 * and parceling.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * PageMetadata
 */


public class PageMetadata implements Parcelable {
  @SerializedName("description")
  private String description = null;

  /**
   * Starts as an empty ArrayList, so a metadata object built without a "keywords" key yields an
   * empty list rather than null.
   */
  @SerializedName("keywords")
  private List<String> keywords = new ArrayList<String>();

  public PageMetadata() {
  }

   /**
   * Get keywords
   * @return keywords
  **/
  public List<String> getKeywords() {
    // Returns the stored list itself, so a caller who modifies it changes this object's equality
    // and hash.
    return keywords;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PageMetadata pageMetadata = (PageMetadata) o;
    // Keyword lists are compared element by element in order.
    return Objects.equals(this.description, pageMetadata.description) &&
        Objects.equals(this.keywords, pageMetadata.keywords);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals.
    return Objects.hash(description, keywords);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PageMetadata {\n");
    
    sb.append("    description: ").append(formatField(description)).append("\n");
    sb.append("    keywords: ").append(formatField(keywords)).append("\n");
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
    // Every line after the first is prefixed with four spaces so nested text lines up under its
    // label.
    return o.toString().replace("\n", "\n    ");
  }



@Override
public int describeContents() {
  return 0;
}

@Override
public void writeToParcel(Parcel out, int flags) {
// Writes the description first and then the keywords. The constructor reads them in that order.
out.writeValue(description);
out.writeValue(keywords);
}

public static final Parcelable.Creator<PageMetadata> CREATOR = new Parcelable.Creator<PageMetadata>() {
  @Override
  public PageMetadata createFromParcel(Parcel source) {
    return new PageMetadata(source);
  }

  @Override
  public PageMetadata[] newArray(int size) {
    return new PageMetadata[size];
  }
};

PageMetadata(Parcel in) {
description = (String)in.readValue(null);
// Strings need no class loader, so readValue(null) rebuilds the list as an ArrayList. The cast is
// unchecked.
keywords = (List<String>)in.readValue(null);
}
}
