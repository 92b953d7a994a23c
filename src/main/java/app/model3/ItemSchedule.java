/*
 * Represents one scheduled airing, holding identifiers, channel and tag strings, start and end
 * timestamps, free-form custom fields, five Boolean flags and a nested ItemSummary. Gson fills it
 * from JSON, and it can be rebuilt from a Parcel. Getters exist only for id, channelId, the two
 * dates, customFields, blackout, isFake and item. The other fields are still compared, hashed,
 * printed and parceled. Instances are gathered in ItemScheduleList.schedules, and that list is
 * parceled together with each ItemSchedule inside it.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

/**
 * ItemSchedule
 */


public class ItemSchedule implements Parcelable {
  @SerializedName("id")
  private String id = null;

  @SerializedName("channelId")
  private String channelId = null;

  /**
   * channelType, competitionTag and sportTag have no getters, so they are reachable only through
   * equals, hashCode, toString and the Parcel path.
   */
  @SerializedName("channelType")
  private String channelType = null;

  @SerializedName("competitionTag")
  private String competitionTag = null;

  @SerializedName("sportTag")
  private String sportTag = null;

  @SerializedName("startDate")
  private DateTime startDate = null;

  @SerializedName("endDate")
  private DateTime endDate = null;

  /**
   * Typed as Object, so Gson's generic adapter decides the runtime type: a JSON object becomes a
   * map, an array a list, a number a Double. Callers of getCustomFields must check the type before
   * casting.
   */
  @SerializedName("customFields")
  private Object customFields = null;

  /**
   * The flags are boxed Booleans, and null means the key was absent. getBlackout() and getIsFake()
   * can return null, so callers must check for null before using them in an if.
   */
  @SerializedName("repeat")
  private Boolean repeat = null;

  @SerializedName("live")
  private Boolean live = null;

  @SerializedName("featured")
  private Boolean featured = null;

  @SerializedName("blackout")
  private Boolean blackout = null;

  @SerializedName("isFake")
  private Boolean isFake = null;

  /**
   * A nested ItemSummary. Its own equals takes part in this class's equality and hash.
   */
  @SerializedName("item")
  private ItemSummary item = null;

  public ItemSchedule() {
  }

   /**
   * Get id
   * @return id
  **/
  public String getId() {
    return id;
  }


   /**
   * Get channelId
   * @return channelId
  **/
  public String getChannelId() {
    return channelId;
  }


   /**
   * Get startDate
   * @return startDate
  **/
  public DateTime getStartDate() {
    return startDate;
  }


   /**
   * Get endDate
   * @return endDate
  **/
  public DateTime getEndDate() {
    return endDate;
  }


   /**
   * Get customFields
   * @return customFields
  **/
  public Object getCustomFields() {
    return customFields;
  }


   /**
   * Get blackout
   * @return blackout
  **/
  public Boolean getBlackout() {
    return blackout;
  }


   /**
   * Get isFake
   * @return isFake
  **/
  public Boolean getIsFake() {
    return isFake;
  }


   /**
   * Get item
   * @return item
  **/
  public ItemSummary getItem() {
    return item;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ItemSchedule itemSchedule = (ItemSchedule) o;
    // All fourteen fields take part in equality, including customFields and the nested item, so
    // two schedules that differ only in a custom field are unequal.
    return Objects.equals(this.id, itemSchedule.id) &&
        Objects.equals(this.channelId, itemSchedule.channelId) &&
        Objects.equals(this.channelType, itemSchedule.channelType) &&
        Objects.equals(this.competitionTag, itemSchedule.competitionTag) &&
        Objects.equals(this.sportTag, itemSchedule.sportTag) &&
        Objects.equals(this.startDate, itemSchedule.startDate) &&
        Objects.equals(this.endDate, itemSchedule.endDate) &&
        Objects.equals(this.customFields, itemSchedule.customFields) &&
        Objects.equals(this.repeat, itemSchedule.repeat) &&
        Objects.equals(this.live, itemSchedule.live) &&
        Objects.equals(this.featured, itemSchedule.featured) &&
        Objects.equals(this.blackout, itemSchedule.blackout) &&
        Objects.equals(this.isFake, itemSchedule.isFake) &&
        Objects.equals(this.item, itemSchedule.item);
  }

