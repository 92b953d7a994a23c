/*
 * Groups the ItemSchedule entries for one channel over a date range, together with a catalog video
 * id and free-form custom fields. Gson fills it from JSON, and it can travel through a Parcel,
 * where the whole schedule list is written as one value and rebuilt with ItemSchedule's class
 * loader. getSchedules returns the live list, and setSchedules replaces it, so any change made
 * through either alters this object's equality and hash.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * ItemScheduleList
 */


public class ItemScheduleList implements Parcelable {
  @SerializedName("channelId")
  private String channelId = null;

  @SerializedName("startDate")
  private DateTime startDate = null;

  /**
   * startDate, endDate and customFields have no getters and are used only by equals, hashCode,
   * toString and parceling.
   */
  @SerializedName("endDate")
  private DateTime endDate = null;

  @SerializedName("catalogVideoId")
  private String catalogVideoId = null;

  /**
   * Starts as an empty ArrayList, so a list built without a "schedules" key returns an empty list
   * rather than null. setSchedules(null) can still make it null.
   */
  @SerializedName("schedules")
  private List<ItemSchedule> schedules = new ArrayList<ItemSchedule>();

  @SerializedName("customFields")
  private Object customFields = null;

  public ItemScheduleList() {
  }

   /**
   * Get channelId
   * @return channelId
  **/
  public String getChannelId() {
    return channelId;
  }


   /**
   * Get catalogVideoId
   * @return catalogVideoId
  **/
  public String getCatalogVideoId() {
    return catalogVideoId;
  }


   /**
   * Get schedules
   * @return schedules
  **/
  public List<ItemSchedule> getSchedules() {
    // Returns the stored list itself rather than a copy, so adding to or removing from it changes
    // this object directly.
    return schedules;
  }

  /**
   * Replaces the list reference without copying, so the caller and this object share the same list
   * afterwards.
   */
  public void setSchedules(List<ItemSchedule> schedules) {
    this.schedules = schedules;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ItemScheduleList itemScheduleList = (ItemScheduleList) o;
    // Lists compare element by element in order, so the same schedules in a different order make
    // two lists unequal.
    return Objects.equals(this.channelId, itemScheduleList.channelId) &&
        Objects.equals(this.startDate, itemScheduleList.startDate) &&
        Objects.equals(this.endDate, itemScheduleList.endDate) &&
        Objects.equals(this.catalogVideoId, itemScheduleList.catalogVideoId) &&
        Objects.equals(this.schedules, itemScheduleList.schedules) &&
        Objects.equals(this.customFields, itemScheduleList.customFields);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, including the list contents.
    return Objects.hash(channelId, startDate, endDate, catalogVideoId, schedules, customFields);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeinItemScheduleList {\n");
    
    sb.append("    channelId: ").append(formatField(channelId)).append("\n");
    sb.append("    startDate: ").append(formatField(startDate)).append("\n");
    sb.append("    endDate: ").append(formatField(endDate)).append("\n");
    sb.append("    catalogVideoId: ").append(formatField(catalogVideoId)).append("\n");
    // The list's own toString joins each ItemSchedule's multi-line text, and formatField indents
    // it under "schedules:".
    sb.append("    schedules: ").append(formatField(schedules)).append("\n");
    sb.append("    customFields: ").append(formatField(customFields)).append("\n");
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
    // The first line is left as is and every later line gets four leading spaces.
    return o.toString().replace("\n", "\n    ");
  }



@Override
public int describeContents() {
  return 0;
}

@Override
public void writeToParcel(Parcel out, int flags) {
out.writeValue(channelId);
out.writeValue(startDate);
out.writeValue(endDate);
out.writeValue(catalogVideoId);
// The schedule list is written as one List value. writeValue then writes each ItemSchedule as a
// Parcelable.
out.writeValue(schedules);
out.writeValue(customFields);
}

public static final Parcelable.Creator<ItemScheduleList> CREATOR = new Parcelable.Creator<ItemScheduleList>() {
  @Override
  public ItemScheduleList createFromParcel(Parcel source) {
    return new ItemScheduleList(source);
  }

  @Override
  public ItemScheduleList[] newArray(int size) {
    return new ItemScheduleList[size];
  }
};

/**
 * Reads the six values in the order writeToParcel wrote them: channelId, startDate, endDate,
 * catalogVideoId, schedules, customFields.
 */
ItemScheduleList(Parcel in) {
channelId = (String)in.readValue(null);
startDate = (DateTime)in.readValue(DateTime.class.getClassLoader());
endDate = (DateTime)in.readValue(DateTime.class.getClassLoader());
catalogVideoId = (String)in.readValue(null);
// The list comes back as an ArrayList whose elements need ItemSchedule's class loader to rebuild.
// The cast is unchecked.
schedules = (List<ItemSchedule>)in.readValue(ItemSchedule.class.getClassLoader());
customFields = in.readValue(null);
}
}
