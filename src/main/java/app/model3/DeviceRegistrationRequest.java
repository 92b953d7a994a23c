/*
 * Holds the id, name and device type under the JSON keys "id", "name" and "type", with the type
 * limited to the constants of the nested DeviceType enum. The class exposes its fields only
 * through Gson, equals, hashCode, toString and the Parcelable round trip. That round trip writes
 * and reads id, name and type in a fixed order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DeviceRegistrationRequest
        implements
        Parcelable
{

    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("type")
    private DeviceType type = null;

    public DeviceRegistrationRequest()
    {
    }

    /**
     * Some wire strings mix case, such as "tablet_iOS" and "tvOS", and Gson matches them exactly,
     * so the constant names cannot stand in for them. Each constant keeps its string in value for
     * toString.
     */
    public enum DeviceType
    {
        @SerializedName("phone_android")
        PHONE_ANDROID("phone_android"),

        @SerializedName("hbbtv")
        HBBTV("hbbtv"),

        @SerializedName("tablet_iOS")
        TABLET_IOS("tablet_iOS"),

        @SerializedName("tvOS")
        TVOS("tvOS"),

        @SerializedName("tv_lg_webos")
        TV_LG_WEBOS("tv_lg_webos"),

        @SerializedName("tablet_android")
        TABLET_ANDROID("tablet_android"),

        @SerializedName("tv_ps3")
        TV_PS3("tv_ps3"),

        @SerializedName("tv_ps4")
        TV_PS4("tv_ps4"),

        @SerializedName("tv_roku")
        TV_ROKU("tv_roku"),

        @SerializedName("phone_iOS")
        PHONE_IOS("phone_iOS"),

        @SerializedName("tv_samsung")
        TV_SAMSUNG("tv_samsung"),

        @SerializedName("tv_fire")
        TV_FIRE("tv_fire"),

        @SerializedName("tv_xboxone")
        TV_XBOXONE("tv_xboxone"),

        @SerializedName("web_browser")
        WEB_BROWSER("web_browser"),

        @SerializedName("tv_android")
        TV_ANDROID("tv_android"),

        @SerializedName("tv_android_ot")
        TV_ANDROID_OT("tv_android_ot"),

        @SerializedName("tv_generic")
        TV_GENERIC("tv_generic"),

        @SerializedName("web_browser_mac")
        WEB_BROWSER_MAC("web_browser_mac"),

        @SerializedName("phone_huawei")
        PHONE_HUAWEI("phone_huawei"),

        @SerializedName("tablet_huawei")
        TABLET_HUAWEI("tablet_huawei"),

        @SerializedName("tv_hisense")
        TV_HISENSE("tv_hisense");

        private String value;

        DeviceType(String value)
        {
            this.value = value;
        }

        @Override
        public String toString()
        {
            // String.valueOf would print "null" for a null value, but every constant here passes a
            // non-null string.
            return String.valueOf(value);
        }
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
        DeviceRegistrationRequest _this = (DeviceRegistrationRequest)o;
        // Compares all three fields, so two requests whose id, name and type are all null are
        // equal.
        return Objects.equals( this.id, _this.id ) &&
               Objects.equals( this.name, _this.name ) &&
               Objects.equals( this.type, _this.type );
    }

    @Override
    public int hashCode()
    {
        // With all three fields null, Objects.hash gives 31 * 31 * 31 = 29791.
        return Objects.hash( id, name, type );
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "class BeinDeviceRegistrationRequest {\n" );

        sb.append( "    id: " ).append( indentText( id ) ).append( "\n" );
        sb.append( "    name: " ).append( indentText( name ) ).append( "\n" );
        // type prints through DeviceType.toString, so for example PHONE_ANDROID shows as
        // "phone_android".
        sb.append( "    type: " ).append( indentText( type ) ).append( "\n" );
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
        // The enum goes through Parcel's Serializable path, which resolves back to the same
        // constant on read.
        out.writeValue( this.type );
    }

    @SuppressWarnings( "unchecked" )
    DeviceRegistrationRequest( Parcel in )
    {
        this.id = (String)in.readValue( null );
        this.name = (String)in.readValue( null );
        // Reads id, name and type in the order writeToParcel wrote them. A mismatch would hand a
        // String to the DeviceType cast and throw ClassCastException.
        this.type = (DeviceType)in.readValue( null );
    }

    public static final Parcelable.Creator<DeviceRegistrationRequest> CREATOR = new Parcelable.Creator<DeviceRegistrationRequest>()
    {
        @Override
        public DeviceRegistrationRequest createFromParcel( Parcel source )
        {
            return new DeviceRegistrationRequest( source );
        }

        @Override
        public DeviceRegistrationRequest[] newArray( int size )
        {
            return new DeviceRegistrationRequest[size];
        }
    };
}