  @Override
  public int hashCode() {
    // Uses the same fourteen fields as equals, which keeps hashing consistent with equality.
    return Objects.hash(id, channelId, channelType, competitionTag, sportTag, startDate, endDate, customFields, repeat, live, featured, blackout, isFake, item);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeinItemSchedule {\n");
    
    sb.append("    id: ").append(formatField(id)).append("\n");
    sb.append("    channelId: ").append(formatField(channelId)).append("\n");
    sb.append("    channelType: ").append(formatField(channelType)).append("\n");
    sb.append("    competitionTag: ").append(formatField(competitionTag)).append("\n");
    sb.append("    sportTag: ").append(formatField(sportTag)).append("\n");
    sb.append("    startDate: ").append(formatField(startDate)).append("\n");
    sb.append("    endDate: ").append(formatField(endDate)).append("\n");
    sb.append("    customFields: ").append(formatField(customFields)).append("\n");
    sb.append("    repeat: ").append(formatField(repeat)).append("\n");
    sb.append("    live: ").append(formatField(live)).append("\n");
    sb.append("    featured: ").append(formatField(featured)).append("\n");
    sb.append("    blackout: ").append(formatField(blackout)).append("\n");
    sb.append("    isFake: ").append(formatField(isFake)).append("\n");
    sb.append("    item: ").append(formatField(item)).append("\n");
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
    // Indents the lines that follow the first so a nested item or customFields text nests under
    // its label. For example, "{\n}" becomes "{\n    }".
    return o.toString().replace("\n", "\n    ");
  }



@Override
public int describeContents() {
  return 0;
}

@Override
public void writeToParcel(Parcel out, int flags) {
// Fourteen values are written in declaration order. The Parcel constructor reads them back in the
// same sequence, so adding a field means editing both places at the same position.
out.writeValue(id);
out.writeValue(channelId);
out.writeValue(channelType);
out.writeValue(competitionTag);
out.writeValue(sportTag);
// The timestamps go through the Serializable path of writeValue.
out.writeValue(startDate);
out.writeValue(endDate);
// customFields goes through writeValue's type dispatch, so its runtime value must be a type Parcel
// knows, such as a map, list, String, Double or Boolean.
out.writeValue(customFields);
out.writeValue(repeat);
out.writeValue(live);
out.writeValue(featured);
out.writeValue(blackout);
out.writeValue(isFake);
// The nested ItemSummary is written last, and the constructor restores it last with ItemSummary's
// class loader.
out.writeValue(item);
}

public static final Parcelable.Creator<ItemSchedule> CREATOR = new Parcelable.Creator<ItemSchedule>() {
  @Override
  public ItemSchedule createFromParcel(Parcel source) {
    return new ItemSchedule(source);
  }

  @Override
  public ItemSchedule[] newArray(int size) {
    return new ItemSchedule[size];
  }
};

ItemSchedule(Parcel in) {
id = (String)in.readValue(null);
channelId = (String)in.readValue(null);
channelType = (String)in.readValue(null);
competitionTag = (String)in.readValue(null);
sportTag = (String)in.readValue(null);
startDate = (DateTime)in.readValue(DateTime.class.getClassLoader());
endDate = (DateTime)in.readValue(DateTime.class.getClassLoader());
// Read with no cast because the field is Object. Whatever type readValue rebuilds is stored as is.
customFields = in.readValue(null);
repeat = (Boolean)in.readValue(null);
live = (Boolean)in.readValue(null);
featured = (Boolean)in.readValue(null);
blackout = (Boolean)in.readValue(null);
isFake = (Boolean)in.readValue(null);
// Needs ItemSummary's class loader so readValue can find that class when rebuilding it.
item = (ItemSummary)in.readValue(ItemSummary.class.getClassLoader());
}
}
