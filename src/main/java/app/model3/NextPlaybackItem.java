/*
 * Pairs a source item id with its first and last watch times as Joda DateTime values, a
 * SuggestionType, and an ItemDetail held under the "next" key. Gson fills the fields from the
 * matching JSON keys; only firstWatchedDate and next have getters. writeToParcel and the Parcel
 * constructor carry all five fields in one fixed order, and equals, hashCode and toString cover
 * the same five.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

public class NextPlaybackItem
        implements
        Parcelable
{

    @SerializedName("sourceItemId")
    private String sourceItemId = null;

    @SerializedName("firstWatchedDate")
    private DateTime firstWatchedDate = null;

    @SerializedName("lastWatchedDate")
    private DateTime lastWatchedDate = null;

    @SerializedName("suggestionType")
    private SuggestionType suggestionType = null;

    @SerializedName("next")
    private ItemDetail next = null;

    public NextPlaybackItem()
    {
    }

    /**
     * The wire strings are CamelCase, such as "ContinueWatching", while the constant names drop
     * the case, so toString returns value to keep the JSON spelling.
     */
    public enum SuggestionType
    {
        @SerializedName("StartWatching")
        STARTWATCHING("StartWatching"),

        @SerializedName("ContinueWatching")
        CONTINUEWATCHING("ContinueWatching"),

        @SerializedName("RestartWatching")
        RESTARTWATCHING("RestartWatching"),

        @SerializedName("Sequential")
        SEQUENTIAL("Sequential"),

        @SerializedName("None")
        NONE("None");

        private String value;

        SuggestionType(String value)
        {
            this.value = value;
        }

        @Override
        public String toString()
        {
            return String.valueOf(value);
        }
    }

    /**
     * Get firstWatchedDate
     *
     * @return firstWatchedDate
     **/
    public DateTime getFirstWatchedDate()
    {
        // Joda DateTime is immutable, so returning the field does not let callers change this
        // item's date.
        return firstWatchedDate;
    }

    /**
     * Get next
     *
     * @return next
     **/
    public ItemDetail getNext()
    {
        return next;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o)
    {
        if( this == o )
            return true;
        if( o == null || getClass() != o.getClass() )
            return false;
        NextPlaybackItem _this = (NextPlaybackItem)o;
        // DateTime.equals compares both the instant and the chronology with its zone, so the same
        // moment expressed in two time zones is not equal here.
        return Objects.equals( this.sourceItemId, _this.sourceItemId ) &&
               Objects.equals( this.firstWatchedDate, _this.firstWatchedDate ) &&
               Objects.equals( this.lastWatchedDate, _this.lastWatchedDate ) &&
               Objects.equals( this.suggestionType, _this.suggestionType ) &&
               Objects.equals( this.next, _this.next );
    }

    @Override
    public int hashCode()
    {
        // Hashes the same five fields that equals compares, so equal items get equal hashes.
        return Objects.hash( sourceItemId, firstWatchedDate, lastWatchedDate, suggestionType, next );
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "class NextPlaybackItem {\n" );

        sb.append( "    sourceItemId: " ).append( indentText( sourceItemId ) ).append( "\n" );
        // DateTime prints in ISO 8601 form through its own toString.
        sb.append( "    firstWatchedDate: " ).append( indentText( firstWatchedDate ) ).append( "\n" );
        sb.append( "    lastWatchedDate: " ).append( indentText( lastWatchedDate ) ).append( "\n" );
        sb.append( "    suggestionType: " ).append( indentText( suggestionType ) ).append( "\n" );
        sb.append( "    next: " ).append( indentText( next ) ).append( "\n" );
        sb.append( "}" );
        return sb.toString();
    }
    
    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indentText( Object o )
    {
        if( o == null )
        {
            return "null";
        }
        return o.toString().replace( "\n", "\n    " );
    }

    @Override
    public void writeToParcel( Parcel out, int flags )
    {
        out.writeValue( this.sourceItemId );
        // DateTime values are Serializable, so writeValue sends them through Parcel's Serializable
        // path.
        out.writeValue( this.firstWatchedDate );
        out.writeValue( this.lastWatchedDate );
        out.writeValue( this.suggestionType );
        out.writeValue( this.next );
    }

    @SuppressWarnings( "unchecked" )
    NextPlaybackItem( Parcel in )
    {
        this.sourceItemId = (String)in.readValue( null );
        // Reads in write order: source id, first date, last date, suggestion type, then the next
        // item. The DateTime and ItemDetail class loaders let readValue rebuild those types.
        this.firstWatchedDate = (DateTime)in.readValue( DateTime.class.getClassLoader() );
        this.lastWatchedDate = (DateTime)in.readValue( DateTime.class.getClassLoader() );
        this.suggestionType = (SuggestionType)in.readValue( null );
        this.next = (ItemDetail)in.readValue( ItemDetail.class.getClassLoader() );
    }

    public static final Parcelable.Creator<NextPlaybackItem> CREATOR = new Parcelable.Creator<NextPlaybackItem>()
    {
        @Override
        public NextPlaybackItem createFromParcel( Parcel source )
        {
            return new NextPlaybackItem( source );
        }

        @Override
        public NextPlaybackItem[] newArray( int size )
        {
            return new NextPlaybackItem[size];
        }
    };
}
