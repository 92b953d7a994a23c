/*
 * Pairs an item id with an integer rating, both read by Gson from the "itemId" and "rating" keys
 * and exposed through getters. Parceling writes itemId and then rating, and the Parcel constructor
 * reads them back in that order. equals, hashCode and toString cover both fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserRating
        implements
        Parcelable
{

    @SerializedName("itemId")
    private String itemId = null;

    @SerializedName("rating")
    private Integer rating = null;

    public UserRating()
    {
    }

    /**
     * Get itemId
     *
     * @return itemId
     **/
    public String getItemId()
    {
        return itemId;
    }

    /**
     * Get rating
     *
     * @return rating
     **/
    public Integer getRating()
    {
        // Returns null when no rating was set, so unboxing the result into an int throws
        // NullPointerException.
        return rating;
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
        UserRating _this = (UserRating)o;
        // Integer.equals compares values, so two separately boxed ratings of 5 still match.
        return Objects.equals( this.itemId, _this.itemId ) &&
               Objects.equals( this.rating, _this.rating );
    }

    @Override
    public int hashCode()
    {
        // With itemId null and rating 4, Objects.hash gives 31 * 31 + 4 = 965.
        return Objects.hash( itemId, rating );
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "class UserRating {\n" );

        sb.append( "    itemId: " ).append( indentText( itemId ) ).append( "\n" );
        sb.append( "    rating: " ).append( indentText( rating ) ).append( "\n" );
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
        // Each newline in the value's text gains four spaces, so nested output lines up under its
        // label.
        return o.toString().replace( "\n", "\n    " );
    }

    @Override
    public void writeToParcel( Parcel out, int flags )
    {
        out.writeValue( this.itemId );
        out.writeValue( this.rating );
    }

    @SuppressWarnings( "unchecked" )
    UserRating( Parcel in )
    {
        this.itemId = (String)in.readValue( null );
        // Read after itemId to mirror writeToParcel. readValue returns an Integer for a written
        // Integer and null for a written null.
        this.rating = (Integer)in.readValue( null );
    }

    public static final Parcelable.Creator<UserRating> CREATOR = new Parcelable.Creator<UserRating>()
    {
        @Override
        public UserRating createFromParcel( Parcel source )
        {
            return new UserRating( source );
        }

        @Override
        public UserRating[] newArray( int size )
        {
            return new UserRating[size];
        }
    };
}
