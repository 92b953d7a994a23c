/*
 * Describes a device grouping with an id, a name and a category drawn from four fixed values, all
 * mapped from JSON by Gson. The nested CategoryType enum keeps the wire string, so toString prints
 * the same text the JSON used. Parceling writes id, name and category in that order, and the
 * Parcel constructor reads them back in the same order. equals and hashCode span all three fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DeviceCategory
        implements
        Parcelable
{

    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("category")
    private CategoryType category = null;

    public DeviceCategory()
    {
    }

    /**
     * Each constant stores the same string Gson matches on, so toString yields that string; for
     * example TV prints "tv", not "TV".
     */
    public enum CategoryType
    {
        @SerializedName("mobile")
        MOBILE("mobile"),

        @SerializedName("tablet")
        TABLET("tablet"),

        @SerializedName("tv")
        TV("tv"),

        @SerializedName("browser")
        BROWSER("browser");

        private String value;

        CategoryType(String value)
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
     * Get category
     *
     * @return category
     **/
    public CategoryType getCategory()
    {
        return category;
    }

    /**
     * Get id
     *
     * @return id
     **/
    public String getId()
    {
        return id;
    }

    /**
     * Get name
     *
     * @return name
     **/
    public String getName()
    {
        return name;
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
        DeviceCategory _this = (DeviceCategory)o;
        // Enum constants are singletons, so Objects.equals on category is an identity check.
        return Objects.equals( this.id, _this.id ) &&
               Objects.equals( this.name, _this.name ) &&
               Objects.equals( this.category, _this.category );
    }

    @Override
    public int hashCode()
    {
        // Any field hashed here must also be compared in equals, or objects that are equal could
        // hash differently.
        return Objects.hash( id, name, category );
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "class BeinDeviceCategory {\n" );

        sb.append( "    id: " ).append( indentText( id ) ).append( "\n" );
        sb.append( "    name: " ).append( indentText( name ) ).append( "\n" );
        sb.append( "    category: " ).append( indentText( category ) ).append( "\n" );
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
        out.writeValue( this.id );
        out.writeValue( this.name );
        // Parcel.writeValue stores the enum as a Serializable, so the reader gets back the
        // matching constant.
        out.writeValue( this.category );
    }

    @SuppressWarnings( "unchecked" )
    DeviceCategory( Parcel in )
    {
        this.id = (String)in.readValue( null );
        this.name = (String)in.readValue( null );
        // Reads in the write order id, name, category; if the two orders ever drift apart, a cast
        // meets the wrong type and throws ClassCastException.
        this.category = (CategoryType)in.readValue( null );
    }

    public static final Parcelable.Creator<DeviceCategory> CREATOR = new Parcelable.Creator<DeviceCategory>()
    {
        @Override
        public DeviceCategory createFromParcel( Parcel source )
        {
            return new DeviceCategory( source );
        }

        @Override
        public DeviceCategory[] newArray( int size )
        {
            return new DeviceCategory[size];
        }
    };
}
