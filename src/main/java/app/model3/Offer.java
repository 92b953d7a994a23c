/*
 * Gathers the terms of an offer as Gson reads them from JSON. These cover delivery type,
 * resolution, ownership, optional play, download and period limits, scopes, exclusion rules,
 * external claims, id, name, price, start and end dates, availability, a subscription code and a
 * free-form custom payload. Four nested enums fix the allowed strings for delivery, resolution,
 * ownership and availability. All eighteen fields take part in equals, hashCode, toString and the
 * parcel round trip, and writeToParcel and the Parcel constructor must list them in the same
 * order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

public class Offer
        implements
        Parcelable
{

    @SerializedName("deliveryType")
    private DeliveryType deliveryType = null;

    /**
     * Starts empty rather than null, as do exclusionRules and externalClaims, so an offer built by
     * the no-argument constructor can be iterated without a null check. A null written to the
     * parcel still comes back null.
     */
    @SerializedName("scopes")
    private List<String> scopes = new ArrayList<>();

    @SerializedName("resolution")
    private Resolution resolution = null;

    @SerializedName("ownership")
    private Ownership ownership = null;

    /**
     * Boxed Integer, so a missing JSON key stays null, which is distinct from a limit of 0. The
     * same holds for maxDownloads, rentalPeriod and playPeriod.
     */
    @SerializedName("maxPlays")
    private Integer maxPlays = null;

    @SerializedName("maxDownloads")
    private Integer maxDownloads = null;

    @SerializedName("rentalPeriod")
    private Integer rentalPeriod = null;

    @SerializedName("playPeriod")
    private Integer playPeriod = null;

    @SerializedName("exclusionRules")
    private List<ExclusionRule> exclusionRules = new ArrayList<>();

    @SerializedName("externalClaims")
    private List<String> externalClaims = new ArrayList<>();

    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    /**
     * Float rather than float, so an absent price stays null instead of reading as 0.0.
     */
    @SerializedName("price")
    private Float price = null;

    @SerializedName("startDate")
    private DateTime startDate = null;

    @SerializedName("endDate")
    private DateTime endDate = null;

    @SerializedName("availability")
    private Availability availability = null;

    @SerializedName("subscriptionCode")
    private String subscriptionCode = null;

    /**
     * Typed as Object, so Gson fills it with its generic form of whatever JSON appears, such as a
     * map for a JSON object or a Double for a number.
     */
    @SerializedName("customFields")
    private Object customFields = null;

    public Offer()
    {
    }

    /**
     * Each enum here stores its JSON spelling in value so toString matches the wire text; for
     * example STREAMORDOWNLOAD prints "StreamOrDownload".
     */
    public enum DeliveryType
    {
        @SerializedName("Stream")
        STREAM("Stream"),

        @SerializedName("Download")
        DOWNLOAD("Download"),

        @SerializedName("StreamOrDownload")
        STREAMORDOWNLOAD("StreamOrDownload"),

        @SerializedName("ProgressiveDownload")
        PROGRESSIVEDOWNLOAD("ProgressiveDownload"),

        @SerializedName("None")
        NONE("None");

        private String value;

        DeliveryType(String value)
        {
            this.value = value;
        }

        @Override
        public String toString()
        {
            return String.valueOf(value);
        }
    }

    public enum Resolution
    {
        @SerializedName("SD")
        SD("SD"),

        @SerializedName("HD-720")
        HD_720("HD-720"),

        @SerializedName("HD-1080")
        HD_1080("HD-1080"),

        @SerializedName("HD-4K")
        HD_4K("HD-4K"),

        @SerializedName("External")
        EXTERNAL("External"),

        @SerializedName("Unknown")
        UNKNOWN("Unknown");

        private String value;

        Resolution(String value)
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
     * NONE here is a different constant from DeliveryType.NONE, and the two never compare equal.
     */
    public enum Ownership
    {
        @SerializedName("Subscription")
        SUBSCRIPTION("Subscription"),

        @SerializedName("Free")
        FREE("Free"),

        @SerializedName("Rent")
        RENT("Rent"),

        @SerializedName("Own")
        OWN("Own"),

        @SerializedName("None")
        NONE("None");

        private String value;

        Ownership(String value)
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
     * Has only two states; a JSON value other than "Available" or "ComingSoon" leaves availability
     * null.
     */
    public enum Availability
    {
        @SerializedName("Available")
        AVAILABLE("Available"),

        @SerializedName("ComingSoon")
        COMINGSOON("ComingSoon");

        private String value;

        Availability(String value)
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
     * Get availability
     *
     * @return availability
     **/
    public Availability getAvailability()
    {
        return availability;
    }

    /**
     * Get deliveryType
     *
     * @return deliveryType
     **/
    public DeliveryType getDeliveryType()
    {
        return deliveryType;
    }

    /**
     * Get endDate
     *
     * @return endDate
     **/
    public DateTime getEndDate()
    {
        return endDate;
    }

    @Override
    public int describeContents()
    {
        return 0;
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
    public boolean equals(java.lang.Object o)
    {
        if( this == o )
            return true;
        if( o == null || getClass() != o.getClass() )
            return false;
        Offer _this = (Offer)o;
        // Compares all eighteen fields in declaration order. List equality is element by element
        // and ordered, so the same scopes in another order make two offers unequal.
        return Objects.equals( this.deliveryType, _this.deliveryType ) &&
               Objects.equals( this.scopes, _this.scopes ) &&
               Objects.equals( this.resolution, _this.resolution ) &&
               Objects.equals( this.ownership, _this.ownership ) &&
               Objects.equals( this.maxPlays, _this.maxPlays ) &&
               Objects.equals( this.maxDownloads, _this.maxDownloads ) &&
               Objects.equals( this.rentalPeriod, _this.rentalPeriod ) &&
               Objects.equals( this.playPeriod, _this.playPeriod ) &&
               Objects.equals( this.exclusionRules, _this.exclusionRules ) &&
               Objects.equals( this.externalClaims, _this.externalClaims ) &&
               Objects.equals( this.id, _this.id ) &&
               Objects.equals( this.name, _this.name ) &&
               Objects.equals( this.price, _this.price ) &&
               Objects.equals( this.startDate, _this.startDate ) &&
               Objects.equals( this.endDate, _this.endDate ) &&
               Objects.equals( this.availability, _this.availability ) &&
               Objects.equals( this.subscriptionCode, _this.subscriptionCode ) &&
               Objects.equals( this.customFields, _this.customFields );
    }

    /**
     * Get ownership
     *
     * @return ownership
     **/
    public Ownership getOwnership()
    {
        return ownership;
    }

    /**
     * Get price
     *
     * @return price
     **/
    public Float getPrice()
    {
        return price;
    }

    /**
     * Get resolution
     *
     * @return resolution
     **/
    public Resolution getResolution()
    {
        return resolution;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same eighteen fields that equals compares. Float hashing follows
        // Float.equals, under which 0.0f and -0.0f differ.
        return Objects.hash( deliveryType, scopes, resolution, ownership, maxPlays, maxDownloads, rentalPeriod, playPeriod, exclusionRules, externalClaims, id, name, price, startDate, endDate, availability, subscriptionCode, customFields );
    }

    /**
     * Get scopes
     *
     * @return scopes
     **/
    public List<String> getScopes()
    {
        // Returns the live list, so edits by the caller change this offer's equality and hash.
        return scopes;
    }

    /**
     * Get startDate
     *
     * @return startDate
     **/
    public DateTime getStartDate()
    {
        return startDate;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "class Offer {\n" );

        sb.append( "    deliveryType: " ).append( indentText( deliveryType ) ).append( "\n" );
        // A list prints as "[a, b]", and indentText changes it only when an element's own text
        // contains newlines.
        sb.append( "    scopes: " ).append( indentText( scopes ) ).append( "\n" );
        sb.append( "    resolution: " ).append( indentText( resolution ) ).append( "\n" );
        sb.append( "    ownership: " ).append( indentText( ownership ) ).append( "\n" );
        sb.append( "    maxPlays: " ).append( indentText( maxPlays ) ).append( "\n" );
        sb.append( "    maxDownloads: " ).append( indentText( maxDownloads ) ).append( "\n" );
        sb.append( "    rentalPeriod: " ).append( indentText( rentalPeriod ) ).append( "\n" );
        sb.append( "    playPeriod: " ).append( indentText( playPeriod ) ).append( "\n" );
        sb.append( "    exclusionRules: " ).append( indentText( exclusionRules ) ).append( "\n" );
        sb.append( "    externalClaims: " ).append( indentText( externalClaims ) ).append( "\n" );
        sb.append( "    id: " ).append( indentText( id ) ).append( "\n" );
        sb.append( "    name: " ).append( indentText( name ) ).append( "\n" );
        sb.append( "    price: " ).append( indentText( price ) ).append( "\n" );
        sb.append( "    startDate: " ).append( indentText( startDate ) ).append( "\n" );
        sb.append( "    endDate: " ).append( indentText( endDate ) ).append( "\n" );
        sb.append( "    availability: " ).append( indentText( availability ) ).append( "\n" );
        sb.append( "    subscriptionCode: " ).append( indentText( subscriptionCode ) ).append( "\n" );
        sb.append( "    customFields: " ).append( indentText( customFields ) ).append( "\n" );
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
        // Parcel.writeValue tags each value with its type. Enums and DateTime go through the
        // Serializable path, the lists go element by element, and customFields goes through
        // whichever path its run-time type selects. A type Parcel cannot write makes writeValue
        // throw a RuntimeException.
        out.writeValue( this.deliveryType );
        out.writeValue( this.scopes );
        out.writeValue( this.resolution );
        out.writeValue( this.ownership );
        out.writeValue( this.maxPlays );
        out.writeValue( this.maxDownloads );
        out.writeValue( this.rentalPeriod );
        out.writeValue( this.playPeriod );
        out.writeValue( this.exclusionRules );
        out.writeValue( this.externalClaims );
        out.writeValue( this.id );
        out.writeValue( this.name );
        out.writeValue( this.price );
        out.writeValue( this.startDate );
        out.writeValue( this.endDate );
        out.writeValue( this.availability );
        out.writeValue( this.subscriptionCode );
        out.writeValue( this.customFields );
    }

    @SuppressWarnings( "unchecked" )
    Offer( Parcel in )
    {
        // Reads the eighteen values in exactly the write order. Adding a field on only one side
        // shifts every later read, and a cast then meets the wrong type and throws
        // ClassCastException.
        this.deliveryType = (DeliveryType)in.readValue( null );
        this.scopes = (List<String>)in.readValue( null );
        this.resolution = (Resolution)in.readValue( null );
        this.ownership = (Ownership)in.readValue( null );
        this.maxPlays = (Integer)in.readValue( null );
        this.maxDownloads = (Integer)in.readValue( null );
        this.rentalPeriod = (Integer)in.readValue( null );
        this.playPeriod = (Integer)in.readValue( null );
        // ExclusionRule's class loader is passed so the list elements can be rebuilt; the other
        // lists hold strings and are read with none.
        this.exclusionRules = (List<ExclusionRule>)in.readValue( ExclusionRule.class.getClassLoader() );
        this.externalClaims = (List<String>)in.readValue( null );
        this.id = (String)in.readValue( null );
        this.name = (String)in.readValue( null );
        this.price = (Float)in.readValue( null );
        this.startDate = (DateTime)in.readValue( DateTime.class.getClassLoader() );
        this.endDate = (DateTime)in.readValue( DateTime.class.getClassLoader() );
        this.availability = (Availability)in.readValue( null );
        this.subscriptionCode = (String)in.readValue( null );
        // Left uncast, so whatever readValue rebuilds is kept as is. A map Gson produced comes
        // back as a HashMap, which still equals the original because Map equality ignores the
        // implementation class.
        this.customFields = in.readValue( null );
    }

    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>()
    {
        @Override
        public Offer createFromParcel( Parcel source )
        {
            return new Offer( source );
        }

        @Override
        public Offer[] newArray( int size )
        {
            return new Offer[size];
        }
    };
}
