/*
 * Carries a code and a name that Gson reads from the JSON keys "code" and "name", with read-only
 * getters and Parcelable support. Both fields are written and read back in the same order, code
 * then name. equals, hashCode and toString cover exactly these two fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ClassificationSummary
        implements
        Parcelable
{

    /**
     * Stays null when the JSON lacks the key; the getters, equals, hashCode and toString all
     * accept null.
     */
    @SerializedName("code")
    private String code = null;

    @SerializedName("name")
    private String name = null;

    public ClassificationSummary()
    {
    }

    /**
     * Get code
     *
     * @return code
     **/
    public String getCode()
    {
        return code;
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
        // getClass is used rather than instanceof, so an instance of a subclass never equals an
        // instance of this class.
        if( o == null || getClass() != o.getClass() )
            return false;
        ClassificationSummary _this = (ClassificationSummary)o;
        // Objects.equals treats two nulls as equal, so two summaries with no code and no name
        // compare equal.
        return Objects.equals( this.code, _this.code ) &&
               Objects.equals( this.name, _this.name );
    }

    @Override
    public int hashCode()
    {
        // The result is 31 * (31 + hash(code)) + hash(name), so when both fields are null it is
        // 961.
        return Objects.hash( code, name );
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "class ClassificationSummary {\n" );

        sb.append( "    code: " ).append( indentText( code ) ).append( "\n" );
        sb.append( "    name: " ).append( indentText( name ) ).append( "\n" );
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
        // A null field prints as the text "null"; otherwise each embedded newline gains four
        // spaces of indent.
        return o.toString().replace( "\n", "\n    " );
    }

    @Override
    public void writeToParcel( Parcel out, int flags )
    {
        out.writeValue( this.code );
        out.writeValue( this.name );
    }

    @SuppressWarnings( "unchecked" )
    ClassificationSummary( Parcel in )
    {
        // Reads in the order writeToParcel wrote, code before name; swapping either side would
        // swap the two strings.
        this.code = (String)in.readValue( null );
        this.name = (String)in.readValue( null );
    }

    public static final Parcelable.Creator<ClassificationSummary> CREATOR = new Parcelable.Creator<ClassificationSummary>()
    {
        @Override
        public ClassificationSummary createFromParcel( Parcel source )
        {
            return new ClassificationSummary( source );
        }

        @Override
        public ClassificationSummary[] newArray( int size )
        {
            return new ClassificationSummary[size];
        }
    };
}
