/*
 * Wraps a map from string keys to ContinueWatchingListDataExpansion values, which Gson fills from
 * the "itemInclusions" JSON object, and makes it Parcelable. The map is the only state.
 * getItemInclusions hands it out directly, and equals, hashCode, toString and the parcel round
 * trip all depend on it alone.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ContinueWatchingListData
        implements
        Parcelable
{

    @SerializedName("itemInclusions")
    private Map<String, ContinueWatchingListDataExpansion> itemInclusions = new HashMap<String, ContinueWatchingListDataExpansion>();

    public ContinueWatchingListData()
    {
    }

    /**
     * Get itemInclusions
     *
     * @return itemInclusions
     **/
    public Map<String, ContinueWatchingListDataExpansion> getItemInclusions()
    {
        return itemInclusions;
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
        ContinueWatchingListData _this = (ContinueWatchingListData)o;
        // Map equality compares entries regardless of iteration order, so two maps with the same
        // keys and equal values match.
        return Objects.equals( this.itemInclusions, _this.itemInclusions );
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( itemInclusions );
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "class ContinueWatchingListData {\n" );

        // A HashMap prints as "{key=value, ...}" in hash order, and indentText pushes any newlines
        // inside the value strings four spaces deeper.
        sb.append( "    itemInclusions: " ).append( indentText( itemInclusions ) ).append( "\n" );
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
        // Parcel.writeValue writes a Map as its size followed by each key and value, each one
        // written through writeValue again.
        out.writeValue( this.itemInclusions );
    }

    @SuppressWarnings( "unchecked" )
    ContinueWatchingListData( Parcel in )
    {
        // The class loader of ContinueWatchingListDataExpansion lets the reader rebuild the map
        // values. readValue returns a HashMap, and a map written as null comes back null.
        this.itemInclusions = (Map<String, ContinueWatchingListDataExpansion>)in.readValue( ContinueWatchingListDataExpansion.class.getClassLoader() );
    }

    public static final Parcelable.Creator<ContinueWatchingListData> CREATOR = new Parcelable.Creator<ContinueWatchingListData>()
    {
        @Override
        public ContinueWatchingListData createFromParcel( Parcel source )
        {
            return new ContinueWatchingListData( source );
        }

        @Override
        public ContinueWatchingListData[] newArray( int size )
        {
            return new ContinueWatchingListData[size];
        }
    };
}
